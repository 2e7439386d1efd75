/*
 * A LinearLayout that stores the position of touch events it is offered for interception in the
 * public touchPoint field, which other code can read, while leaving touch handling to
 * LinearLayout.
 */
package com.jalvirex.android.base.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class IMELinearLayoutForWeb extends LinearLayout {
	// 记录最近一次触摸点坐标
	public PointF touchPoint = new PointF();

	public IMELinearLayoutForWeb(Context context) {
		super(context);
	}

	public IMELinearLayoutForWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IMELinearLayoutForWeb(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Runs before child views get the event, so the point is recorded even when a child takes the
	 * touch, and returning super's result keeps dispatch unchanged.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (null != ev) {
			// Coordinates are in this view's own space.
			touchPoint.set(ev.getX(), ev.getY());
		}
		return super.onInterceptTouchEvent(ev);
	}
}
