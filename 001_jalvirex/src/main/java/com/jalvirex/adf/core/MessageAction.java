/*
 * Built on a scheduler thread, it still delivers results to the main looper: transferAction queues
 * the MessageCallBack there with the stored context, what code and bundle.
 */
package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 把调度任务的结果交回UI线程.
 */
public class MessageAction {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MessageAction(Context context) {
        mContext = context;
    }

    public void transferAction(final int what, final Bundle data, final CallBack.MessageCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.handler(mContext, what, data);
            }
        });
    }
}
