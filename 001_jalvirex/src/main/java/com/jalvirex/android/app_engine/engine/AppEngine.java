/*
 * Launcher activity that hosts modules as embedded activities. onCreate reads module and menu
 * definitions, sorts the buttons by position, starts every menu module and keeps its view, then
 * shows the main module and begins the update check. startModule registers modules whose init
 * returns true in CoreApplication's map, where BasicJSInterface finds them. The update manager
 * follows this activity's resume, pause and destroy.
 */
package com.jalvirex.android.app_engine.engine;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.android.app_engine.beans.MenuButtonBean;
import com.jalvirex.android.app_engine.beans.ModuleBean;
import com.jalvirex.android.app_engine.config.Configuration;
import com.jalvirex.android.app_engine.config.ModuleDefineConfig;
import com.jalvirex.android.app_engine.interfaces.IAppContext;
import com.jalvirex.android.app_engine.interfaces.IModule;
import com.jalvirex.android.base.update.UpdateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 应用引擎（启动Activity）：按定义文件创建主菜单和各模块，登记模块实例，显示主模块 main-activity，
 * 并启动版本更新检测.
 */
public class AppEngine extends ActivityGroup implements IAppContext {

    private Menu mMenu;
    private HashMap<String, Integer> mModuleViewPositionMap = new HashMap<String, Integer>();
    private List<View> mModuleViews = new ArrayList<View>();
    private UpdateManager mUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = new Configuration(this);
        HashMap<String, ModuleBean> modules = configuration.getModules();
        List<MenuButtonBean> buttons = configuration.getMenuButtons();
        Collections.sort(buttons, new Comparator<MenuButtonBean>() {
            @Override
            public int compare(MenuButtonBean b1, MenuButtonBean b2) {
                // Positions are shorts widened to int, so the difference cannot overflow; buttons
                // at 3, 1, 2 sort to 1, 2, 3.
                return b1.getPosition() - b2.getPosition();
            }
        });
        mMenu = new Menu(this, buttons);

        // 菜单模块的view按菜单顺序存放
        for (MenuButtonBean button : buttons) {
            View moduleView = startModule(modules.get(button.getModule()));
            if (null != moduleView) {
                // Maps the button's module to its index in mModuleViews; a skipped module leaves
                // no gap, so if the second of three has no view the others get 0 and 1.
                mModuleViewPositionMap.put(button.getModule(), mModuleViews.size());
                mModuleViews.add(moduleView);
            }
        }
        // The main module's decor view becomes the whole content of this activity.
        setContentView(startModule(modules.get(ModuleDefineConfig.MODULE_MAIN)));

        mUpdateManager = new UpdateManager((CoreApplication) getApplication(), this,
                getApplicationInfo().loadLabel(getPackageManager()).toString());
        // The update manager is created here, before the lifecycle callbacks below use it.
        mUpdateManager.startQueryUpdateTask();
    }

    /**
     * 启动模块的Activity，模块为IModule时初始化并登记
     *
     * @return 模块的view，模块未定义或类不存在时为null
     */
    private View startModule(ModuleBean bean) {
        if (null == bean) {
            Logger.info(AppEngine.class, "模块未定义");
            return null;
        }
        try {
            Intent intent = new Intent(this, Class.forName(bean.getCls()));
            // The bean id is the embedded activity's id in the local activity manager, used again
            // to fetch the started activity.
            View view = getLocalActivityManager().startActivity(bean.getId(), intent).getDecorView();
            Activity activity = getLocalActivityManager().getActivity(bean.getId());
            // Registration happens only when init succeeds, and onLoad runs after the module is in
            // the map under its bean id.
            if (activity instanceof IModule && ((IModule) activity).init(this)) {
                ((CoreApplication) getApplication()).getModuleInstanceMap().put(bean.getId(), (IModule) activity);
                ((IModule) activity).onLoad();
            }
            return view;
        } catch (ClassNotFoundException e) {
            Logger.info(AppEngine.class, "模块类不存在：" + bean.getCls());
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUpdateManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUpdateManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUpdateManager.onDestroy();
    }

    public Menu getMenu() {
        return mMenu;
    }

    public HashMap<String, Integer> getModuleViewPositionMap() {
        return mModuleViewPositionMap;
    }

    public List<View> getModuleViews() {
        return mModuleViews;
    }
}
