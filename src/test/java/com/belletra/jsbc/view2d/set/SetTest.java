/*
 * Checks the voice button on the settings screen: each tap flips its label between on and off. Off
 * leaves the AudioPlayer singleton not created and on creates it, and the choice is saved in
 * isVoiceEnable, which a restart reads back.
 */
package com.belletra.jsbc.view2d.set;

import static org.junit.Assert.*;

import android.widget.Button;

import com.belletra.AppTest;
import com.belletra.f3d.audio.AudioPlayer;
import com.yueyou.sksc3d.uc.R;

import org.junit.Test;

public class SetTest extends AppTest {

	@Test
	public void switchesMusicAndSoundsAndSaves() throws Exception {
		Set set = open(Set.class, null);
		Button voice = (Button) set.findViewById(R.id.set_voice);
		assertEquals(set.getString(R.string.set_voice_on), voice.getText().toString());
		voice.performClick();
		assertEquals(set.getString(R.string.set_voice_off), voice.getText().toString());
		assertFalse(AudioPlayer.getSingleton().hasCreated());
		assertFalse(restart().isVoiceEnable);
		voice.performClick();
		assertEquals(set.getString(R.string.set_voice_on), voice.getText().toString());
		assertTrue(AudioPlayer.getSingleton().hasCreated());
		assertTrue(restart().isVoiceEnable);
	}
}
