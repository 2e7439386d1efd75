/*
 * Builds the bottom menu as a horizontal RadioGroup with one radio button per definition, in the
 * given order, each tagged with its bean; it also records the current module name. getMenuBar and
 * getButtonViews return null until createMenuView runs.
 */
package com.jalvirex.android.app_engine.engine;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.android.app_engine.beans.MenuButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部主菜单：每个按钮定义一个RadioButton，按钮的tag为其定义.
 */
public class Menu {

    private Context mContext;
    private List<MenuButtonBean> mButtonBeans;
    private RadioGroup mMenuBar;
    private List<View> mButtonViews;
    private String mCurrentModule;

    /**
     * @param buttonBeans 已按 position 排序的按钮定义
     */
    public Menu(Context context, List<MenuButtonBean> buttonBeans) {
        mContext = context;
        mButtonBeans = buttonBeans;
    }

    public View createMenuView() {
        mMenuBar = new RadioGroup(mContext);
        mMenuBar.setOrientation(LinearLayout.HORIZONTAL);
        mButtonViews = new ArrayList<View>();
        for (MenuButtonBean bean : mButtonBeans) {
            RadioButton button = new RadioButton(mContext);
            // RadioGroup tracks the checked button by view id, so each button needs a unique one.
            button.setId(View.generateViewId());
            button.setTag(bean);
            button.setText(bean.getText());
            button.setGravity(Gravity.CENTER);
            // A transparent button drawable hides the radio circle, leaving the text with the
            // drawable above it.
            button.setButtonDrawable(android.R.color.transparent);
            button.setCompoundDrawablesWithIntrinsicBounds(0,
                    Utilities.getResourceID(mContext, "drawable", bean.getIconSelectorResName()), 0, 0);
            button.setVisibility(bean.getVisibility());
            // Width 0 with weight 1 splits the row equally among visible buttons; GONE ones take
            // no space, e.g. four buttons with one gone each get a third.
            mMenuBar.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
            mButtonViews.add(button);
        }
        return mMenuBar;
    }

    public RadioGroup getMenuBar() {
        return mMenuBar;
    }

    public List<View> getButtonViews() {
        return mButtonViews;
    }

    public void setCurrentModule(String module) {
        mCurrentModule = module;
    }

    public String getCurrentModule() {
        return mCurrentModule;
    }
}
