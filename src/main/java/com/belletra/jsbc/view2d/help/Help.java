/*
 * Shows the strategy help layout; leaving by the back key or a view's back click sets
 * Init.DontPauseBGMusic first, so background music keeps playing.
 */
package com.belletra.jsbc.view2d.help;

import android.os.Bundle;
import android.view.View;

import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.yueyou.sksc3d.uc.R;

/**
 * 《我的攻略》
 */
public class Help extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}

	public void back(View view) {
		Init.DontPauseBGMusic = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}
}
