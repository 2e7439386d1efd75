/*
 * Builds a date-and-time picker as a vertical layout: a title line showing the current selection,
 * above a row of five scrolling columns of radio buttons for year, month, day, hour and minute.
 * Both constructors seed the five string fields from the current Calendar and then call init,
 * which creates the title and the columns. Every column's RadioGroup shares one listener that
 * copies the tapped button's tag into the matching field and redraws the title, so those five
 * fields are the state linking the views.
 */
package com.jalvirex.adf.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvirex.adf.tools.Utilities;

import java.util.Calendar;

public class DateTimePicker extends LinearLayout {

    /**
     * The five RADIO_ constants become the ids of the five RadioGroups, and the listener tells the
     * columns apart by switching on them, so they must stay distinct.
     */
    private final int RADIO_YEAR = 7974928;

    private final int RADIO_MONTH = 7974929;

    private final int RADIO_DAY = 7974930;

    private final int RADIO_HOUR = 7974931;

    private final int RADIO_MINUTE = 7974932;

    private TextView calTitle = null;

    /**
     * Month, day, hour and minute go through the same lpad call as the button tags, so a startup
     * value and a picked one share a format.
     */
    private String year = "";

    private String month = "";

    private String day = "";

    private String hour = "";

    private String minute = "";

    /**
     * Joins the fields as year-month-day, four spaces, then hour:minute; the title uses it at
     * start and after each pick.
     */
    public String buildDateTimeString() {
        return year + "-" + month + "-" + day + "    " + hour + ":" + minute;
    }

    public DateTimePicker(Context context) {
        super(context);
        LayoutParams thisParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        setLayoutParams(thisParams);
        setOrientation(LinearLayout.VERTICAL);

        Calendar calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so 1 is added: January reads 0 and is stored as 1 before
        // padding.
        month = Utilities.lpad((calendar.get(Calendar.MONTH) + 1) + "", 2, '0');
        day = Utilities.lpad(calendar.get(Calendar.DATE) + "", 2, '0');
        hour = Utilities.lpad(calendar.get(Calendar.HOUR_OF_DAY) + "", 2, '0');
        minute = Utilities.lpad(calendar.get(Calendar.MINUTE) + "", 2, '0');
        init();
    }

    /**
     * Used when inflated from XML; layout params come from attrs, so no FILL_PARENT params are set
     * here.
     */
    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        Calendar calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR) + "";
        month = Utilities.lpad((calendar.get(Calendar.MONTH) + 1) + "", 2, '0');
        day = Utilities.lpad(calendar.get(Calendar.DATE) + "", 2, '0');
        hour = Utilities.lpad(calendar.get(Calendar.HOUR_OF_DAY) + "", 2, '0');
        minute = Utilities.lpad(calendar.get(Calendar.MINUTE) + "", 2, '0');
        init();
    }

    private void init() {
        LayoutParams textLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, 40);
        calTitle = new TextView(getContext());
        calTitle.setLayoutParams(textLayoutParams);
        calTitle.setTextColor(Color.WHITE);
        // No button starts checked, so until the user picks something the title shows the time
        // read in the constructor.
        calTitle.setText(buildDateTimeString());
        calTitle.setTextSize(20);
        calTitle.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout calContainer = new LinearLayout(getContext());
        LayoutParams dateTimeLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        dateTimeLayoutParams.setMargins(0, 0, 0, 0);
        calContainer.setLayoutParams(dateTimeLayoutParams);
        calContainer.setOrientation(LinearLayout.HORIZONTAL);
        calContainer.setPadding(5, 0, 5, 0);
        calContainer.setBackgroundDrawable(getDrawable());

        // Columns go left to right as year, month, day, hour, minute; end values are inclusive, so
        // years run getFullYear() - 90 through + 100 (191 entries), then 12 months, 31 days, 24
        // hours and 60 minutes.
        calContainer.addView(buildScrollView(getItemList(Utilities.getFullYear() - 90, Utilities.getFullYear() + 100, " 年", RADIO_YEAR)));
        calContainer.addView(buildScrollView(getItemList(1, 12, " 月", RADIO_MONTH)));
        calContainer.addView(buildScrollView(getItemList(1, 31, " 日", RADIO_DAY)));
        calContainer.addView(buildScrollView(getItemList(0, 23, "", RADIO_HOUR)));
        calContainer.addView(buildScrollView(getItemList(0, 59, "", RADIO_MINUTE)));

        addView(calTitle);
        addView(calContainer);
    }

    private ScrollView buildScrollView(View view) {
        // Fixed height 260 with weight 1, so the five columns split the row's spare width evenly;
        // a ScrollView takes one child, hence one per list.
        LayoutParams scrollLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT, 260, 1);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(scrollLayout);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(view);
        scrollView.setPadding(2, 0, 2, 0);
        return scrollView;
    }

    /**
     * 生成 start 到 end 的单选列表，每项的 tag 为补零后的数值
     */
    private LinearLayout getItemList(int start, int end, String suffix, int id) {
        // A RadioGroup is a LinearLayout, so it can be returned as one, and it keeps at most one
        // button checked per column.
        RadioGroup layout = new RadioGroup(getContext());
        layout.setId(id);
        LayoutParams lineparam = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        layout.setLayoutParams(lineparam);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(219, 211, 222));
        // The listener field's initializer runs before the constructor body calls init, so it is
        // already set here.
        layout.setOnCheckedChangeListener(onCheckedChangeListener);

        LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, 35);
        RadioButton item = null;
        for (int value = start; value <= end; value++) {
            item = new RadioButton(getContext());
            item.setLayoutParams(param);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            // The tag holds the value without the suffix, so the listener reads the tag rather
            // than the displayed text.
            item.setTag(Utilities.lpad(value + "", 2, '0'));
            item.setText(Utilities.lpad(value + "", 2, '0') + suffix);
            // A transparent button drawable hides the radio circle so each item shows as text
            // only.
            item.setButtonDrawable(android.R.color.transparent);
            item.setPadding(0, 0, 0, 0);
            layout.addView(item);
        }
        return layout;
    }

    private Drawable getDrawable() {
        return new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        Color.rgb(131, 140, 139), Color.rgb(242, 234, 246),
                        Color.rgb(131, 140, 139) });
    }

    /**
     * 选择年、月、日、时、分对应的listener
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The group's id picks which field to update; the checked button is then looked up
            // inside that group by checkedId.
            switch (radioGroup.getId()) {
                case RADIO_YEAR:
                    year = (String) ((RadioButton) radioGroup
                            .findViewById(checkedId)).getTag();
                    break;
                case RADIO_MONTH:
                    month = (String) ((RadioButton) radioGroup
                            .findViewById(checkedId)).getTag();
                    break;
                case RADIO_DAY:
                    day = (String) ((RadioButton) radioGroup
                            .findViewById(checkedId)).getTag();
                    break;
                case RADIO_HOUR:
                    hour = (String) ((RadioButton) radioGroup
                            .findViewById(checkedId)).getTag();
                    break;
                case RADIO_MINUTE:
                    minute = (String) ((RadioButton) radioGroup
                            .findViewById(checkedId)).getTag();
                    break;
            }
            // Refreshed after every change so the title reflects the new selection.
            calTitle.setText(buildDateTimeString());
        }
    };
}
