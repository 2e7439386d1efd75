/*
 * Module activity that shows the offline H5 package's index.html and hands each message sent to
 * the module on to callMessage. In onCreate, local files are switched on before super.onCreate
 * runs. The JS bridge is then registered before the page loads, so scripts have it from the first
 * load. init always returns true. The other module and view hooks are empty, and onCallMessage
 * answers null.
 */
package com.jalvirex.android.trade_bz.a_web.activity;

import android.os.Bundle;

import com.jalvirex.android.app_engine.basic.BasicJSInterface;
import com.jalvirex.android.app_engine.beans.AppMsg;
import com.jalvirex.android.app_engine.engine.TKWebActivity;
import com.jalvirex.android.app_engine.interfaces.IAppContext;
import com.jalvirex.android.app_engine.interfaces.IModule;

/**
 * 网页模块：显示离线H5包的首页，发给本模块的消息转给页面.
 */
public class WebActivity extends TKWebActivity implements IModule {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setUseLocalFiles(true);
        super.onCreate(savedInstanceState);
        addJavascriptInterface(new BasicJSInterface(this));
        loadUrl("index.html");
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    public boolean init(IAppContext appContext) {
        return true;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onMessage(AppMsg msg) {
        callMessage(msg);
    }

    @Override
    public void onUnload() {
    }

    @Override
    public String onCallMessage(AppMsg msg) {
        return null;
    }
}
