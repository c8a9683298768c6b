package com.sj.hisw.songjiangapplication.utils;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches messages on one shared Handler to the task registered under a key. currentKey is read
 * at delivery, not at send. Two sends before delivery both reach the later key's task.
 */
public class HandlerController {
	private static Handler handler;
	private static String currentKey;

	private static ConcurrentHashMap<String, HandlerTask> handlerTaskMap;
	static {
		// Bound to the looper of the thread that first loads this class. Messages for unregistered
		// keys are dropped.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (handlerTaskMap != null && handlerTaskMap.containsKey(currentKey)) {
					handlerTaskMap.get(currentKey).doTask(msg);
				}
				super.handleMessage(msg);
			}
		};
	}


	static {
		handlerTaskMap = new ConcurrentHashMap<String, HandlerTask>();
	}

	public static void setHandlerTask(String key, HandlerTask handlerTask) {
		handlerTaskMap.put(key, handlerTask);
	}

	public static void sendMessage(String key, android.os.Message msg) {
		currentKey = key;
		handler.sendMessage(msg);
	}

	public static void sendEmptyMessage(String key, int what) {
		currentKey = key;
		handler.sendEmptyMessage(what);
	}
}
