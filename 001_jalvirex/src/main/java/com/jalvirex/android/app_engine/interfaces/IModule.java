/*
 * Module contract: AppEngine registers and loads a module only when init returns true;
 * onCallMessage answers messages synchronously.
 */
package com.jalvirex.android.app_engine.interfaces;

import com.jalvirex.android.app_engine.beans.AppMsg;

/**
 * 引擎模块.
 */
public interface IModule {

    /**
     * 初始化，返回false时模块不被登记
     */
    boolean init(IAppContext appContext);

    void onLoad();

    /**
     * 接收发给本模块的消息
     */
    void onMessage(AppMsg msg);

    void onUnload();

    /**
     * 同步调用，返回处理结果
     */
    String onCallMessage(AppMsg msg);
}
