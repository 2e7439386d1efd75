/*
 * WebView subclass that only adds a constructor taking a Context.
 */
package com.jalvirex.android.app_engine.basic;

import android.content.Context;
import android.webkit.WebView;

/**
 * 引擎的网页组件.
 */
public class TKWebView extends WebView {

    public TKWebView(Context context) {
        super(context);
    }
}
