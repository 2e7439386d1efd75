/*
 * A ScrollView that stores the position of touch events it is offered for interception in the
 * public touchPoint field, which other code can read, while leaving scrolling and dispatch to
 * ScrollView.
 */
package com.jalvirex.android.base.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class IMEScrollViewForWeb extends ScrollView {
	// 记录最近一次触摸点坐标
	public PointF touchPoint = new PointF();

	public IMEScrollViewForWeb(Context context) {
		super(context);
	}

	public IMEScrollViewForWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IMEScrollViewForWeb(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Recording happens first and the value from super is passed back unchanged, so whether the
	 * scroll view takes over the gesture does not depend on this field.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (null != ev) {
			// The field is overwritten with each event's position.
			touchPoint.set(ev.getX(), ev.getY());
		}
		return super.onInterceptTouchEvent(ev);
	}
}
