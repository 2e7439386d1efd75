/*
 * ViewPager subclass with no added behaviour; its constructors cover creation from code and
 * inflation from layout XML.
 */
package com.jalvirex.android.trade_bz.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面使用的 ViewPager.
 */
public class CusViewPager extends ViewPager {

    public CusViewPager(Context context) {
        super(context);
    }

    public CusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
