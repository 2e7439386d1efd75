/*
 * Application object: on creation it loads the asset configuration, then holds the activities
 * added via addActivity, the current activity from setMe, the module instances registered by
 * AppEngine, and a background TaskScheduler. exit finishes and forgets all of them but leaves the
 * process running.
 */
package com.jalvirex.adf.core;

import android.app.Activity;
import android.app.Application;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.android.app_engine.interfaces.IModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序对象：加载配置，记录打开的Activity、当前Activity和模块实例，提供任务调度.
 */
public class CoreApplication extends Application {

    /**
     * Entries are removed only by exit, so finished activities stay listed until then.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private final HashMap<String, IModule> mModuleInstanceMap = new HashMap<String, IModule>();
    private final TaskScheduler mScheduler = new TaskScheduler();
    private Activity mMe;

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigStore.load(this);
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * 设置当前Activity
     */
    public void setMe(Activity activity) {
        mMe = activity;
    }

    public Activity getMe() {
        return mMe;
    }

    public HashMap<String, IModule> getModuleInstanceMap() {
        return mModuleInstanceMap;
    }

    public TaskScheduler getScheduler() {
        return mScheduler;
    }

    /**
     * 关闭所有记录的Activity，进程保留
     */
    public void exit() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
        mModuleInstanceMap.clear();
        mMe = null;
    }

    /**
     * 在后台线程中执行任务
     */
    public class TaskScheduler {

        /**
         * Cached pool: tasks started together run in parallel on new or idle threads.
         */
        private final ExecutorService mExecutor = Executors.newCachedThreadPool();

        public void start(final CallBack.SchedulerCallBack callBack) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Inner class so each task's MessageAction can use the application as its
                    // context.
                    callBack.handler(new MessageAction(CoreApplication.this));
                }
            });
        }
    }
}
