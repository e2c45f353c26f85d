/*
 * Exercises the redeem-code screen: redeem() types a code into the field, taps the exchange
 * button, and waits for either a toast or a new dialog and returns its text. The tests cover the
 * length check, a successful grant kept across restart, refusal of a used code, a stopped
 * GameServer, the lock after three failures and the packages several codes grant. Each test starts
 * on a freshly opened FirstCharge.
 */
package com.belletra.jsbc.view2d.selectcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.belletra.AppTest;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.stub.GameServer;
import com.yueyou.sksc3d.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FirstChargeTest extends AppTest {

	private FirstCharge screen;

	@Before
	public void openScreen() {
		screen = open(FirstCharge.class, null);
	}

	/** Types the code, taps the exchange button and returns what the player is told (toast or dialog). */
	private String redeem(String code) throws Exception {
		// Noting the latest dialog and the toast count before the tap lets the loop tell a new
		// answer from one left by an earlier redeem.
		Dialog before = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		((EditText) screen.findViewById(R.id.exchange_text)).setText(code);
		screen.findViewById(R.id.exchange_Button1).performClick();
		// Polls up to 100 times with idle() and a 50 ms sleep, about 5 s, to give the answer time
		// to arrive; if none appears, the test fails naming the code.
		for (int i = 0; i < 100; i++) {
			idle();
			if (ShadowToast.shownToastCount() > toasts)
				return ShadowToast.getTextOfLatestToast();
			Dialog now = ShadowDialog.getLatestDialog();
			if (now != before && now.isShowing())
				return ((TextView) now.findViewById(R.id.msg)).getText().toString();
			Thread.sleep(50);
		}
		throw new AssertionError("no answer to " + code);
	}

	@Test
	public void codeNotFiveCharactersIsInvalid() throws Exception {
		assertEquals("兑换码无效, 请重新输入兑换码.", redeem("abc"));
	}

	@Test
	public void validCodeGrantsGoldThatSurvivesRestart() throws Exception {
		int gold = PlayerInfo.getInstance().getMoney();
		assertEquals("兑换成功, 您已经兑换到300万金币", redeem("RD004"));
		// The success dialog's right button closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(gold + 3000000, restart().getMoney());
	}

	@Test
	public void usedCodeIsRefused() throws Exception {
		// The first use consumes the code, so the second attempt is refused and gold stays the
		// same.
		redeem("RD004");
		int gold = PlayerInfo.getInstance().getMoney();
		assertEquals("兑换码错误或兑换码已经兑换过了, 请重新输入!", redeem("RD004"));
		assertEquals(gold, PlayerInfo.getInstance().getMoney());
	}

	@Test
	public void serverDownSaysNetworkError() throws Exception {
		GameServer.stop();
		assertEquals("网络异常, 请稍候再试", redeem("RD004"));
	}

	@Test
	public void threeFailuresLockForThirtyMinutes() throws Exception {
		int gold = PlayerInfo.getInstance().getMoney();
		redeem("abc");
		// The three failures are a too-short, a wrong and a too-long code; after them even a valid
		// code is refused, twice in a row.
		redeem("ZZZZZ"); // wrong codes count as well
		redeem("abcdef");
		String locked = "连续输入错误3次, 30分钟后再试!";
		assertEquals(locked, redeem("RD004"));
		assertEquals(locked, redeem("RD004"));
		assertEquals(gold, PlayerInfo.getInstance().getMoney());
		// 31 minutes later
		screen.getSharedPreferences("tries", Context.MODE_PRIVATE).edit()
				.putLong("LastTryTime", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
		// Back-dating the last try by 31 minutes in the "tries" preferences ends the 30-minute
		// lock, so the same valid code then succeeds.
		assertEquals("兑换成功, 您已经兑换到300万金币", redeem("RD004"));
		assertEquals(gold + 3000000, PlayerInfo.getInstance().getMoney());
	}

	@Test
	public void resultsGrantTheirPackages() throws Exception {
		PlayerInfo.Info p = PlayerInfo.getInstance();
		int gold = p.getMoney(), big = p.getItemBig(), missile = p.getItemMissile(), mine = p.getItemMine();
		int cup = p.getCup(), overTime = p.getOverTime();
		redeem("RD001"); // first package: items, car 2, 1 280 000 gold
		redeem("RD002"); // BMW: car 1, 1 000 000 gold
		redeem("RD003"); // 30 cups
		redeem("RD008"); // overtime item
		p = restart();
		// 1 280 000 from the first package plus 1 000 000 from the second gives the expected 2 280
		// 000.
		assertEquals(gold + 2280000, p.getMoney());
		assertEquals(big + 5, p.getItemBig());
		assertEquals(missile + 5, p.getItemMissile());
		assertEquals(mine + 5, p.getItemMine());
		assertTrue(p.car.contains(1) && p.car.contains(2));
		assertEquals(cup + 30, p.getCup());
		assertEquals(overTime + 1, p.getOverTime());
	}
}
