/*
 * Non-cancelable guide dialog with one text and a center button. setOnClickListener ignores LEFT
 * and RIGHT and attaches the listener to the center button only. No other listener dismisses the
 * dialog, so the center listener has to close it.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yueyou.sksc3d.uc.R;

/**
 * 新手引导对话框：一段文字和中间一个按钮，只能由按钮关闭。
 */
public class MyDialogItemGuide extends Dialog {

	public MyDialogItemGuide(Context context) {
		super(context, R.style.mydialog);
		setContentView(R.layout.dialog_item_guide);
		setCancelable(false);
	}

	public void setOnClickListener(MyDialog3Button.Button button, View.OnClickListener l) {
		if (button == MyDialog3Button.Button.CENTER) {
			findViewById(R.id.dialog_center_button).setOnClickListener(l);
		}
	}

	public void setTextResource(int resId) {
		((TextView) findViewById(R.id.dialog_guide_text)).setText(resId);
	}
}
