/*
 * Tests the main menu flow. This covers the BeginGame splash handing over to MainActivity, each
 * menu button starting its screen, and the exit question on Back. It also covers the seven-day
 * gift kept in the "reward7day" preferences, the new-player gift, and UC SDK failures shown in
 * alert dialogs. The public static helpers tap, pressBack and next find a view by its text, send a
 * Back key press and read the next started Intent. FailingUCGameSdk is a Robolectric shadow that
 * keeps the SDK's listeners, so a test can fire their failure callbacks.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.belletra.AppTest;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.dialog.MyDialogReward7Day;
import com.belletra.jsbc.view2d.help.Help;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.selectcar.FirstCharge;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.skill.ToolsEnhance;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.yueyou.sksc3d.uc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	/** Taps the view showing the given text. */
	public static void tap(Activity activity, int text) {
		// Searches only the activity's own window. The assertion message is the wanted text, so a
		// failure names the label that was not found.
		View v = find(activity.getWindow().getDecorView(), activity.getString(text));
		assertNotNull(activity.getString(text), v);
		v.performClick();
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose text equals the
	 * given text exactly. Buttons match too, since Button extends TextView. Returns null when
	 * nothing matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	public static void pressBack(Activity activity) {
		// Sends a full down and up pair, as a real key press would. idle() then runs what the
		// handler posted, so a dialog shown in response is there for the caller.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	public static Intent next() {
		// getNextStartedActivity removes the Intent it returns. Each call therefore yields the
		// next started activity, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private MainActivity menu() {
		return open(MainActivity.class, null);
	}

	/**
	 * Stores the state for "days gifts claimed, last login daysAgo days back". For example,
	 * claimedBefore(1, 1) writes day "1" and a login time 86,400,000 ms before now, formatted as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	private void claimedBefore(int days, int daysAgo) {
		// commit() writes the values at once, so the next MainActivity reads them when it opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("reward7day", 0).edit().putString("day", days + "")
				.putString("login", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)))
				.commit();
	}

	private void takeSevenDayGift() {
		// The gift dialog must be the latest dialog and must be showing. Clicking reward_get must
		// close it.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MyDialogReward7Day && d.isShowing());
		d.findViewById(R.id.reward_get).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void splashGivesWayToMenuAfterThreeSeconds() throws Exception {
		BeginGame splash = open(BeginGame.class, null);
		// Waits in real time, up to 100 × 50 ms = 5 s, which leaves room for the three-second
		// splash the test name gives.
		assertFalse(splash.isFinishing());
		for (int i = 0; i < 100 && !splash.isFinishing(); i++)
			Thread.sleep(50);
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void eachMenuButtonOpensItsScreen() {
		MainActivity menu = menu();
		// texts and screens are parallel arrays: the i-th label must start the i-th class. For
		// example, menu_exchange opens FirstCharge.
		int[] texts = { R.string.menu_help, R.string.menu_about, R.string.menu_exchange, R.string.menu_set, R.string.menu_skill,
				R.string.menu_store };
		Class<?>[] screens = { Help.class, About.class, FirstCharge.class, Set.class, ToolsEnhance.class, StoreBuyGold.class };
		for (int i = 0; i < texts.length; i++) {
			// The flag is cleared before each tap, so the assertion proves that this tap set it.
			Init.DontPauseBGMusic = false;
			tap(menu, texts[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
			assertTrue(Init.DontPauseBGMusic);
		}
		// The six side screens leave the menu open, but Begin Game finishes it. That is why the
		// Luck Draw check needs a fresh menu.
		assertFalse(menu.isFinishing());
		tap(menu, R.string.menu_begin_game);
		assertEquals(SelectCar.class.getName(), next().getComponent().getClassName());
		assertTrue(menu.isFinishing());

		menu = menu();
		tap(menu, R.string.menu_luck_draw);
		Intent luck = next();
		assertEquals(LuckDrawActivity.class.getName(), luck.getComponent().getClassName());
		// LuckDrawActivity is given a "from" extra that names the screen it came from.
		assertEquals("MainActivity", luck.getStringExtra("from"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity menu = menu();
		pressBack(menu);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(ask).getTitle().toString());
		// Negative closes the question and keeps the menu. The second Back is answered with
		// positive, which finishes the activity.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(ask.isShowing());
		assertFalse(menu.isFinishing());
		pressBack(menu);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void sevenDayGiftOncePerDay() throws Exception {
		// A new player gets the gift on the first visit; the day-one reward shows as 100000 gold
		// after restart().
		menu();
		takeSevenDayGift();
		assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(100000, restart().getMoney());
		// The number of shown dialogs must stay the same on a second visit the same day, which
		// proves no new gift dialog appeared.
		int dialogs = ShadowDialog.getShownDialogs().size();
		menu();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void sevenDayGiftRewardsByDay() throws Exception {
		// One gift claimed a day ago makes today's gift the second one. It gives no gold but 5 of
		// each of the five items.
		claimedBefore(1, 1);
		menu();
		takeSevenDayGift();
		PlayerInfo.Info p = restart();
		assertEquals(0, p.getMoney());
		assertArrayEquals(new int[] { 5, 5, 5, 5, 5 },
				new int[] { p.getItemMissile(), p.getItemMine(), p.getItemDefense(), p.getItemSpeedUp(), p.getItemBig() });

		// Six gifts claimed a day ago make today's gift the seventh, worth 1000000 gold.
		claimedBefore(6, 1);
		menu();
		takeSevenDayGift();
		assertEquals(1000000, restart().getMoney());

		claimedBefore(7, 1); // all seven taken: no more gift
		int dialogs = ShadowDialog.getShownDialogs().size();
		menu();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void newPlayerGiftShowsMenuAgain() throws Exception {
		MainActivity menu = menu();
		// The menu page stays INVISIBLE while the new-player gift waits. Claiming the gift shows
		// the page and saves the flag as false, so the next menu has no gift view.
		View page = menu.findViewById(R.id.begin_page);
		assertEquals(View.INVISIBLE, page.getVisibility());
		menu.findViewById(R.id.gift).performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(restart().mNewPlayerGift);
		assertNull(menu().findViewById(R.id.gift));
	}

	/** The UC SDK reports errors: its init fails, and a payment fails without a message. */
	@Implements(value = UCGameSdk.class, isInAndroidSdk = false)
	public static class FailingUCGameSdk {
		/**
		 * Listeners kept from setCallback. They are static so the test body can reach them through
		 * the class after the menu has registered them.
		 */
		static SDKCallbackListener pay;
		static UCCallbackListener<String> start;

		@SuppressWarnings("unchecked")
		@Implementation
		protected void setCallback(int type, Object listener) {
			// Type 0 is stored as the start listener and any other type as the payment listener.
			// init calls start, so a setCallback with type 0 must come first or init throws
			// NullPointerException.
			if (type == 0)
				start = (UCCallbackListener<String>) listener;
			else
				pay = (SDKCallbackListener) listener;
		}

		@Implementation
		protected void init(Activity activity, Bundle bundle) {
			start.callback(-2, "初始化失败");
		}
	}

	@Test
	@Config(shadows = FailingUCGameSdk.class, instrumentedPackages = "cn.uc.gamesdk")
	public void sdkErrorsShowInDialog() {
		menu();
		idle();
		assertEquals("初始化失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The payment failure is fired straight on the kept listener. With no message in the
		// SDKError, the dialog shows the fixed text checked below.
		FailingUCGameSdk.pay.onErrorResponse(new SDKError(null));
		idle();
		assertEquals("SDK occur error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
