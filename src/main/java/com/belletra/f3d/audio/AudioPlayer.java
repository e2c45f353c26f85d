/*
 * Singleton background-music player that holds at most one MediaPlayer at a time. play releases
 * any current track, creates the new one and calls start. start only sounds while the enabled flag
 * is set, and that flag starts from the player's voice setting. Every public method synchronizes
 * on the instance, so replacing the player and checking it do not interleave across threads.
 */
package com.belletra.f3d.audio;

import android.media.MediaPlayer;

import com.belletra.jsbc.main.CmgameApplication;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * 背景音乐（MediaPlayer）。关闭声音时（disable 或玩家设置 isVoiceEnable 为 false）不播放
 */
public class AudioPlayer {

	private static AudioPlayer sSingleton;

	private MediaPlayer mPlayer;
	private boolean mCreated = false;
	private boolean mEnabled;

	private AudioPlayer() {
		mEnabled = PlayerInfo.getInstance().isVoiceEnable;
	}

	public static synchronized AudioPlayer getSingleton() {
		if (sSingleton == null) {
			sSingleton = new AudioPlayer();
		}
		return sSingleton;
	}

	public synchronized void play(int rawResId, boolean loop) {
		// The previous MediaPlayer is released first, so two tracks do not overlap and its native
		// resources are freed.
		release();
		mPlayer = MediaPlayer.create(CmgameApplication.getInstance(), rawResId);
		// The flag is set even when create returned null, so hasCreated reports that play was
		// attempted, not that a player exists.
		mCreated = true;
		if (mPlayer != null) {
			mPlayer.setLooping(loop);
		}
		start();
	}

	public synchronized boolean hasCreated() {
		return mCreated;
	}

	public synchronized void start() {
		// The isPlaying check avoids restarting a running track. While disabled, the prepared
		// player is kept so a later start can sound it.
		if (mPlayer != null && mEnabled && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	public synchronized void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public synchronized void stop() {
		release();
	}

	public synchronized void enable() {
		// Only sets the flag; start must be called afterwards to resume sound.
		mEnabled = true;
	}

	public synchronized void disable() {
		mEnabled = false;
		pause();
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Cleared on every release, so stop makes hasCreated return false.
		mCreated = false;
	}
}
