/*
 * Lets trade screens signal the login module. It looks up the "login" entry in the application's
 * module map and, only when that entry exists, calls its onMessage directly with a submit-finished
 * AppMsg.
 */
package com.jalvirex.android.trade_bz.others.tools;

import android.app.Activity;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.android.app_engine.beans.AppMsg;
import com.jalvirex.android.app_engine.interfaces.IModule;

public class TradeTools {

    // 登录模块
    public static final String MODULE_LOGIN = "login";
    // 发给登录模块的消息：交易提交完成
    public static final int MSG_SUBMIT_FINISH = 1;

    /**
     * 通知登录模块交易提交已完成；应用没有登录模块时不做任何事
     */
    public static void sendMsgToLoginForSubmitFinish(Activity activity) {
        IModule login = ((CoreApplication) activity.getApplication()).getModuleInstanceMap().get(MODULE_LOGIN);
        if (null != login) {
            login.onMessage(new AppMsg(MODULE_LOGIN, null, MSG_SUBMIT_FINISH, null));
        }
    }
}
