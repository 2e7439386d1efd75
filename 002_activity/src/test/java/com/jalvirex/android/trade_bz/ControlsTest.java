/*
 * Robolectric checks of three shared widgets. The date-time picker's title must follow its radio
 * selections, whether the picker is built from code or from attributes. The float menu's popup
 * must open both at a location and as a drop-down, and close each time. The IME-aware scroll view
 * and linear layout must record a touch point while still delivering the event to their child.
 */
package com.jalvirex.android.trade_bz;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvirex.adf.ui.DateTimePicker;
import com.jalvirex.adf.ui.FloatMenu;
import com.jalvirex.android.base.views.IMELinearLayoutForWeb;
import com.jalvirex.android.base.views.IMEScrollViewForWeb;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Builds the title format the picker is expected to show: date, four spaces, then 24-hour
     * time, for example 2031-03-09    07:05.
     */
    private static String now() {
        return String.format("%1$tY-%1$tm-%1$td    %1$tH:%1$tM", Calendar.getInstance());
    }

    @Test
    public void dateTimePickerTitleFollowsPickedItems() {
        // One pass per constructor: false builds from code, true builds with an empty attribute
        // set, as inflation would.
        for (boolean inflated : new boolean[] {false, true}) {
            String before = now();
            DateTimePicker p = inflated ? new DateTimePicker(RuntimeEnvironment.getApplication(),
                    Robolectric.buildAttributeSet().build()) : new DateTimePicker(RuntimeEnvironment.getApplication());
            assertEquals(LinearLayout.VERTICAL, p.getOrientation());
            TextView title = (TextView) p.getChildAt(0);
            // The picker reads the clock between the two now() calls; accepting either value
            // covers the minute rolling over in between.
            assertTrue(Arrays.asList(before, now()).contains(p.buildDateTimeString()));
            assertEquals(p.buildDateTimeString(), title.getText().toString());
            String[] tags = {"2031", "03", "09", "07", "05"};
            // The five radio groups have ids of one base plus 0 to 4, in the order year, month,
            // day, hour, minute. Each option is found by its tag, which is the text it puts into
            // the title.
            for (int i = 0; i < 5; i++) {
                ((RadioGroup) p.findViewById(7974928 + i)).findViewWithTag(tags[i]).performClick();
            }
            // The built string and the title both change, so each pick rebuilds the title without
            // any separate refresh call.
            assertEquals("2031-03-09    07:05", p.buildDateTimeString());
            assertEquals("2031-03-09    07:05", title.getText().toString());
        }
    }

    @Test
    public void floatMenuShowsAtLocationAndAsDropDownThenCloses() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = a.findViewById(android.R.id.content);
        FloatMenu m = new FloatMenu(new TextView(a), 100, 100);
        // menuPanel is private; reading it by reflection lets the test check the real popup's
        // state.
        PopupWindow w = ReflectionHelpers.getField(m, "menuPanel");
        for (int i = 0; i < 2; i++) {
            // Pass 0 shows the menu at gravity CENTER with offset 5,5, and pass 1 shows it as a
            // drop-down on the content view. Both passes must give a focusable, outside-touchable
            // popup.
            if (i == 0) m.surfacedByLocation(anchor, Gravity.CENTER, 5, 5); else m.surfacedByDropDown(anchor);
            assertTrue(w.isShowing() && w.isFocusable() && w.isOutsideTouchable());
            // close must dismiss the popup; the second pass would fail otherwise.
            m.close();
            assertFalse(w.isShowing());
        }
    }

    @Test
    public void imeViewsRecordTouchPointAndPassItOn() {
        // touchPoint is captured before dispatch and compared after it, so the view must update
        // that same PointF in place rather than assign a new one.
        IMEScrollViewForWeb s = new IMEScrollViewForWeb(RuntimeEnvironment.getApplication());
        touch(s, s.touchPoint);
        IMELinearLayoutForWeb l = new IMELinearLayoutForWeb(s.getContext());
        touch(l, l.touchPoint);
    }

    /**
     * Adds a 50x50 child at the origin and sends an ACTION_DOWN at (5,7) to the group. The child's
     * listener must fire, proving the group passes the event on, and p must then read (5,7).
     */
    private static void touch(ViewGroup g, PointF p) {
        View c = new View(g.getContext());
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] got = {false};
        c.setOnTouchListener((v, e) -> got[0] = true);
        g.addView(c);
        c.layout(0, 0, 50, 50);
        g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 7, 0));
        assertTrue(got[0]);
        assertEquals(new PointF(5, 7), p);
    }
}
