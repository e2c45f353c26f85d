package com.belletra.jsbc.view2d.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belletra.AppTest;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.save.PersisitenceHelper;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.skill.ToolsEnhance;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.belletra.jsbc.view2d.util.Util;
import com.belletra.net.NetworkHelper;
import com.belletra.net.http.HttpUtil;
import com.belletra.stub.GameServer;
import com.yueyou.sksc3d.uc.R;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ChallengeTest extends AppTest {

	private static final Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Every test has a new Application: the app's singletons of the last one are dropped. */
	@Before
	@After
	public void freshStatics() throws Exception {
		set(NetworkHelper.class, "mSingleton", null);
		set(PersisitenceHelper.class, "mSingleton", null);
		set(PlayerInfo.class, "sInfo", null);
		set(Challenge.class, "lastClickTime", 0L);
		Challenge.pkType = 0;
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static Challenge challenge(Intent intent) {
		return open(Challenge.class, intent != null ? intent : new Intent(app(), Challenge.class));
	}

	private static ListView loaded(Challenge c, int rows) throws InterruptedException {
		final ListView list = c.findViewById(R.id.challenge_list);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** Scrolls the row into view and returns it, as the player finds it. */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String name(ListView list, int position) {
		return ((ChallengerInfo) list.getAdapter().getItem(position)).mName;
	}

	@Test
	public void opensRankingWithPlayerRowOilMoneyAndCups() throws Exception {
		PlayerInfo.getInstance().setMoney(123456);
		PlayerInfo.getInstance().setCup(7);
		PlayerInfo.getInstance().setOil(3);
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		View me = row(list, 19);
		assertEquals(Constant.getUserName(), ((TextView) me.findViewById(R.id.item_name)).getText().toString());
		assertEquals(R.drawable.challenge_notchoosedbg3,
				shadowOf(me.findViewById(R.id.item_bg).getBackground()).getCreatedFromResId());
		assertEquals("火箭", ((TextView) row(list, 18).findViewById(R.id.item_name)).getText().toString());
		assertEquals("123456", ((TextView) c.findViewById(R.id.newmoney)).getText().toString());
		assertEquals("7", ((TextView) c.findViewById(R.id.newcup)).getText().toString());
		LinearLayout oil = c.findViewById(R.id.youtongLayout);
		assertEquals(1, oil.getChildCount());
		assertEquals(Util.numToImgGold(3), shadowOf(((ImageView) oil.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withoutNetworkTheNoNetButtonLeadsToSettings() throws Exception {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Challenge c = challenge(null);
		View noNet = c.findViewById(R.id.click_challenge_no_net);
		assertEquals(View.VISIBLE, noNet.getVisibility());
		noNet.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
	}

	@Test
	public void revengeTabLoadsRevengeList() throws Exception {
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		c.findViewById(R.id.imgBtnRevenge).performClick();
		loaded(c, 3);
		assertEquals("流星", name(list, 0));
		assertEquals("白虎", name(list, 1));
		assertEquals("火箭", name(list, 2));
	}

	@Test
	public void nicknameRules() throws Exception {
		int missiles = PlayerInfo.getInstance().getItemMissile();
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		Dialog dialog = ShadowDialog.getLatestDialog(); // asked on the first visit
		EditText name = dialog.findViewById(R.id.challenge_name);
		assertEquals("请输入昵称，首次改名得飞弹*5", name.getHint().toString());
		dialog.findViewById(R.id.dialog_right_button).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		name.setText("123456789012345678901234567890123");
		dialog.findViewById(R.id.dialog_right_button).performClick();
		assertEquals("你输入的名字太长了！", ShadowToast.getTextOfLatestToast());
		assertEquals(missiles, PlayerInfo.getInstance().getItemMissile());

		list.performItemClick(row(list, 19), 19, 19); // the player's own row asks again
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.challenge_name)).setText("车神");
		dialog.findViewById(R.id.dialog_right_button).performClick();
		assertEquals("获得飞弹5个", ShadowToast.getTextOfLatestToast());
		assertEquals(missiles + 5, PlayerInfo.getInstance().getItemMissile());
		until(() -> "车神".equals(name(list, 19)));
	}

	@Test
	public void challengeWithOilOpensPreRaceScreen() throws Exception {
		PlayerInfo.getInstance().setOil(5);
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		row(list, 18).performClick();
		c.findViewById(R.id.challenge_btn).performClick();
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent pk = shadowOf(app()).peekNextStartedActivity();
		assertEquals(RenvengeSelectItem.class.getName(), pk.getComponent().getClassName());
		assertEquals("火箭", ((ChallengerInfo) pk.getSerializableExtra("npc")).mName);
		assertEquals(Constant.getUserName(), ((ChallengerInfo) pk.getSerializableExtra("player")).mName);
		assertTrue(pk.getLongExtra("pkid", 0) >= 1000);
		assertTrue(c.isFinishing());
		RenvengeSelectItem pre = (RenvengeSelectItem) follow();
		pre.onBackPressed(); // stops its countdown
	}

	@Test
	public void challengeWithoutOilOffersOilWhichEndsUnpaid() throws Exception {
		PlayerInfo.getInstance().setOil(0);
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		row(list, 18).performClick();
		c.findViewById(R.id.challenge_btn).performClick();
		idle();
		Dialog buyOil = ShadowDialog.getLatestDialog();
		assertEquals(c.getString(R.string.buy_oil), ((TextView) buyOil.findViewById(R.id.msg)).getText().toString());
		buyOil.findViewById(R.id.dialog_right_button).performClick();
		idle();
		Dialog fee = ShadowDialog.getLatestDialog();
		assertNotSame(buyOil, fee);
		fee.findViewById(R.id.dialog_right_button).performClick();
		idle();
		assertTrue(ShadowToast.showedToast("支付失败"));
		assertEquals(0, PlayerInfo.getInstance().getOil());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		Challenge c = challenge(null);
		c.findViewById(R.id.goldmarket).performClick();
		assertEquals(StoreBuyGold.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		((View) c.findViewById(R.id.img_enhance_romate).getParent()).performClick();
		assertEquals(ToolsEnhance.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(c.isFinishing());
		c.findViewById(R.id.obtainmarket).performClick();
		Intent luck = shadowOf(app()).getNextStartedActivity();
		assertEquals(LuckDrawActivity.class.getName(), luck.getComponent().getClassName());
		assertEquals("challenge page", luck.getStringExtra("from"));
		assertTrue(c.isFinishing());

		for (int button : new int[] { R.id.back, R.id.next }) {
			c = challenge(null);
			c.findViewById(button).performClick();
			assertEquals(SelectCar.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
			assertTrue(c.isFinishing());
		}
	}

	@Test
	public void serverDownShowsServerError() throws Exception {
		GameServer.stop();
		Challenge c = challenge(null);
		View error = c.findViewById(R.id.challenge_text_error);
		until(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, c.findViewById(R.id.challenge_list).getVisibility());
		assertFalse(c.isFinishing());
	}

	private static String get(String query) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.getUrlByTag(3) + query).openConnection();
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	@Test
	public void wonPkClimbsPastTheBeatenPlayer() throws Exception {
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		ChallengerInfo me = (ChallengerInfo) list.getAdapter().getItem(19);
		ChallengerInfo npc = (ChallengerInfo) list.getAdapter().getItem(18);
		c.finish();
		// the race, as the race stand-in runs it: the server learns of the won PK, "pkresult" names the beaten player
		long pkid = new JSONObject(get("&cmd=2&type=0&who=" + me.mId + "&target=" + npc.mId)).getLong("pkid");
		get("&cmd=3&win=1&pkid=" + pkid);
		try (FileOutputStream out = app().openFileOutput("pkresult", Context.MODE_PRIVATE)) {
			out.write(new JSONObject().put("target", npc.mId).toString().getBytes("UTF-8"));
		}
		PlayerInfo.getInstance().pkGiftLostCount = 3; // a miss now gives fragment 1 too

		c = challenge(new Intent(app(), Challenge.class).putExtra("backFromRace", true).putExtra("ranking", 1));
		list = loaded(c, 20);
		assertEquals(Constant.getUserName(), name(list, 19)); // the old order first
		row(list, 19);
		for (int i = 0; i < 40 && !Constant.getUserName().equals(name(list, 18)); i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertEquals(Constant.getUserName(), name(list, 18));
		assertEquals(npc.mName, name(list, 19));
		assertEquals(19, ((ChallengerInfo) list.getAdapter().getItem(18)).mRanking);

		int fragments = 0;
		for (boolean have : PlayerInfo.getInstance().getFragments())
			fragments += have ? 1 : 0;
		assertEquals(1, fragments);
		boolean giftShown = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView msg = dialog.findViewById(R.id.msg);
			giftShown |= dialog.isShowing() && msg != null && msg.getText().toString().startsWith("获得法拉利部件");
		}
		assertTrue(giftShown);
	}
}
