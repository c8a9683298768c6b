/*
 * Callback that HandlerController runs for each message sent under the key it was registered with.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.os.Message;

public interface HandlerTask {
    public void doTask(Message msg);
}
