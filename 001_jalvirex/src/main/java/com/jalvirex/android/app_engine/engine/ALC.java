/*
 * Drives an embedded module activity's lifecycle by hand through Instrumentation, in Android's own
 * order: start then resume, or pause then stop. Modules that are not Activities are ignored.
 */
package com.jalvirex.android.app_engine.engine;

import android.app.Activity;
import android.app.Instrumentation;

import com.jalvirex.android.app_engine.interfaces.IModule;

/**
 * 模块生命周期：显示的模块Activity转到运行状态，隐藏的转到停止状态.
 */
public class ALC {

    private static final Instrumentation INSTRUMENTATION = new Instrumentation();

    public static void resume(IModule module) {
        if (module instanceof Activity) {
            INSTRUMENTATION.callActivityOnStart((Activity) module);
            INSTRUMENTATION.callActivityOnResume((Activity) module);
        }
    }

    public static void stop(IModule module) {
        if (module instanceof Activity) {
            INSTRUMENTATION.callActivityOnPause((Activity) module);
            INSTRUMENTATION.callActivityOnStop((Activity) module);
        }
    }
}
