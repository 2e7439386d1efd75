/*
 * Bridge object called from page JavaScript: callMessage parses a JSON string into an AppMsg and
 * passes it directly to the module registered under moduleName in CoreApplication's module map.
 */
package com.jalvirex.android.app_engine.basic;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.android.app_engine.beans.AppMsg;
import com.jalvirex.android.app_engine.interfaces.IModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面通过 window.external 调用的桥接对象.
 */
public class BasicJSInterface {

    protected Activity mActivity;

    public BasicJSInterface(Activity activity) {
        mActivity = activity;
    }

    /**
     * 页面发给模块的消息，参数与 TKWebActivity.callMessage 相同（moduleName、childModuleName、funcNo）
     *
     * @return 模块 onCallMessage 的结果，模块不存在时为null
     */
    @JavascriptInterface
    public String callMessage(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        // Missing fields become "" or 0, e.g. {"moduleName":"home","funcNo":5} gives child module
        // "" and id 5; the full JSON travels as the message, and invalid JSON throws
        // JSONException.
        AppMsg msg = new AppMsg(json.optString("moduleName"), json.optString("childModuleName"),
                json.optInt("funcNo"), json);
        IModule module = ((CoreApplication) mActivity.getApplication()).getModuleInstanceMap().get(msg.getModuleName());
        return null == module ? null : module.onCallMessage(msg);
    }
}
