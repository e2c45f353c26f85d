/*
 * Singleton for short one-shot sounds. Each call creates its own MediaPlayer, starts it and
 * releases it on completion. Calls are gated by an enabled flag that starts from the player's
 * voice setting.
 */
package com.belletra.f3d.audio;

import android.media.MediaPlayer;

import com.belletra.jsbc.main.CmgameApplication;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * 按钮等短音效。关闭音效时（disableSound 或玩家设置 isVoiceEnable 为 false）不播放
 */
public class SoundPlayer {

	private static SoundPlayer sSingleton;

	private boolean mEnabled;

	private SoundPlayer() {
		mEnabled = PlayerInfo.getInstance().isVoiceEnable;
	}

	public static synchronized SoundPlayer getSingleton() {
		if (sSingleton == null) {
			sSingleton = new SoundPlayer();
		}
		return sSingleton;
	}

	public void playSound(int rawResId) {
		if (!mEnabled) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(CmgameApplication.getInstance(), rawResId);
		// create returns null when the resource cannot be prepared; the sound is then skipped
		// silently.
		if (player == null) {
			return;
		}
		// Each sound owns its player, so sounds can overlap and each frees itself once it
		// finishes.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	public void enableSound() {
		mEnabled = true;
	}

	public void disableSound() {
		// Affects only later calls; sounds already started keep playing.
		mEnabled = false;
	}
}
