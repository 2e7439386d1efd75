/*
 * Base activity that registers itself with the CoreApplication when created and passes itself to
 * setMe on each start. Background tasks and listener controllers go through the application's
 * shared task scheduler. Subclasses supply the four setup hooks; this class never calls them
 * itself.
 */
package com.jalvirex.android.app_engine.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.adf.listeners.ListenerController;

public abstract class TKActivity extends Activity {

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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CoreApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CoreApplication application = (CoreApplication) getApplication();
        // Runs on every start, not only the first, so setMe also receives the activity when it
        // returns to the foreground.
        application.setMe(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private CoreApplication.TaskScheduler getTaskScheduler() {
        return ((CoreApplication) getApplication()).getScheduler();
    }


    public void startTask(CallBack.SchedulerCallBack run) {
        getTaskScheduler().start(run);
    }


    public void registerListener(int code, View view, ListenerController lc) {
        // The scheduler is attached before register, so the controller already has it during
        // registration. The context is set last.
        lc.setTaskScheduler(getTaskScheduler());
        lc.register(code, view);
        lc.setContext(this);
    }


}
