/*
 * Tests the skill enhancement screen. Tapping a tile fills the detail panel with title, level
 * texts, price and level badge, and the enhance button spends gold and raises the skill level. The
 * "instruction" extra runs a tutorial in which only the circled control acts, purchases through
 * Fee end unpaid, and Back either just finishes or opens Challenge. Choreographer frames are
 * paused for every test, so tap() moves the looper clock 20 ms after each click. player() sets
 * gold and the level of skill 12, the level the missile-double tile shows.
 */
package com.belletra.jsbc.view2d.skill;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletra.AppTest;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.belletra.thirdparty.pay.Fee;
import com.yueyou.sksc3d.uc.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ToolsEnhanceTest extends AppTest {

	/** The tutorial circles pulse forever, so frames run only as the clock moves. */
	@Before
	public void setUp() {
		// With frames paused, the endless pulse animation cannot keep the looper busy; tearDown
		// lifts the pause so other tests run normally.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void tearDown() {
		ShadowChoreographer.setPaused(false);
	}

	/**
	 * Callers pass only extras; the target class is set here.
	 */
	private static ToolsEnhance tools(Intent extras) {
		return open(ToolsEnhance.class, extras.setClass(RuntimeEnvironment.getApplication(), ToolsEnhance.class));
	}

	private static void player(int money, int missileDoubleLv) {
		PlayerInfo.getInstance().setMoney(money);
		PlayerInfo.getInstance().skillTree.setSkillLv(12, missileDoubleLv);
	}

	/**
	 * Each click is followed by one frame, so the views and dialogs it triggers are in place
	 * before the next assertion.
	 */
	private static void tap(ToolsEnhance tools, int id) {
		tools.findViewById(id).performClick();
		frame();
	}

	/** Past the next frame, whose layout lifts the barrier a shown dialog puts on the queue. */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static String text(ToolsEnhance tools, int id) {
		return ((TextView) tools.findViewById(id)).getText().toString();
	}

	@Test
	public void tileShowsItsDetail() {
		player(0, 2);
		ToolsEnhance tools = tools(new Intent());
		// At level 2 the panel shows the current and next level effects and the 10万 price of the
		// step to level 3.
		tap(tools, R.id.missleToolsDoubleImg);
		assertEquals("多重火力", text(tools, R.id.detailTitleText));
		String desc = text(tools, R.id.detailDescrip);
		assertTrue(desc, desc.contains("当前等级:2发飞弹,令对手停滞2.5秒"));
		assertTrue(desc, desc.contains("下一等级:2发飞弹,令对手停滞3.0秒"));
		assertTrue(desc, desc.contains("强化价格:10万金币"));
		View badge = tools.findViewById(R.id.detailIconLevel);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge background is the level 2 notice drawable, and the tile's selected marker is
		// shown.
		assertEquals(R.drawable.item_notice_lv2, shadowOf(badge.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, tools.findViewById(R.id.missleToolsDoubleBlockSelected).getVisibility());
	}

	@Test
	public void enhanceRaisesLevelAndSurvivesRestart() throws Exception {
		player(500000, 0);
		ToolsEnhance tools = tools(new Intent());
		tap(tools, R.id.missleToolsDoubleImg);
		tap(tools, R.id.detailEnhance);
		// Going from level 0 to 1 costs 20000 here: 500000 minus 20000 gives the 480000 on the
		// gold label.
		assertEquals("480000", text(tools, R.id.newmoney3));
		assertTrue(text(tools, R.id.detailDescrip).contains("当前等级:1发飞弹"));
		PlayerInfo.Info info = restart();
		assertEquals(1, info.skillTree.getSkillLV(12));
		assertEquals(480000, info.getMoney());
	}

	/** Each of the 12 tiles' panel at level 0 (with a price) and at level 5 (the last level). */
	@Test
	public void everyTileFillsThePanel() throws Exception {
		for (int lv : new int[] { 0, 5 }) {
			// Every skill index is set to the same level before the screen opens, so each tile is
			// read at that level.
			for (int skill : PlayerInfo.getInstance().skillTree.getAllSkillIndex())
				PlayerInfo.getInstance().skillTree.setSkillLv(skill, lv);
			ToolsEnhance tools = tools(new Intent());
			int tiles = 0;
			// Tiles are found by reflection over R.id, keeping names shaped like
			// missleToolsDoubleImg; exactly 12 must match, so adding or renaming such an id
			// changes the count.
			for (Field tile : R.id.class.getFields())
				if (tile.getName().matches("[a-z]+Tools[A-Za-z]+Img")) {
					tap(tools, tile.getInt(null));
					String desc = text(tools, R.id.detailDescrip);
					// Level 0 panels show a price in 万金币, while level 5 panels show the
					// highest-level text.
					assertTrue(desc, desc.contains(lv == 0 ? "万金币" : "最高等级"));
					tiles++;
				}
			assertEquals(12, tiles);
		}
	}

	/** Level 5 does nothing; too little gold asks to go to the store, whose 确定 opens it. */
	@Test
	public void enhanceRules() {
		player(500000, 5);
		ToolsEnhance tools = tools(new Intent());
		tap(tools, R.id.missleToolsDoubleImg);
		tap(tools, R.id.detailEnhance);
		// At level 5, enhancing changes neither level nor gold and shows no alert.
		assertEquals(5, PlayerInfo.getInstance().skillTree.getSkillLV(12));
		assertEquals(500000, PlayerInfo.getInstance().getMoney());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With no gold the checked skill, 11, stays at 0, and the alert's positive button starts
		// StoreBuyGold.
		PlayerInfo.getInstance().setMoney(0);
		tap(tools, R.id.missleToolsAccImg);
		tap(tools, R.id.detailEnhance);
		assertEquals(0, PlayerInfo.getInstance().skillTree.getSkillLV(11));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("金币不足！是否到商城购买金币?", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertEquals(StoreBuyGold.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Asserts that the latest dialog is the guide showing the given text, then dismisses it with
	 * its centre button.
	 */
	private static void guide(ToolsEnhance tools, int textId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(tools.getString(textId), ((TextView) dialog.findViewById(R.id.dialog_guide_text)).getText().toString());
		dialog.findViewById(R.id.dialog_center_button).performClick();
		assertFalse(dialog.isShowing());
	}

	/** Only the circled control is enabled; Back is ignored. */
	private static void circled(ToolsEnhance tools, int circle, int only) {
		// Back must not finish the screen while the tutorial runs.
		tools.onBackPressed();
		assertFalse(tools.isFinishing());
		assertEquals(View.VISIBLE, tools.findViewById(circle).getVisibility());
		// Of the five controls listed, only the one passed as only may be enabled.
		for (int id : new int[] { R.id.missleToolsDoubleImg, R.id.accToolsLongImg, R.id.missleToolsAccImg, R.id.detailEnhance,
				R.id.back })
			assertEquals(id == only, tools.findViewById(id).isEnabled());
	}

	@Test
	public void tutorialRunsItsSteps() {
		// The tutorial walks through two enhancements of the missile-double tile and two of the
		// acc-long tile, with guide dialogs between.
		player(500000, 0);
		ToolsEnhance tools = tools(new Intent().putExtra("instruction", true));
		guide(tools, R.string.enhance_guid2);
		circled(tools, R.id.enhance_missle_double_circel, R.id.missleToolsDoubleImg);
		tap(tools, R.id.missleToolsDoubleImg);
		circled(tools, R.id.enhance_enhance_circel, R.id.detailEnhance);
		tap(tools, R.id.detailEnhance);
		guide(tools, R.string.enhance_guid3);
		circled(tools, R.id.enhance_enhance_circel, R.id.detailEnhance);
		tap(tools, R.id.detailEnhance);
		circled(tools, R.id.enhance_acc_long_circel, R.id.accToolsLongImg);
		tap(tools, R.id.accToolsLongImg);
		circled(tools, R.id.enhance_enhance_circel, R.id.detailEnhance);
		tap(tools, R.id.detailEnhance);
		circled(tools, R.id.enhance_enhance_circel, R.id.detailEnhance);
		tap(tools, R.id.detailEnhance);
		guide(tools, R.string.enhance_guid4);
		assertEquals(View.VISIBLE, tools.findViewById(R.id.enhance_back_circel).getVisibility());
		// After the last guide the tutorial is over, so other tiles are enabled again and the back
		// control is circled.
		assertTrue(tools.findViewById(R.id.mineToolsStopImg).isEnabled());
		// Both enhanced skills, 12 and 41, end at level 2, and the four steps cost 140000 of the
		// 500000 gold, leaving 360000.
		assertEquals(2, PlayerInfo.getInstance().skillTree.getSkillLV(12));
		assertEquals(2, PlayerInfo.getInstance().skillTree.getSkillLV(41));
		assertEquals(360000, PlayerInfo.getInstance().getMoney());
		tools.findViewById(R.id.back).performClick();
		assertTrue(tools.isFinishing());
	}

	/** Cups (401), the gold gift (406) and, once that is bought, the item pack (5): unpaid. */
	@Test
	public void cupsGiftAndItemPackEndUnpaid() throws Exception {
		player(1000, 0);
		// The second child of the cup panel buys cups; each purchase goes through Fee's buy dialog
		// and fails.
		ToolsEnhance tools = tools(new Intent());
		((ViewGroup) tools.findViewById(R.id.cup_bg)).getChildAt(1).performClick();
		payOnBuyDialog();
		tools.findViewById(R.id.onebuymarket).performClick();
		payOnBuyDialog();
		// No "name" is stored in the "setting" preferences yet; the next step stores one and
		// reopens the screen before trying the same control again.
		assertEquals("默认值", tools.getSharedPreferences("setting", 0).getString("name", "默认值"));

		tools.getSharedPreferences("setting", 0).edit().putString("name", "asd").commit();
		tools = tools(new Intent());
		tools.findViewById(R.id.onebuymarket).performClick();
		payOnBuyDialog();
		PlayerInfo.Info p = PlayerInfo.getInstance();
		// The sum stays at 1000 only if no purchase credited gold, cups or big items, given that
		// cups and big items are zero at the start.
		assertEquals(1000, p.getMoney() + p.getCup() + p.getItemBig());
	}

	/** Taps 购买 on Fee's buy dialog, then waits out Fee's 2 s between payments. */
	private static void payOnBuyDialog() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_right_button).performClick();
		frame();
		assertTrue(ShadowToast.showedToast("支付失败"));
		// Clearing toasts makes the next showedToast check see only the next payment's toast.
		ShadowToast.reset();
		// Zeroing Fee's private mPayTime by reflection lets the next payment start at once.
		Field paid = Fee.class.getDeclaredField("mPayTime");
		paid.setAccessible(true);
		paid.set(Fee.getSingleton(), 0L);
	}

	/** Back closes the screen; opened with "flag" it opens Challenge. */
	@Test
	public void backClosesOrOpensChallenge() {
		ToolsEnhance tools = tools(new Intent());
		tools.findViewById(R.id.back).performClick();
		assertTrue(tools.isFinishing());
		// Without the "flag" extra, Back starts nothing.
		assertNull(shadowOf(tools).getNextStartedActivity());

		tools = tools(new Intent().putExtra("flag", true));
		tools.findViewById(R.id.back).performClick();
		assertTrue(tools.isFinishing());
		assertEquals(Challenge.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
	}
}
