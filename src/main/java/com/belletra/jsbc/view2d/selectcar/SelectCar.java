/*
 * Car selection screen: shows the image and name of the car in PlayerInfo CAR_ID, and lets the
 * player step back or forward through the cars they own. Each switch is saved at once. The screen
 * also leaves for the challenge, map or main screen. Every exit goes through go, which sets
 * Init.DontPauseBGMusic, starts the next screen and finishes this one.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.util.Util;
import com.yueyou.sksc3d.uc.R;

import java.util.List;

/**
 * 选车界面
 */
public class SelectCar extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_car);
		updateCar();
	}

	private void updateCar() {
		int carIndex = PlayerInfo.getInstance().CAR_ID;
		((ImageView) findViewById(R.id.selectcar_car)).setImageResource(Util.getCarImg(carIndex));
		((ImageView) findViewById(R.id.selectcar_name)).setImageResource(Util.getCarName(carIndex));
	}

	/**
	 * 在已拥有的车中切换
	 */
	private void switchCar(int step) {
		List<Integer> cars = PlayerInfo.getInstance().car;
		if (cars.isEmpty()) {
			return;
		}
		int i = cars.indexOf(Integer.valueOf(PlayerInfo.getInstance().CAR_ID));
		// Wraps both ways: with 3 owned cars, index 0 and step -1 give (-1+3)%3 = 2. If CAR_ID is
		// not among the owned cars, indexOf gives -1 and the first owned car is chosen without
		// stepping.
		i = ((i < 0 ? 0 : i + step) + cars.size()) % cars.size();
		PlayerInfo.getInstance().CAR_ID = cars.get(i);
		// Saved before the images are redrawn, so the new CAR_ID persists even if the screen is
		// left right away.
		Init.save(getApplicationContext());
		updateCar();
	}

	public void prevCar(View view) {
		switchCar(-1);
	}

	public void nextCar(View view) {
		switchCar(1);
	}

	public void challenge(View view) {
		go(Challenge.class);
	}

	public void selectMap(View view) {
		go(SelectMap.class);
	}

	public void back(View view) {
		go(MainActivity.class);
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	private void go(Class<?> cls) {
		Init.DontPauseBGMusic = true;
		startActivity(new Intent(this, cls));
		// finish drops this screen from the back stack, so each back action starts its target
		// screen explicitly.
		finish();
	}
}
