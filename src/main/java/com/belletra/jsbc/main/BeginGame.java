/*
 * Splash screen that shows its layout and, after three seconds, uses a one-shot Timer task to open
 * MainActivity and finish itself.
 */
package com.belletra.jsbc.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yueyou.sksc3d.uc.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏启动画面
 */
public class BeginGame extends Activity {
	private Intent intent;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.begingame);
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, not on the UI thread.
				intent = new Intent(BeginGame.this, MainActivity.class);
				startActivity(intent);
				BeginGame.this.finish();
			}

		};
		// Fires once, 3000 ms after creation.
		timer.schedule(task, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left early does not open the main screen later.
		timer.cancel();
	}

}
