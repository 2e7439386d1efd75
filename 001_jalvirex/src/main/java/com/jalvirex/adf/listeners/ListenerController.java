/*
 * Base controller for UI events: it stores views in a SparseArray keyed by event code, plus the
 * context and task scheduler set on it; registering a code again replaces its view. Fields are
 * protected for subclasses to use.
 */
package com.jalvirex.adf.listeners;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.jalvirex.adf.core.CoreApplication;

/**
 * 界面事件的控制器：按事件编号登记view，持有登记它的Activity和其任务调度.
 */
public class ListenerController {

    protected CoreApplication.TaskScheduler mTaskScheduler;
    protected Context mContext;
    protected final SparseArray<View> mViews = new SparseArray<View>();

    public void setTaskScheduler(CoreApplication.TaskScheduler taskScheduler) {
        mTaskScheduler = taskScheduler;
    }

    public void register(int code, View view) {
        mViews.put(code, view);
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
