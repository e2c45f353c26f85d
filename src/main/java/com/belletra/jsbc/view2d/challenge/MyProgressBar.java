/*
 * Oil bar view that, once start() is called, ticks every second on the main looper. Each tick runs
 * refill(), which credits the whole oil units earned since PlayerInfo's oil date, saves the change
 * and computes the fraction toward the next unit, then redraws. end() must be called to stop the
 * repeating tick. The loser mark depends on setCanShowFailTag and PlayerInfo.revengedate, and it
 * is recomputed only when setCanShowFailTag or updateRevengeTag is called, not on each tick.
 */
package com.belletra.jsbc.view2d.challenge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * 油量条: refills one oil every ONE_OIL_TIME while the player has less than Challenge.MAX_CHARGE,
 * counting from PlayerInfo's oil date, and draws the progress of the next oil. In revenge mode it
 * also shows the loser mark while PlayerInfo.revengedate lies ahead.
 */
public class MyProgressBar extends View {

	// 恢复一桶油的时间
	private static final long ONE_OIL_TIME = 10 * 60 * 1000;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning = false;
	private boolean mCanShowFailTag = false;
	private boolean mShowFailTag = false;
	private float mProgress = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			refill();
			invalidate();
			if (mRunning) {
				// The tick re-posts itself only while running, so end() clearing mRunning and
				// removing pending callbacks halts the loop.
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		// This guard keeps a repeated start() from posting a second tick chain.
		if (!mRunning) {
			mRunning = true;
			mHandler.post(mTick);
		}
	}

	public void end() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void setCanShowFailTag(boolean canShow) {
		mCanShowFailTag = canShow;
		updateRevengeTag();
	}

	public void updateRevengeTag() {
		mShowFailTag = mCanShowFailTag
				&& PlayerInfo.getInstance().revengedate > System.currentTimeMillis();
		invalidate();
	}

	private void refill() {
		PlayerInfo.Info info = PlayerInfo.getInstance();
		int oil = info.getOil();
		if (oil >= Challenge.MAX_CHARGE) {
			mProgress = 1;
			return;
		}
		long now = System.currentTimeMillis();
		// A zero oil date means no refill period is running yet, so the current time becomes its
		// start and is saved.
		if (info.getOilDate() == 0) {
			info.setOilDate(now);
			Init.save(getContext());
		}
		long elapsed = now - info.getOilDate();
		// If the clock is set back before the oil date, elapsed time is negative: progress shows
		// empty and no oil is credited.
		if (elapsed < 0) {
			mProgress = 0;
			return;
		}
		int n = (int) (elapsed / ONE_OIL_TIME);
		if (n > 0) {
			oil = Math.min(oil + n, Challenge.MAX_CHARGE);
			info.setOil(oil);
			// Only whole periods move the oil date, and the leftover time is kept. With 25 minutes
			// elapsed, n is 2, the date moves forward 20 minutes, and 5 minutes carry into the
			// next unit.
			info.setOilDate(info.getOilDate() + n * ONE_OIL_TIME);
			if (oil >= Challenge.MAX_CHARGE) {
				Challenge.clearOilTime(getContext());
			} else {
				Init.save(getContext());
			}
			if (getContext() instanceof Challenge) {
				((Challenge) getContext()).updateOil();
			}
		}
		// Progress is the fraction of the current ten-minute period, e.g. 5 of 10 minutes gives
		// 0.5, drawn as that share of the width.
		mProgress = oil >= Challenge.MAX_CHARGE ? 1
				: (float) (now - info.getOilDate()) / ONE_OIL_TIME;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		mPaint.setColor(Color.rgb(60, 200, 60));
		canvas.drawRect(0, h * 3 / 4, w * mProgress, h, mPaint);
		if (mShowFailTag) {
			mPaint.setColor(Color.RED);
			mPaint.setTextSize(h / 2);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("败", w / 2, h * 2 / 3, mPaint);
		}
	}
}
