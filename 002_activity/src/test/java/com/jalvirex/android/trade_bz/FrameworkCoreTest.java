/*
 * Exercises the framework's base activity, fragment and application services under Robolectric.
 * The services covered are current-activity tracking, background tasks that report back on the
 * main thread, listener registration, exit, the config store and form-encoded HTTP posts. A, F and
 * FA are minimal concrete subclasses with empty hooks. roundTrip is the shared check that a task
 * body runs off the UI thread while its transferAction callback runs on it with the same data.
 */
package com.jalvirex.android.trade_bz;

import static org.junit.Assert.*;
import android.content.Context;
import android.os.*;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.jalvirex.adf.core.*;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.listeners.ListenerController;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.android.app_engine.engine.*;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FrameworkCoreTest {
    public static class A extends TKActivity {
        protected void findViews() {} protected void setListeners() {} protected void initData() {} protected void initViews() {}
    }
    public static class F extends TKFragment {
        protected void findViews() {} protected void setListeners() {} protected void initData() {} protected void initViews() {}
    }
    /**
     * Adds nothing, so a fragment hosted here sits in the framework's fragment activity rather
     * than a plain FragmentActivity.
     */
    public static class FA extends TKFragmentActivity {}

    /**
     * The task body records its thread and calls transferAction with what 7 and Bundle b. The
     * callback records its own thread and keeps d only when w is 7. If r[1] stays null, the
     * callback never ran.
     */
    private static void roundTrip(Consumer<CallBack.SchedulerCallBack> start) throws Exception {
        Bundle b = new Bundle();
        Object[] r = new Object[3];
        Thread ui = Looper.getMainLooper().getThread();
        start.accept(m -> {
            r[0] = Thread.currentThread();
            m.transferAction(7, b, (c, w, d) -> { r[1] = Thread.currentThread(); r[2] = w == 7 ? d : null; });
        });
        // Up to 100 rounds of 30 ms, about three seconds, stopping once the callback has run; each
        // idle runs callbacks posted to the main looper.
        for (int i = 0; i < 100 && r[1] == null; i++) { Thread.sleep(30); Shadows.shadowOf(Looper.getMainLooper()).idle(); }
        // The body must not run on the UI thread, the callback must run on it, and the callback
        // must get the same Bundle instance.
        assertNotSame(ui, r[0]);
        assertSame(ui, r[1]);
        assertSame(b, r[2]);
    }

    private static F fragmentIn(Class<? extends FragmentActivity> c) {
        F f = new F();
        // commitNow attaches the fragment synchronously, so it already has an activity when
        // returned.
        Robolectric.buildActivity(c).setup().get().getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        return f;
    }

    @Test
    public void activityServices() throws Exception {
        A a = Robolectric.buildActivity(A.class).setup().get();
        CoreApplication app = (CoreApplication) a.getApplication();
        // Creating the activity makes it the application's current one.
        assertSame(a, app.getMe());
        roundTrip(a::startTask);
        View v = new View(a);
        List<Object> got = new ArrayList<>();
        // The controller records each call it gets. The expected list makes the order part of the
        // check: scheduler first, then id and view, then context.
        a.registerListener(3, v, new ListenerController() {
            public void setTaskScheduler(CoreApplication.TaskScheduler s) { got.add(s); }
            public void register(int i, View w) { got.add(i); got.add(w); }
            public void setContext(Context c) { got.add(c); }
        });
        assertEquals(Arrays.asList(app.getScheduler(), 3, v, a), got);
        // exit finishes the current activity.
        app.exit();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fragmentServices() throws Exception {
        boolean[] ran = {false};
        // In a plain FragmentActivity the task must never run; this is checked only after the
        // later round trip has pumped the looper.
        fragmentIn(FragmentActivity.class).startTask(m -> ran[0] = true);
        F f = fragmentIn(FA.class);
        CoreApplication app = (CoreApplication) f.getActivity().getApplication();
        // Inside FA the host activity becomes current, and tasks do run.
        assertSame(f.getActivity(), app.getMe());
        roundTrip(f::startTask);
        assertFalse(ran[0]);
        app.exit();
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void settingsAndHttpPost() throws Exception {
        // Both values come from the system section of the shipped settings.
        assertEquals("UTF-8", ConfigStore.getConfigValue("system", "CHARSET"));
        assertEquals(1, ConfigStore.getIntConfigValue("system", "H5_VERSION"));
        // Port 0 picks a free port. The handler keeps the raw body and answers ok, with status 200
        // for /ok and 500 for any other path.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] body = {null};
        s.createContext("/", ex -> {
            body[0] = new String(ex.getRequestBody().readAllBytes());
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 500, 2);
            ex.getResponseBody().write("ok".getBytes());
            ex.close();
        });
        s.start();
        String url = "http://127.0.0.1:" + s.getAddress().getPort();
        Parameter p = new Parameter();
        p.addParameter("a", "1");
        p.addParameter("b", "x y");
        HttpRequest h = new HttpRequest();
        assertEquals("ok", new String(h.post(url + "/ok", p)));
        // Parameters go out form-encoded in insertion order, with the space encoded as +.
        assertEquals("a=1&b=x+y", body[0]);
        // A non-200 status makes post return null, not the body.
        assertNull(h.post(url + "/no", p));
        s.stop(0);
        // With the server stopped the connection fails, and post returns null instead of throwing.
        assertNull(h.post(url + "/ok", p));
    }
}
