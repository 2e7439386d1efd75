package com.jalvirex.android.app_engine.interfaces;

/**
 * 模块所在的应用环境，由引擎在初始化模块时传入.
 */
public interface IAppContext {
}
