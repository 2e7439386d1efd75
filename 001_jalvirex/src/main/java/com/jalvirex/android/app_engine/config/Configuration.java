/*
 * Front for the two definition parsers: the constructor builds both with the given context, and
 * each getter calls its parser's parse method on every call without caching the result.
 */
package com.jalvirex.android.app_engine.config;

import android.content.Context;

import com.jalvirex.android.app_engine.beans.MenuButtonBean;
import com.jalvirex.android.app_engine.beans.ModuleBean;

import java.util.HashMap;
import java.util.List;

/**
 * 引擎配置：解析模块定义与主菜单定义.
 */
public class Configuration {

    private ModuleDefineConfig mModuleDefineConfig;
    private MenuDefineConfig mMenuDefineConfig;

    public Configuration(Context context) {
        mModuleDefineConfig = new ModuleDefineConfig(context);
        mMenuDefineConfig = new MenuDefineConfig(context);
    }

    public HashMap<String, ModuleBean> getModules() {
        return mModuleDefineConfig.parseModuleDefine();
    }

    public List<MenuButtonBean> getMenuButtons() {
        return mMenuDefineConfig.parseMenuDefine();
    }
}
