/*
 * Message addressed to a module and child module, with a numeric id and the JSON payload; fields
 * are set only in the constructor. BasicJSInterface fills the id from the page's funcNo.
 */
package com.jalvirex.android.app_engine.beans;

import org.json.JSONObject;

/**
 * 模块间消息.
 */
public class AppMsg {

    private String moduleName;
    private String childModuleName;
    private int msgId;
    private JSONObject message;

    public AppMsg(String moduleName, String childModuleName, int msgId, JSONObject message) {
        this.moduleName = moduleName;
        this.childModuleName = childModuleName;
        this.msgId = msgId;
        this.message = message;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getChildModuleName() {
        return childModuleName;
    }

    public int getMsgId() {
        return msgId;
    }

    public JSONObject getMessage() {
        return message;
    }
}
