package com.jalvirex.android.app_engine.engine;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.CoreApplication;

/**
 * Base fragment activity, the counterpart of TKActivity: it registers with CoreApplication on
 * create, becomes the current activity on start and runs its fragments' tasks.
 */
public abstract class TKFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CoreApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((CoreApplication) getApplication()).setMe(this);
    }

    public void startTask(CallBack.SchedulerCallBack run) {
        ((CoreApplication) getApplication()).getScheduler().start(run);
    }
}
