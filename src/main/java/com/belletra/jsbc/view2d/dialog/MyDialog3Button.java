/*
 * Non-cancelable dialog with left, center and right buttons whose ids come from getButtonId. The
 * constructor gives every button found in the layout a listener that only dismisses.
 * setOnClickListener replaces that listener for one button, so a replaced button no longer closes
 * the dialog unless its new listener does.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yueyou.sksc3d.uc.R;

/**
 * 左、中、右三个按钮的对话框，按钮未设置监听时点击关闭对话框
 */
public class MyDialog3Button extends Dialog {

	public enum Button {
		LEFT, CENTER, RIGHT
	}

	public MyDialog3Button(Context context, int layoutResId) {
		super(context, R.style.mydialog);
		setContentView(layoutResId);
		setCancelable(false);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		// A layout may leave out a button, so ids not found are skipped here.
		for (Button button : Button.values()) {
			View view = findViewById(getButtonId(button));
			if (view != null) {
				view.setOnClickListener(dismissListener);
			}
		}
	}

	public void setOnClickListener(Button button, View.OnClickListener l) {
		findViewById(getButtonId(button)).setOnClickListener(l);
	}

	private static int getButtonId(Button button) {
		switch (button) {
		case LEFT:
			return R.id.dialog_left_button;
		case CENTER:
			return R.id.dialog_center_button;
		default:
			return R.id.dialog_right_button;
		}
	}
}
