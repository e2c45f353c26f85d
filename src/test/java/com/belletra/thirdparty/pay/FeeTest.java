package com.belletra.thirdparty.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.belletra.AppTest;
import com.belletra.PaidShadow;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.yueyou.sksc3d.uc.R;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeeTest extends AppTest {

	private static StoreBuyGold store() {
		return open(StoreBuyGold.class, new Intent(RuntimeEnvironment.getApplication(), StoreBuyGold.class));
	}

	/** Taps 购买 on Fee's buy dialog and lets the answer arrive. */
	private static void buyOnDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_right_button).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void goldGiftThroughBuyDialogEndsUnpaid() {
		StoreBuyGold store = store();
		long money = PlayerInfo.getInstance().getMoney();
		store.findViewById(R.id.onebuymarket).performClick();
		buyOnDialog();
		assertTrue(ShadowToast.showedToast("支付失败"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("计费失败"));
		assertEquals(money, PlayerInfo.getInstance().getMoney());
	}

	@Test
	public void cancelOnBuyDialogIsSilent() {
		StoreBuyGold store = store();
		long money = PlayerInfo.getInstance().getMoney();
		store.findViewById(R.id.onebuymarket).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_left_button).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(money, PlayerInfo.getInstance().getMoney());
	}

	@Test
	public void oilFromChallengeEndsUnpaid() {
		Challenge challenge = open(Challenge.class, new Intent(RuntimeEnvironment.getApplication(), Challenge.class));
		int oil = PlayerInfo.getInstance().getOil();
		challenge.findViewById(R.id.challenge_bg).performClick();
		buyOnDialog();
		assertTrue(ShadowToast.showedToast("支付失败"));
		assertEquals(oil, PlayerInfo.getInstance().getOil());
	}

	@Test
	public void secondBuyWithinTwoSecondsIsRefused() {
		StoreBuyGold store = store();
		long money = PlayerInfo.getInstance().getMoney();
		store.findViewById(R.id.store_buy4).performClick();
		idle();
		store.findViewById(R.id.store_buy4).performClick();
		idle();
		assertEquals("计费点击太频繁，请稍候再试。", ShadowToast.getTextOfLatestToast());
		assertEquals(money, PlayerInfo.getInstance().getMoney());
	}

	@Test
	public void goldPaymentPaysOnlyWithEnoughGold() {
		store();
		final boolean[] paid = new boolean[1];
		for (final boolean enough : new boolean[] { true, false }) {
			paid[0] = false;
			Fee.getSingleton().payWithGold("购买?", 304, new PayResultGold() {
				@Override
				public boolean hasEnoughGold() {
					return enough;
				}

				@Override
				public void paySuccess(String payId) {
					paid[0] = true;
				}
			});
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(enough, paid[0]);
		}
		assertEquals("金币不足, 购买失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = PaidShadow.class, instrumentedPackages = "cn.uc.paysdk")
	public void paidGoldPackGrantsAndSaves() throws Exception {
		StoreBuyGold store = store();
		long money = PlayerInfo.getInstance().getMoney();
		store.findViewById(R.id.store_buy4).performClick();
		idle();
		assertEquals("计费成功", ShadowToast.getTextOfLatestToast());
		assertEquals(money + 3000000, restart().getMoney());
	}
}
