/*
 * Checks that AudioPlayer's music follows the About screen's lifecycle. It plays once the window
 * gains focus, stops on pause, and plays again after resume with focus. It keeps playing through a
 * pause that comes right after the app's own onBackPressed. The test reads and clears
 * AudioPlayer's fields through reflection.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.belletra.AppTest;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.view2d.about.About;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BackgroundMusicTest extends AppTest {

	/**
	 * Looks up a field declared on AudioPlayer itself and makes it accessible, so the test can
	 * read or clear it whatever its modifier.
	 */
	private static Field field(String name) throws Exception {
		Field f = AudioPlayer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * A null player counts as silent, so the check also works before any music was created.
	 */
	private static boolean playing() throws Exception {
		MediaPlayer player = (MediaPlayer) field("mPlayer").get(AudioPlayer.getSingleton());
		return player != null && player.isPlaying();
	}

	@Test
	public void musicFollowsFocusAndPause() throws Exception {
		field("sSingleton").set(null, null); // the app starts without music
		ActivityController<About> screen = Robolectric.buildActivity(About.class).setup();
		screen.windowFocusChanged(true);
		assertTrue(playing());

		screen.pause();
		assertFalse(playing());
		screen.resume().windowFocusChanged(true);
		assertTrue(playing());

		// leaving through the app's own Back keeps the music on while the next screen comes up
		screen.get().onBackPressed();
		screen.pause();
		assertTrue(playing());
	}
}
