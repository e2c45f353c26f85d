/*
 * Seven-day login reward dialog built by Builder.create(). It inflates the layout, fills the seven
 * day labels in order from a string array, highlights today's slot, and sends get-reward clicks to
 * the listener from setGetReward with BUTTON_POSITIVE.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yueyou.sksc3d.uc.R;

/**
 * 七天登录奖励对话框
 */
public class MyDialogReward7Day extends Dialog {

	public MyDialogReward7Day(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private static final int[] DAY_IDS = new int[] { R.id.reward_day_1, R.id.reward_day_2, R.id.reward_day_3, R.id.reward_day_4,
				R.id.reward_day_5, R.id.reward_day_6, R.id.reward_day_7 };
		private Activity mActivity;
		private int mRewardDay;// 已领取的天数, 今天是第mRewardDay+1天
		private DialogInterface.OnClickListener mGetRewardListener;

		public Builder(Activity activity, int rewardDay) {
			mActivity = activity;
			mRewardDay = rewardDay;
		}

		public Builder setGetReward(DialogInterface.OnClickListener listener) {
			mGetRewardListener = listener;
			return this;
		}

		public MyDialogReward7Day create() {
			final MyDialogReward7Day dialog = new MyDialogReward7Day(mActivity, R.style.mydialog);
			View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_reward_7day, null);
			String[] days = mActivity.getResources().getStringArray(R.array.reward7day_days);
			// The day string array must hold at least seven entries, one for each id in DAY_IDS.
			for (int i = 0; i < DAY_IDS.length; i++) {
				TextView day = (TextView) layout.findViewById(DAY_IDS[i]);
				day.setText(days[i]);
				// rewardDay 0 highlights the first slot and 6 the last; 7 or more highlights none,
				// since i stops at 6.
				if (i == mRewardDay) {
					day.setBackgroundResource(R.color.reward7day_today);
				}
			}
			layout.findViewById(R.id.reward_get).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setGetReward must have been called before a tap reaches here. The button
					// does not dismiss, so closing the dialog is left to that listener.
					mGetRewardListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
