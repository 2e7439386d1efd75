/*
 * Starts the engine activity under Robolectric and checks how the modules are wired. MainActivity
 * must be an embedded child whose parent is the engine. The module map must hold the main and web
 * instances, and the trade child must be a MultiCreditTradeActivity. The menu must have two
 * buttons, with the first checked and the web module's decor view in the content container.
 * Clicking the second button must leave the trade decor view as the container's only child and
 * pause the web module.
 */
package com.jalvirex.android.trade_bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.android.app_engine.engine.AppEngine;
import com.jalvirex.android.app_engine.engine.MainActivity;
import com.jalvirex.android.app_engine.engine.Menu;
import com.jalvirex.android.trade_bz.a_stock.activity.MultiCreditTradeActivity;
import com.jalvirex.android.trade_bz.a_web.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppEngineTest {

    @Test
    public void startShowsMainActivityWithMenuAndSwitchesModules() {
        AppEngine engine = Robolectric.buildActivity(AppEngine.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so the module work they carry is
        // done before any assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        CoreApplication application = (CoreApplication) engine.getApplication();
        MainActivity main = (MainActivity) engine.getLocalActivityManager().getActivity("main-activity");
        assertSame(engine, main.getParent());
        assertSame(main, application.getModuleInstanceMap().get("main-activity"));
        WebActivity web = (WebActivity) application.getModuleInstanceMap().get("web");
        Activity trade = engine.getLocalActivityManager().getActivity("trade");
        assertTrue(trade instanceof MultiCreditTradeActivity);

        Menu menu = engine.getMenu();
        assertEquals(2, menu.getButtonViews().size());
        RadioButton first = (RadioButton) menu.getButtonViews().get(0);
        RadioButton second = (RadioButton) menu.getButtonViews().get(1);
        assertEquals("首页", first.getText().toString());
        assertEquals("交易", second.getText().toString());
        assertTrue(first.isChecked());
        ViewGroup container = main.findViewById(MainActivity.VIEW_ID_CONTENT);
        assertSame(web.getWindow().getDecorView(), container.getChildAt(0));
        assertEquals("web", menu.getCurrentModule());
        // The application's current activity is the module on screen, here the web one.
        assertSame(web, application.getMe());

        second.performClick();
        assertSame(trade.getWindow().getDecorView(), container.getChildAt(0));
        // A child count of 1 shows that the web view was removed, not merely covered by the trade
        // view.
        assertEquals(1, container.getChildCount());
        assertEquals("trade", menu.getCurrentModule());
        assertFalse(web.isResumed());
    }
}
