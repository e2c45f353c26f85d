/*
 * Tests the redeem-code dialog that Exchange shows. Each test types a code into the dialog's
 * EditText, taps the positive button and waits for a toast. It then checks the toast text and the
 * player's gold. A success adds 5,000,000 gold and closes the dialog. Every failure leaves the
 * gold as it was, and after three failures a valid code is refused with the lock message.
 */
package com.belletra.jsbc.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.belletra.AppTest;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ExchangeTest extends AppTest {

	private AlertDialog dialog;

	/**
	 * Runs before each test, so every test gets a dialog that was just shown. The latest alert
	 * dialog is taken to be the one Exchange opened.
	 */
	@Before
	public void showDialog() {
		new Exchange(open(Activity.class, null)).show();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the code, taps 兑换 and returns the toast the player is shown. */
	private String redeem(String code) throws Exception {
		// The count is read before the click, so an older toast is not taken as this code's
		// answer.
		int toasts = ShadowToast.shownToastCount();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls up to 100 times, 50 ms apart (about 5 s). The answer only shows up after idle()
		// runs the main looper, not during the click itself.
		for (int i = 0; i < 100; i++) {
			idle();
			if (ShadowToast.shownToastCount() > toasts)
				return ShadowToast.getTextOfLatestToast();
			Thread.sleep(50);
		}
		throw new AssertionError("no answer to " + code);
	}

	@Test
	public void resultOneGrantsFiveMillionGoldAndSaves() throws Exception {
		int gold = PlayerInfo.getInstance().getMoney();
		assertEquals("兑换成功, 您已经兑换到500万金币", redeem("RD001"));
		assertFalse(dialog.isShowing());
		// The gold is checked on the Info that restart() returns, to match the test's claim that
		// the grant is saved.
		assertEquals(gold + 5000000, restart().getMoney());
	}

	@Test
	public void otherResultsSayWhy() throws Exception {
		int gold = PlayerInfo.getInstance().getMoney();
		assertEquals("兑换码无效, 请重新输入兑换码.", redeem("abc"));
		assertEquals("兑换码错误, 请重新输入!", redeem("ZZZZZ"));
		assertEquals("兑换码已经兑换过了, 请重新输入!", redeem("RD002"));
		assertEquals("网络异常, 请稍候再试", redeem("RD003")); // a result this dialog does not know
		assertEquals(gold, PlayerInfo.getInstance().getMoney());
		redeem("abcdef"); // the third failure locks
		assertEquals("连续输入错误3次, 30分钟后再试!", redeem("RD001"));
		assertEquals(gold, PlayerInfo.getInstance().getMoney());
	}
}
