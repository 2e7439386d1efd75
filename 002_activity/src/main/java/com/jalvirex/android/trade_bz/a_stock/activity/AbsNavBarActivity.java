/*
 * Base activity for the app's pages. setContentView(int, boolean) requests no title before setting
 * the layout, because a window feature must be requested before any content is added.
 */
package com.jalvirex.android.trade_bz.a_stock.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.Window;

/**
 * 应用页面的基类.
 */
public abstract class AbsNavBarActivity extends AppCompatActivity {

    /**
     * 查找view
     */
    protected abstract void findViews();

    /**
     * @param isShowNavBar 是否保留窗口自带的导航栏；页面布局自带 Toolbar 时传 false
     */
    public void setContentView(int layoutResID, boolean isShowNavBar) {
        if (!isShowNavBar) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(layoutResID);
    }
}
