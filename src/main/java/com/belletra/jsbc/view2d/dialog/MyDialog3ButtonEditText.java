/*
 * Three-button dialog on the rename layout; getName returns the current text of its challenge_name
 * input as a string.
 */
package com.belletra.jsbc.view2d.dialog;

import android.content.Context;
import android.widget.EditText;

import com.yueyou.sksc3d.uc.R;

/**
 * 带输入框的三按钮对话框（改名）
 */
public class MyDialog3ButtonEditText extends MyDialog3Button {

	public MyDialog3ButtonEditText(Context context) {
		super(context, R.layout.dialog_3button_edittext);
	}

	public String getName() {
		return ((EditText) findViewById(R.id.challenge_name)).getText().toString();
	}
}
