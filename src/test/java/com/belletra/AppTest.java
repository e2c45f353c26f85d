package com.belletra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belletra.jsbc.main.StaticInit;
import com.belletra.jsbc.save.PersisitenceHelper;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.net.NetworkHelper;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.stub.GameServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part, standing in for the device: the game's server stand-in is up and sounds can be played. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void device() throws Exception {
		// Robolectric keeps statics between tests: each test is a fresh install in a fresh process
		forget(Fee.class, "mInstance", null);
		forget(StaticInit.class, "mInited", false);
		forget(NetworkHelper.class, "mSingleton", null);
		forget(PersisitenceHelper.class, "mSingleton", null);
		forget(Challenge.class, "lastClickTime", 0L);
		Challenge.pkType = 0;
		restart();
		GameServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void serverDown() {
		GameServer.stop();
	}

	/** The app closed and started again: the player is read back from what was saved. */
	public static PlayerInfo.Info restart() throws Exception {
		forget(PlayerInfo.class, "sInfo", null);
		return PlayerInfo.getInstance();
	}

	private static void forget(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs what the main thread has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the app asked for last, as Android would, or null if it asked for none. */
	public static Activity follow() {
		idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null)
			return null;
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
