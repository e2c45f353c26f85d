/*
 * Task detail dialog made by Builder.create(), which sets the layout, fills the title and message
 * and wires the OK button. A click calls the optional negative listener with BUTTON_NEGATIVE and
 * then dismisses. The listener is read from the builder at click time, so setting it after
 * create() still takes effect.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.yueyou.sksc3d.uc.R;

/**
 * 任务详情对话框
 */
public class MyDialogItemActivity extends Dialog {

	public MyDialogItemActivity(Context context) {
		super(context, R.style.mydialog);
	}

	public static class Builder {
		private Context mContext;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			mNegativeListener = listener;
			return this;
		}

		public MyDialogItemActivity create(String title, String message) {
			final MyDialogItemActivity dialog = new MyDialogItemActivity(mContext);
			dialog.setContentView(R.layout.dialog_item_activity);
			((TextView) dialog.findViewById(R.id.item_activity_title)).setText(title);
			((TextView) dialog.findViewById(R.id.item_activity_message)).setText(message);
			dialog.findViewById(R.id.item_activity_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A null listener is allowed; the dialog still closes.
							if (mNegativeListener != null) {
								mNegativeListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
							dialog.dismiss();
						}
					});
			return dialog;
		}
	}
}
