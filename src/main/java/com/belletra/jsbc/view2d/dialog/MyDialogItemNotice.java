/*
 * Notice dialog made by Builder.create(), which fills the title, content and time texts and wires
 * the OK button. A click calls the optional negative listener with BUTTON_NEGATIVE, then
 * dismisses. The listener is read from the builder when clicked, so setNegativeButton may be
 * called before or after create().
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.yueyou.sksc3d.uc.R;

/**
 * 公告对话框: title, content and the time range of the notice.
 */
public class MyDialogItemNotice extends Dialog {

	public MyDialogItemNotice(Context context) {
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

		public MyDialogItemNotice create(String title, String content, String time) {
			final MyDialogItemNotice dialog = new MyDialogItemNotice(mContext);
			dialog.setContentView(R.layout.dialog_item_notice);
			((TextView) dialog.findViewById(R.id.item_notice_title)).setText(title);
			((TextView) dialog.findViewById(R.id.item_notice_content)).setText(content);
			((TextView) dialog.findViewById(R.id.item_notice_time)).setText(time);
			dialog.findViewById(R.id.item_notice_ok).setOnClickListener(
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
