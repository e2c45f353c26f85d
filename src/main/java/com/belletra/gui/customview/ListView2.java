/*
 * A ListView whose touch handling can be switched off at runtime through setTouchable.
 */
package com.belletra.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * setTouchable(false) 时忽略触摸（列表行交换动画期间）
 */
public class ListView2 extends ListView {

	private boolean mTouchable = true;

	public ListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchable(boolean touchable) {
		mTouchable = touchable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mTouchable) {
			// Returning true reports the event as consumed, so neither the list nor its rows react
			// and the whole gesture is swallowed.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
