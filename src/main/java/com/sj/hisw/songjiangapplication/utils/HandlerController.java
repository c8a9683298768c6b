/*
 * Routes messages through one static Handler shared by all callers. Senders tag each message's
 * data Bundle with a string key. handleMessage looks up the HandlerTask registered under that key
 * and calls its doTask. Registering a task under a key replaces any earlier task for it. A message
 * whose key has no task only gets the default handling.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches messages on one shared Handler to the task registered under a key. Each message
 * carries its key in its data under KEY.
 */
public class HandlerController {
	private static Handler handler;
	private static final String KEY = "handlerKey";

	private static ConcurrentHashMap<String, HandlerTask> handlerTaskMap;
	static {
		// With no Looper argument, Handler binds to the looper of the thread that first loads this
		// class, and it throws if that thread has none.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				String currentKey = msg.getData().getString(KEY);
				if (handlerTaskMap != null && handlerTaskMap.containsKey(currentKey)) {
					handlerTaskMap.get(currentKey).doTask(msg);
				}
				super.handleMessage(msg);
			}
		};
	}


	static {
		// Runs after the block above, but before any message can be handled.
		handlerTaskMap = new ConcurrentHashMap<String, HandlerTask>();
	}

	public static void setHandlerTask(String key, HandlerTask handlerTask) {
		handlerTaskMap.put(key, handlerTask);
	}

	public static void sendMessage(String key, android.os.Message msg) {
		// getData creates an empty Bundle if the message has none, so the key can always be
		// stored.
		msg.getData().putString(KEY, key);
		handler.sendMessage(msg);
	}

	public static void sendEmptyMessage(String key, int what) {
		Message msg = handler.obtainMessage(what);
		msg.getData().putString(KEY, key);
		handler.sendMessage(msg);
	}
}
