package com.belletra.jsbc.view2d.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.belletra.AppTest;
import com.belletra.PaidShadow;
import com.belletra.jsbc.main.StaticInit;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.util.NavigatorUtil;
import com.belletra.thirdparty.pay.Fee;
import com.yueyou.sksc3d.uc.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoreBuyGoldTest extends AppTest {

	/** A fresh pay layer per test, as in a fresh app process (Robolectric keeps statics). */
	@Before
	public void freshPayLayer() throws Exception {
		set(Fee.class, "mInstance", null);
		set(StaticInit.class, "mInited", false);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static StoreBuyGold store(Intent intent) {
		return open(StoreBuyGold.class, intent);
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), StoreBuyGold.class);
	}

	private static String text(StoreBuyGold store, int id) {
		return ((TextView) store.findViewById(id)).getText().toString();
	}

	private static void gold(int money) {
		PlayerInfo.getInstance().setMoney(money);
		Init.save(RuntimeEnvironment.getApplication());
	}

	@Test
	public void moneyAndCupsShowOnOpening() {
		PlayerInfo.getInstance().setMoney(1234567);
		PlayerInfo.getInstance().setCup(42);
		StoreBuyGold store = store(intent());
		assertEquals("1234567", text(store, R.id.newmoney3));
		assertEquals("42", text(store, R.id.newcup3));
	}

	@Test
	public void buyItemWithGoldSurvivesRestart() throws Exception {
		gold(200000);
		int missiles = PlayerInfo.getInstance().getItemMissile();
		StoreBuyGold store = store(intent());
		store.getWindow().getDecorView().findViewWithTag("missile").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("购买需要5万金币，是否购买？", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.dialog_right_button).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("150000", text(store, R.id.newmoney3));
		PlayerInfo.Info info = restart();
		assertEquals(150000, info.getMoney());
		assertEquals(missiles + 5, info.getItemMissile());
	}

	/** money >= price opens the buy dialog; less says 金币不足 and changes nothing. */
	@Test
	public void itemPriceRules() {
		gold(0);
		StoreBuyGold store = store(intent());
		store.getWindow().getDecorView().findViewWithTag("big").performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("金币不足！是否购买金币?", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(alert.isShowing());
		assertEquals(0, PlayerInfo.getInstance().getItemBig());

		PlayerInfo.getInstance().setMoney(100000);
		store.getWindow().getDecorView().findViewWithTag("big").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("购买需要10万金币，是否购买？", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.dialog_right_button).performClick();
		assertEquals(0, PlayerInfo.getInstance().getMoney());
		assertEquals(5, PlayerInfo.getInstance().getItemBig());
	}

	@Test
	public void goldPackEndsUnpaid() {
		gold(1000);
		StoreBuyGold store = store(intent());
		store.findViewById(R.id.store_buy4).performClick();
		idle();
		assertTrue(ShadowToast.showedToast("支付失败"));
		assertEquals(1000, PlayerInfo.getInstance().getMoney());
		assertEquals("1000", text(store, R.id.newmoney3));
	}

	@Test
	@Config(shadows = PaidShadow.class, instrumentedPackages = "cn.uc.paysdk")
	public void paidGoldPackGrantsAndSaves() throws Exception {
		gold(1000);
		StoreBuyGold store = store(intent());
		store.findViewById(R.id.store_buy4).performClick();
		idle();
		assertEquals("计费成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3001000", text(store, R.id.newmoney3));
		assertEquals(3001000, restart().getMoney());
	}

	@Test
	public void luckDrawLinkOpensLuckDraw() {
		StoreBuyGold store = store(intent());
		store.findViewById(R.id.obtainmarket).performClick();
		Intent next = shadowOf(store).getNextStartedActivity();
		assertEquals(LuckDrawActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("select car page", next.getStringExtra("from"));
		assertTrue(store.isFinishing());
	}

	/** Back closes the store; opened from a race's finish it goes to SelectMap first. */
	@Test
	public void backClosesOrGoesToSelectMap() {
		StoreBuyGold store = store(intent().putExtra("back", NavigatorUtil.NavigativeActivity.NONE));
		store.findViewById(R.id.back).performClick();
		assertTrue(store.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		store = store(intent().putExtra("back", NavigatorUtil.NavigativeActivity.FINISH_TO_SELECT_MAP));
		store.findViewById(R.id.back).performClick();
		assertTrue(store.isFinishing());
		assertEquals(SelectMap.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent().getClassName());
	}
}
