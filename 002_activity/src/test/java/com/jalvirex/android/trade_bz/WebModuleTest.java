/*
 * Robolectric tests of the web module. The first test starts WebActivity and expects a package to
 * be unpacked into files/www and its index.html to be loaded, after which a second start loads
 * that page without waiting. It also checks that a subclass that loads its own URL wins, that an
 * AppMsg reaches the page as a javascript:callMessage URL, and that the "external" bridge routes
 * calls to modules registered by name. The second test fakes touches and a soft keyboard to check
 * that the web view shrinks only when the touch lies under the keyboard, and is restored when the
 * keyboard closes.
 */
package com.jalvirex.android.trade_bz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.android.app_engine.basic.BasicJSInterface;
import com.jalvirex.android.app_engine.beans.AppMsg;
import com.jalvirex.android.app_engine.engine.AppEngine;
import com.jalvirex.android.app_engine.engine.TKWebActivity;
import com.jalvirex.android.app_engine.interfaces.IModule;
import com.jalvirex.android.base.views.IMELinearLayoutForWeb;
import com.jalvirex.android.trade_bz.a_web.activity.WebActivity;

import java.io.File;
import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebModuleTest {

    /**
     * An activity that loads a fixed remote URL right after the base onCreate, with empty bodies
     * for the setup hooks.
     */
    public static class Online extends TKWebActivity {
        @Override
        public void onCreate(android.os.Bundle b) {
            super.onCreate(b);
            loadUrl("http://localhost/a.html");
        }
        protected void findViews() {}
        protected void setListeners() {}
        protected void initData() {}
        protected void initViews() {}
    }

    private static WebView web(Activity a) {
        // appView is private, so reflection reads the WebView that the activity loads into.
        return ReflectionHelpers.getField(a, "appView");
    }

    private static String url(Activity a) {
        // The shadow records the last URL given to loadUrl, including javascript: URLs, which is
        // what the message check below relies on.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    @Test
    public void firstStartUnzipsPackageThenLoadsIndexSecondStartLoadsAtOnce() throws Exception {
        WebActivity a = Robolectric.buildActivity(WebActivity.class).setup().get();
        File www = new File(a.getFilesDir(), "www");
        String index = "file://" + www + "/index.html";
        // Unpacking runs off the main thread, so this polls up to 100 times at 50 ms (about 5 s),
        // idling the main looper each time so that a posted page load can run.
        for (int i = 0; i < 100 && !index.equals(url(a)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(index, url(a));
        assertTrue(new File(www, "index.html").isFile());
        // The package must not be left in www once it has been unpacked.
        assertFalse(new File(www, "1.zip").exists());
        // www is already unpacked here, so a fresh activity must show index.html straight after
        // setup.
        assertEquals(index, url(Robolectric.buildActivity(WebActivity.class).setup().get()));
        assertEquals("http://localhost/a.html", url(Robolectric.buildActivity(Online.class).setup().get()));

        a.onMessage(new AppMsg("web", "child", 7, new JSONObject().put("a", 1)));
        // The payload's fields come first, followed by moduleName, childModuleName and funcNo,
        // taken from the AppMsg's first three arguments.
        assertEquals("javascript:callMessage({\"a\":1,\"moduleName\":\"web\",\"childModuleName\":\"child\",\"funcNo\":7})", url(a));

        BasicJSInterface bridge = (BasicJSInterface) shadowOf(web(a)).getJavascriptInterface("external");
        ((CoreApplication) a.getApplication()).getModuleInstanceMap().put("m", (IModule) Proxy.newProxyInstance(
                IModule.class.getClassLoader(), new Class<?>[] {IModule.class}, (p, m, args) -> {
                    // Each call gives childModuleName + msgId + message's "x", so the module
                    // answers with the values it received.
                    AppMsg msg = (AppMsg) args[0];
                    return msg.getChildModuleName() + msg.getMsgId() + msg.getMessage().get("x");
                }));
        // The bridge parses the unquoted JSON, finds module "m" and returns its answer, "c" + 3 +
        // "y" = "c3y".
        assertEquals("c3y", bridge.callMessage("{moduleName:'m',childModuleName:'c',funcNo:3,x:'y'}"));
        // A module name that is not in the map gives null.
        assertNull(bridge.callMessage("{moduleName:'none'}"));
    }

    @Test
    public void softKeyboardShrinksWebViewAfterTouchNearBottomAndCloseRestores() {
        AppEngine engine = Robolectric.buildActivity(AppEngine.class).setup().get();
        // Starting AppEngine registers the "web" module, so the test uses that WebActivity
        // instance.
        Activity a = (WebActivity) ((CoreApplication) engine.getApplication()).getModuleInstanceMap().get("web");
        IMELinearLayoutForWeb root = (IMELinearLayoutForWeb) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup webLayout = (ViewGroup) web(a).getParent();
        assertSame(root, webLayout.getParent());
        int screen = a.getResources().getDisplayMetrics().heightPixels;
        web(a).setMinimumHeight(screen); // a page's height: Robolectric's WebView has no content
        int h = layout(a);
        float d = a.getResources().getDisplayMetrics().density;

        // A touch near the top: a 250 dp keyboard must not shrink the view or add the extra view.
        touch(root, 10);
        keyboard(root, (int) (250 * d));
        assertNull(a.findViewById(3145730));
        assertEquals(h, layout(a));
        // Closes the keyboard before the next touch.
        keyboard(root, 0);

        float y = root.getHeight() - 20;
        touch(root, y);
        assertEquals(y, root.touchPoint.y, 0);
        keyboard(root, (int) (250 * d));
        // The overlap is y plus a 50 dp margin minus the keyboard's top. With density 1, an 800 px
        // screen and y 780, the top is 550, so 780 + 50 − 550 = 280 px comes off h.
        int shrunk = h - (int) (y + 50 * d - (screen - 250 * d));
        assertEquals(shrunk, layout(a));
        // Shrinking also adds a view with this id inside the web view's layout.
        assertSame(webLayout, a.findViewById(3145730).getParent());
        assertEquals(shrunk, layout(a)); // the fake keyboard's own layout pass opens nothing again

        keyboard(root, 0);
        assertNull(a.findViewById(3145730));
        assertEquals(h, layout(a));
    }

    /** The soft keyboard as the host shows it: the window's visible frame loses its height, then a layout pass. */
    private static void keyboard(View root, int height) {
        // mVisibleInsets is in the root's private AttachInfo; raising its bottom makes the next
        // layout pass see a smaller visible frame.
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        ((Rect) ReflectionHelpers.getField(attachInfo, "mVisibleInsets")).bottom = height;
        root.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int layout(Activity a) {
        // Forces a measure and layout pass and runs it, so the measured height reflects the
        // current keyboard state.
        web(a).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return web(a).getMeasuredHeight();
    }

    private static void touch(ViewGroup root, float y) {
        // An ACTION_DOWN at x 10, sent to the root so that the layout records touchPoint.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
    }
}
