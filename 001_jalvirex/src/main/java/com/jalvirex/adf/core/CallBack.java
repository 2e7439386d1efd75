/*
 * Two callback types for background work: SchedulerCallBack runs on a scheduler thread, and
 * MessageCallBack receives its result on the UI thread.
 */
package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;

public interface CallBack {

    /**
     * 在调度线程（非UI线程）中执行的任务
     */
    interface SchedulerCallBack {
        void handler(MessageAction msgAction);
    }

    /**
     * 任务结果，在UI线程中回调
     */
    interface MessageCallBack {
        void handler(Context context, int what, Bundle data);
    }
}
