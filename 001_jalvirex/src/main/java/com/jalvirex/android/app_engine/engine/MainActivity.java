/*
 * Builds the main screen of a module shell: a bottom menu bar, a thin divider and a content area
 * above them that shows one module view at a time. The menu, the module view list and the
 * name-to-position map come from the parent AppEngine, and the module instances come from the
 * CoreApplication, so both must be ready before onCreate runs. When a menu radio button loses its
 * check, the module it names is stopped. When a button gains the check, that module's view
 * replaces the content, it becomes the current module and it is resumed. The IModule callbacks do
 * nothing here.
 */
package com.jalvirex.android.app_engine.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.android.app_engine.beans.AppMsg;
import com.jalvirex.android.app_engine.beans.MenuButtonBean;
import com.jalvirex.android.app_engine.interfaces.IAppContext;
import com.jalvirex.android.app_engine.interfaces.IModule;
import com.jalvirex.android.app_engine.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity implements IModule {

    // 菜单按钮所在LinearLayout的Id
    public static final int VIEW_ID_MENU = 0x10001;
    // 用于菜单按钮点击时，替换其他模块的容器LinearLayout的Id
    public static final int VIEW_ID_CONTENT = 0x10002;
    // 模块与菜单栏之间的划分线
    public static final int VIEW_ID_SPLIT_LINE = 0x10003;

    // UI Views
    private LinearLayout mLLContainer;
    private Menu mMenu;

    private AppEngine mEngine;
    private CoreApplication mApplication;
    /**
     * Maps module name to its IModule instance, taken from the application. The check listener
     * stops and resumes entries from this map.
     */
    private HashMap<String, IModule> mModuleInstanceMap;
    /**
     * Maps module name to an index in the engine's module view list. For example, a module mapped
     * to 1 shows getModuleViews().get(1).
     */
    private HashMap<String, Integer> mModuleViewPositionMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParent is cast to AppEngine, so this activity only works as a child of an AppEngine;
        // any other parent makes the cast throw.
        mEngine = (AppEngine) getParent();
        mApplication = (CoreApplication) getApplication();

        // 获取菜单、模块view位置map和模块实例map
        mMenu = mEngine.getMenu();
        mModuleViewPositionMap = mEngine.getModuleViewPositionMap();
        mModuleInstanceMap = mApplication.getModuleInstanceMap();

        setContentView(createContentView());
        // 初始化点击菜单显示对应view的逻辑
        if (null != mMenu.getMenuBar() && null != mMenu.getButtonViews()) {
            // Listeners are set before the default check, so checking the first button runs the
            // same switch path as a user tap.
            setListeners();
            // 默认选中第一个按钮
            mMenu.getMenuBar().check(mMenu.getButtonViews().get(0).getId());
        }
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

    }

    @Override
    public void onUnload() {

    }

    @Override
    public String onCallMessage(AppMsg msg) {
        return null;
    }

    private View createContentView() {
        // 新建一个layout（RelativeLayout），并添加菜单和内容view
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        root.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 菜单按钮所在布局
        View menu = mMenu.createMenuView();
        // The ABOVE rules for the container and the split line name this id.
        if (null != menu) {
            menu.setId(VIEW_ID_MENU);
        }
        // 用于菜单按钮点击后，替换其他模块view的LinearLayout，放置在菜单的上方
        mLLContainer = new LinearLayout(this);
        mLLContainer.setId(VIEW_ID_CONTENT);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container ends where the menu begins. This rule only takes effect in the branch that
        // adds the container with these params.
        containerParams.addRule(RelativeLayout.ABOVE, VIEW_ID_MENU);

        // 启动时默认显示第一个模块
        List<View> moduleViews = mEngine.getModuleViews();
        if (null != moduleViews && moduleViews.size() > 0) {
            // Shows the first module view while the screen is being built, before any button is
            // checked.
            mLLContainer.removeAllViews();
            mLLContainer.addView(moduleViews.get(0));
        }
        if (null != menu) {
            // 菜单和划分线
            RelativeLayout.LayoutParams splitLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(this, 0.5F));
            // The 0.5dp line sits directly above the 50dp menu pinned to the bottom. The line is
            // added after the container, and both end at the menu's top, so the line draws over
            // the container's lower edge.
            splitLineParams.addRule(RelativeLayout.ABOVE, menu.getId());
            RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 50.0F));
            menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            root.addView(menu, menuParams);
            // 主要模块（显示在菜单上方）
            root.addView(mLLContainer, containerParams);
            View splitLine = new View(this);
            splitLine.setId(VIEW_ID_SPLIT_LINE);
            splitLine.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
            root.addView(splitLine, splitLineParams);
        } else {
            // 主要模块
            root.addView(mLLContainer);
        }
        return root;
    }

    private void setListeners() {
        final List<View> buttons = mMenu.getButtonViews();
        for (final View view : buttons) {
            // 目前只实现RadioButton情况
            if (view instanceof RadioButton) {
                ((RadioButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The button's tag carries the MenuButtonBean that names its module.
                        // Untagged buttons are ignored.
                        MenuButtonBean buttonBean = (MenuButtonBean) view.getTag();
                        if (null != buttonBean && null != mModuleViewPositionMap) {
                            // 生命周期
                            if (!isChecked) {
                                // A button loses its check when another one is selected, so the
                                // outgoing module is stopped here.
                                ALC.stop(mModuleInstanceMap.get(buttonBean.getModule()));
                            } else {
                                // 菜单、内容区重绘逻辑
                                mLLContainer.removeAllViews();
                                // Looks up the view index by module name. For example, a module
                                // mapped to 2 shows the third entry of getModuleViews().
                                int position = mModuleViewPositionMap.get(buttonBean.getModule());
                                View moduleView = mEngine.getModuleViews().get(position);
                                if (null != moduleView) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    mLLContainer.addView(moduleView, params);
                                }
                                // 设置当前moduleName
                                mMenu.setCurrentModule(buttonBean.getModule());

                                // 生命周期
                                IModule module = mModuleInstanceMap.get(buttonBean.getModule());
                                // Only modules that are Activities are passed to setMe; the module
                                // is resumed either way.
                                if (module instanceof Activity) {
                                    ((CoreApplication) getApplication()).setMe((Activity) module);
                                }
                                ALC.resume(module);
                            }
                        }
                    }
                });
            }
        }
    }


}
