/*
 * Fragment base with the same four setup hooks as TKActivity, whose tasks run through the host
 * activity.
 */
package com.jalvirex.android.app_engine.engine;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jalvirex.adf.core.CallBack;

public abstract class TKFragment extends Fragment{

    /**
     * 查找view
     */
    protected abstract void findViews();

    /**
     * 监听view
     */
    protected abstract void setListeners();

    /**
     * 初始化展示data
     */
    protected abstract void initData();

    /**
     * 初始化展示布局
     */
    protected abstract void initViews();

    public void startTask(CallBack.SchedulerCallBack run) {
        Activity activity = getActivity();
        // If the host is not a TKFragmentActivity, or the fragment is detached, the task is
        // dropped silently.
        if(activity instanceof TKFragmentActivity){
            ((TKFragmentActivity)activity).startTask(run);
        }
    }
}
