/*
 * Settings screen with one sound toggle whose text mirrors PlayerInfo.isVoiceEnable. Each press
 * switches sound effects and music together, saves the player data and refreshes the text. Back
 * only finishes, returning to whichever screen opened this one.
 */
package com.belletra.jsbc.view2d.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.ActivityShare;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.yueyou.sksc3d.uc.R;

/**
 * 《设置》音乐音效开关
 */
public class Set extends BaseActivity {

	private Button mVoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		mVoice = (Button) findViewById(R.id.set_voice);
		updateVoice();
	}

	private void updateVoice() {
		mVoice.setText(PlayerInfo.getInstance().isVoiceEnable ? R.string.set_voice_on : R.string.set_voice_off);
	}

	public void switchVoice(View view) {
		if (PlayerInfo.getInstance().isVoiceEnable) {
			SoundPlayer.getSingleton().disableSound();
			// Music is stopped before the player is disabled.
			AudioPlayer.getSingleton().stop();
			AudioPlayer.getSingleton().disable();
			PlayerInfo.getInstance().isVoiceEnable = false;
		} else {
			SoundPlayer.getSingleton().enableSound();
			// When turning on, the player is enabled before playBGMusic2D is called.
			AudioPlayer.getSingleton().enable();
			ActivityShare.playBGMusic2D();
			PlayerInfo.getInstance().isVoiceEnable = true;
		}
		// Saved on every toggle so the choice survives a restart.
		Init.save(getApplicationContext());
		updateVoice();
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
