/*
 * Tests the gold store screen. Its labels show the player's gold and cups on opening. Item tiles
 * found by view tag open a buy dialog or a not-enough-gold alert, a gold pack goes through payment
 * and ends unpaid, and a link leads to the lucky draw. Back depends on the
 * NavigatorUtil.NavigativeActivity passed as the "back" extra. Purchases change PlayerInfo at
 * once, and restart() shows they were saved.
 */
package com.belletra.jsbc.view2d.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.belletra.AppTest;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.util.NavigatorUtil;
import com.yueyou.sksc3d.uc.R;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoreBuyGoldTest extends AppTest {

	/**
	 * The "back" extra is null in several tests, or a NavigativeActivity value that picks where
	 * Back leads.
	 */
	private static StoreBuyGold store(NavigatorUtil.NavigativeActivity back) {
		return open(StoreBuyGold.class, new Intent(RuntimeEnvironment.getApplication(), StoreBuyGold.class).putExtra("back", back));
	}

	private static String text(StoreBuyGold a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void moneyAndCupsShowOnOpening() {
		PlayerInfo.getInstance().setMoney(1234567);
		PlayerInfo.getInstance().setCup(42);
		StoreBuyGold store = store(null);
		assertEquals("1234567", text(store, R.id.newmoney3));
		assertEquals("42", text(store, R.id.newcup3));
	}

	@Test
	public void buyItemWithGoldSurvivesRestart() throws Exception {
		PlayerInfo.getInstance().setMoney(200000);
		StoreBuyGold store = store(null);
		// Tiles are found by tag on the decor view rather than by id.
		store.getWindow().getDecorView().findViewWithTag("missile").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A missile pack costs 50000 gold: 200000 minus that leaves the 150000 shown and stored,
		// and the pack adds 5 missiles.
		assertEquals("购买需要5万金币，是否购买？", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.dialog_right_button).performClick();
		idle();
		// idle() runs the posted work, so the dismissal and the toast are seen.
		assertFalse(dialog.isShowing());
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("150000", text(store, R.id.newmoney3));
		PlayerInfo.Info info = restart();
		assertEquals(150000, info.getMoney());
		assertEquals(5, info.getItemMissile());
	}

	/** money >= price opens the buy dialog; less says 金币不足 and grants nothing. */
	@Test
	public void itemPriceRules() {
		StoreBuyGold store = store(null);
		// A fresh player cannot afford the big item, so the alert appears; its negative button
		// only closes it.
		store.getWindow().getDecorView().findViewWithTag("big").performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("金币不足！是否购买金币?", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(alert.isShowing());
		assertEquals(0, PlayerInfo.getInstance().getItemBig());

		// Exactly 100000 gold is enough for the big item, leaving 0 and granting 5, so money equal
		// to the price passes the check.
		PlayerInfo.getInstance().setMoney(100000);
		store.getWindow().getDecorView().findViewWithTag("big").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
		assertEquals(0, PlayerInfo.getInstance().getMoney());
		assertEquals(5, PlayerInfo.getInstance().getItemBig());
	}

	@Test
	public void goldPackEndsUnpaid() {
		PlayerInfo.getInstance().setMoney(1000);
		StoreBuyGold store = store(null);
		// The gold pack goes through payment, which fails, so gold stays at 1000.
		store.findViewById(R.id.store_buy4).performClick();
		idle();
		assertTrue(ShadowToast.showedToast("支付失败"));
		assertEquals(1000, PlayerInfo.getInstance().getMoney());
	}

	@Test
	public void luckDrawLinkOpensLuckDraw() {
		StoreBuyGold store = store(null);
		store.findViewById(R.id.obtainmarket).performClick();
		Intent next = shadowOf(store).getNextStartedActivity();
		assertEquals(LuckDrawActivity.class.getName(), next.getComponent().getClassName());
		// "select car page" is the caller name that sends LuckDrawActivity's Back to StoreBuyGold.
		assertEquals("select car page", next.getStringExtra("from"));
		assertTrue(store.isFinishing());
	}

	/** Back closes the store; opened from a race's finish it goes to SelectMap first. */
	@Test
	public void backClosesOrGoesToSelectMap() {
		// NONE acts like no extra: Back only finishes.
		StoreBuyGold store = store(NavigatorUtil.NavigativeActivity.NONE);
		store.findViewById(R.id.back).performClick();
		assertTrue(store.isFinishing());
		assertNull(shadowOf(store).getNextStartedActivity());

		store = store(NavigatorUtil.NavigativeActivity.FINISH_TO_SELECT_MAP);
		store.findViewById(R.id.back).performClick();
		assertTrue(store.isFinishing());
		assertEquals(SelectMap.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
	}
}
