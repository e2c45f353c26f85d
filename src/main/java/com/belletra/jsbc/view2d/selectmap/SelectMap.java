/*
 * Map selection screen that shows a fixed layout. Back, by button or the system key, sets
 * Init.DontPauseBGMusic. It then reopens car selection and finishes this screen.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.yueyou.sksc3d.uc.R;

/**
 * 选择地图界面
 */
public class SelectMap extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_map);
	}

	public void back(View view) {
		Init.DontPauseBGMusic = true;
		startActivity(new Intent(this, SelectCar.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}
}
