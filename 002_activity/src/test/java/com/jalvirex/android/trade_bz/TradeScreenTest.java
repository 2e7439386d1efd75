/*
 * Builds the trade screen under Robolectric after putting a proxy into the module map as the login
 * module, so the message sent during startup is caught. It then checks the toolbar title, the two
 * tab labels and the pager. Tapping the second tab must move from the buy page to the sale page,
 * and dragging must move back.
 */
package com.jalvirex.android.trade_bz;

import static org.junit.Assert.*;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;
import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.android.app_engine.beans.AppMsg;
import com.jalvirex.android.app_engine.interfaces.IModule;
import com.jalvirex.android.trade_bz.a_rr.fragment.*;
import com.jalvirex.android.trade_bz.a_stock.activity.MultiCreditTradeActivity;
import com.jalvirex.android.trade_bz.views.CusViewPager;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TradeScreenTest {
    private MultiCreditTradeActivity act;
    private ViewGroup tabs;

    /**
     * Drains the looper first. Then page i must be current in vp_main, the fragment whose
     * user-visible hint is set must be an instance of c, and tab i must be selected. If several
     * fragments carry the hint, the last one in the manager's list is checked.
     */
    private void assertPage(int i, Class<?> c) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(i, ((CusViewPager) act.findViewById(R.id.vp_main)).getCurrentItem());
        Fragment shown = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) if (f.getUserVisibleHint()) shown = f;
        assertTrue(c.isInstance(shown));
        assertTrue(tabs.getChildAt(i).isSelected());
    }

    @Test
    public void tradeScreen() {
        // The proxy stores the first argument of any call it gets, so the AppMsg passed to
        // onMessage ends up in got[0].
        AppMsg[] got = {null};
        ((CoreApplication) RuntimeEnvironment.getApplication()).getModuleInstanceMap().put("login", (IModule) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IModule.class}, (o, m, a) -> got[0] = (AppMsg) a[0]));
        act = Robolectric.buildActivity(MultiCreditTradeActivity.class).setup().get();
        // Starting the screen has already sent a message addressed to the login module.
        assertEquals("login", got[0].getModuleName());
        // The toolbar acts as the support action bar, so a title set there appears on tool_bar.
        act.getSupportActionBar().setTitle("T");
        assertEquals("T", ((Toolbar) act.findViewById(R.id.tool_bar)).getTitle());
        // The tabs view's first child holds one child view per tab.
        tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("融买融卖", ((TextView) tabs.getChildAt(0)).getText() + "" + ((TextView) tabs.getChildAt(1)).getText());
        assertPage(0, RCreditBuyFragment.class);
        tabs.getChildAt(1).performClick();
        assertPage(1, RCreditSaleFragment.class);
        CusViewPager vp = act.findViewById(R.id.vp_main);
        vp.beginFakeDrag();
        // Dragging right by 70% of the width passes the halfway mark, so the pager settles on the
        // previous page.
        vp.fakeDragBy(vp.getWidth() * 0.7f);
        vp.endFakeDrag();
        assertPage(0, RCreditBuyFragment.class);
    }
}
