/*
 * Three-button dialog on the text layout, with setters for its message (a string or a resource),
 * its background drawable and a fee line.
 */
package com.belletra.jsbc.view2d.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yueyou.sksc3d.uc.R;

/**
 * 带文字、背景图和资费的三按钮对话框
 */
public class MyDialog3ButtonText extends MyDialog3Button {

	public MyDialog3ButtonText(Context context) {
		super(context, R.layout.dialog_3button_text);
	}

	public void setText(String text) {
		((TextView) findViewById(R.id.msg)).setText(text);
	}

	public void setTextResource(int resId) {
		((TextView) findViewById(R.id.msg)).setText(resId);
	}

	public void setBackground(int resId) {
		findViewById(R.id.dialog_bg).setBackgroundResource(resId);
	}

	public void setRMB(int rmb) {
		TextView rmbMsg = (TextView) findViewById(R.id.rmbmsg);
		// The fee line wraps the amount in a fixed label and unit, and it becomes visible only
		// once a fee is set.
		rmbMsg.setText("资费：" + rmb + "元");
		rmbMsg.setVisibility(View.VISIBLE);
	}
}
