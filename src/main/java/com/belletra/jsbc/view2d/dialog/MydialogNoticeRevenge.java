/*
 * Tells the player how many times they were beaten in challenges and how many ranks they lost,
 * then offers continue or revenge. create() builds the message from the two counts, e.g. 3 and 5
 * give three defeats and a five-place drop. Each button dismisses first, then calls its optional
 * listener with BUTTON_NEGATIVE for continue or BUTTON_POSITIVE for revenge.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.yueyou.sksc3d.uc.R;

/**
 * 被挑战提示: how often the player was beaten and how many places were lost; continue or revenge.
 */
public class MydialogNoticeRevenge extends Dialog {

	public MydialogNoticeRevenge(Context context) {
		super(context, R.style.mydialog);
	}

	public static class Builder {
		private Context mContext;
		private DialogInterface.OnClickListener mContinueListener;
		private DialogInterface.OnClickListener mRevengeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setContinueButton(DialogInterface.OnClickListener listener) {
			mContinueListener = listener;
			return this;
		}

		public Builder setRevengeButton(DialogInterface.OnClickListener listener) {
			mRevengeListener = listener;
			return this;
		}

		public MydialogNoticeRevenge create(int revengeCount, int rankDown) {
			final MydialogNoticeRevenge dialog = new MydialogNoticeRevenge(mContext);
			dialog.setContentView(R.layout.dialog_notice_revenge);
			((TextView) dialog.findViewById(R.id.notice_revenge_text)).setText("你被别人挑战成功"
					+ revengeCount + "次，排名下降了" + rankDown + "名，是否复仇？");
			dialog.findViewById(R.id.notice_revenge_continue).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Unlike the notice and task dialogs, this one dismisses before
							// calling the listener, so the listener runs with the dialog already
							// closed.
							dialog.dismiss();
							if (mContinueListener != null) {
								mContinueListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						}
					});
			// The revenge button follows the same order but reports BUTTON_POSITIVE, so one
			// listener can tell the two choices apart by the which argument.
			dialog.findViewById(R.id.notice_revenge_revenge).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (mRevengeListener != null) {
								mRevengeListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						}
					});
			return dialog;
		}
	}
}
