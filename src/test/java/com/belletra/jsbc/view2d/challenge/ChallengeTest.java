/*
 * Drives the Challenge ranking screen against the game server on GameServer.PORT. serverAnswers
 * replaces that server with a local HttpServer on the same port that returns one fixed body to
 * every request, and fakeDown stops it after each test. The tests wait for data loaded in the
 * background through until and loaded. They check the rows, the player's money, cups and oil, and
 * the nickname dialog. They also cover starting a PK with and without oil, server errors, a won PK
 * that climbs the ranking, and server tasks stored through PersisitenceHelper.
 */
package com.belletra.jsbc.view2d.challenge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belletra.AppTest;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.play.data.MulitPlayerData;
import com.belletra.jsbc.save.PersisitenceHelper;
import com.belletra.jsbc.save.model.Tasks;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.skill.ToolsEnhance;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.belletra.jsbc.view2d.util.Util;
import com.belletra.net.http.HttpUtil;
import com.belletra.stub.GameServer;
import com.yueyou.sksc3d.uc.R;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ChallengeTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls up to 100 times, running the main looper and sleeping 50 ms each time (about 5 s). It
	 * asserts once more at the end, so a timeout fails the test.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static Challenge challenge(Intent intent) {
		// A null intent means a plain launch Intent with no extras.
		return open(Challenge.class, intent != null ? intent : new Intent(app(), Challenge.class));
	}

	private static ListView loaded(Challenge c, int rows) throws InterruptedException {
		final ListView list = c.findViewById(R.id.challenge_list);
		// Waits until the adapter holds exactly rows entries, for example 20 for the ranking or 3
		// for the revenge list.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** Scrolls the row into view and returns it, as the player finds it. */
	private static View row(ListView list, int position) {
		// setSelection scrolls the list and idle() lays it out. The child index is then the
		// position minus the first visible one; for example, position 19 with first visible 12 is
		// child 7.
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(Object root, int id) {
		// Accepts a View, a Dialog or an Activity, and searches from the dialog's or activity's
		// decor view. Any other type fails the cast to Activity.
		View view = root instanceof View ? (View) root
				: root instanceof Dialog ? ((Dialog) root).getWindow().getDecorView() : ((Activity) root).getWindow().getDecorView();
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String started() {
		// Removes the next started Intent, so repeated calls check the starts in order.
		return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
	}

	private static String name(ListView list, int position) {
		// Reads the adapter item, not the row view, so it also works for rows out of view.
		return ((ChallengerInfo) list.getAdapter().getItem(position)).mName;
	}

	/**
	 * Set only by serverAnswers and stopped by fakeDown.
	 */
	private HttpServer fake;

	/** The game's server, answering every request with reply. */
	private void serverAnswers(String reply) throws Exception {
		// GameServer is stopped first, because two servers cannot listen on the same address and
		// port.
		GameServer.stop();
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", GameServer.PORT), 0);
		fake.createContext("/", exchange -> {
			byte[] body = reply.getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the string length, because replies carry
			// Chinese names. For example, a two-character name takes six bytes.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			// Closing ends the exchange, so the client receives the whole body.
			exchange.close();
		});
		fake.start();
	}

	@After
	public void fakeDown() {
		// Only tests that called serverAnswers have a server to stop. stop(0) does not wait for
		// open exchanges to finish.
		if (fake != null)
			fake.stop(0);
	}

	@Test
	public void opensRankingWithPlayerRowOilMoneyAndCups() throws Exception {
		PlayerInfo.getInstance().setMoney(123456);
		PlayerInfo.getInstance().setCup(7);
		PlayerInfo.getInstance().setOil(3);
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		// The player is the last of the 20 rows, at position 19, and uses the
		// challenge_notchoosedbg3 background.
		View me = row(list, 19);
		assertEquals(Constant.getUserName(), text(me, R.id.item_name));
		assertEquals(R.drawable.challenge_notchoosedbg3,
				shadowOf(me.findViewById(R.id.item_bg).getBackground()).getCreatedFromResId());
		assertEquals("123456", text(c, R.id.newmoney));
		assertEquals("7", text(c, R.id.newcup));
		LinearLayout oil = c.findViewById(R.id.youtongLayout);
		// Oil 3 is a single digit, so the layout holds exactly one ImageView with
		// Util.numToImgGold(3).
		assertEquals(1, oil.getChildCount());
		assertEquals(Util.numToImgGold(3), shadowOf(((ImageView) oil.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// today's best ranking is the player's own, not that of the rows above
		Cursor best = PersisitenceHelper.getSingleton().getReadableDatabase().rawQuery("SELECT highest_ranking FROM user_behavior", null);
		assertTrue(best.moveToFirst());
		// 20 is the player's own rank as the last row.
		assertEquals(20, best.getInt(0));
		best.close();
	}

	@Test
	public void withoutNetworkTheNoNetButtonLeadsToSettings() throws Exception {
		// With no active network, the screen shows its no-net view from the start.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Challenge c = challenge(null);
		View noNet = c.findViewById(R.id.click_challenge_no_net);
		assertEquals(View.VISIBLE, noNet.getVisibility());
		c.findViewById(R.id.challenge_btn).performClick(); // no list yet
		assertEquals(View.VISIBLE, noNet.getVisibility());
		Thread.sleep(500); // no fast click
		noNet.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the no-net alert must start the wireless settings action.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
	}

	@Test
	public void revengeTabLoadsRevengeList() throws Exception {
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		// The revenge tab replaces the 20 ranking rows with a 3-row list, whose three names are
		// compared joined together.
		c.findViewById(R.id.imgBtnRevenge).performClick();
		loaded(c, 3);
		assertEquals("流星白虎火箭", name(list, 0) + name(list, 1) + name(list, 2));
	}

	@Test
	public void nicknameRules() throws Exception {
		int missiles = PlayerInfo.getInstance().getItemMissile();
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		Dialog dialog = ShadowDialog.getLatestDialog(); // asked on the first visit
		EditText name = dialog.findViewById(R.id.challenge_name);
		assertEquals("请输入昵称，首次改名得飞弹*5", name.getHint().toString());
		// An empty name is refused with a toast and the dialog stays open. A 33-character name is
		// refused as too long, and neither attempt grants missiles.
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
		// The new name reaches the row only after the list reloads, so the test waits for it.
		until(() -> "车神".equals(name(list, 19)));
	}

	@Test
	public void challengeWithOilOpensPreRaceScreenWithTheOpponentsCarAndItems() throws Exception {
		PlayerInfo.getInstance().setOil(5);
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		// Row 17 is picked before the challenge button. With oil, the screen starts
		// RenvengeSelectItem and finishes itself.
		row(list, 17).performClick();
		c.findViewById(R.id.challenge_btn).performClick();
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Parcel parcel = Parcel.obtain(); // as Android passes it on
		shadowOf(app()).peekNextStartedActivity().writeToParcel(parcel, 0);
		// Rewinds the parcel, so createFromParcel reads from its start.
		parcel.setDataPosition(0);
		Intent pk = Intent.CREATOR.createFromParcel(parcel);
		assertEquals(RenvengeSelectItem.class.getName(), pk.getComponent().getClassName());
		assertEquals("白虎", ((ChallengerInfo) pk.getSerializableExtra("npc")).mName);
		assertEquals(Constant.getUserName(), ((ChallengerInfo) pk.getSerializableExtra("player")).mName);
		// The pkid comes from the server, and the test only requires it to be at least 1000.
		assertTrue(pk.getLongExtra("pkid", 0) >= 1000);
		assertTrue(c.isFinishing());
		RenvengeSelectItem pre = (RenvengeSelectItem) follow();
		// the server lists rank 18 with car 5, grade 0, a mine and a shield, skills "125,233"
		assertEquals(View.INVISIBLE, pre.findViewById(R.id.rl_item_missile).getVisibility());
		assertEquals(View.VISIBLE, pre.findViewById(R.id.rl_item_mine).getVisibility());
		assertEquals(View.VISIBLE, pre.findViewById(R.id.rl_item_defense).getVisibility());
		assertEquals(View.INVISIBLE, pre.findViewById(R.id.rl_item_speed).getVisibility());

		pre.findViewById(R.id.prepare_layout).performClick();
		// Tapping prepare starts the countdown. waitForRace allows 12 s for the race and returns
		// its GameData.
		MulitPlayerData opponent = RenvengeSelectItemTest.waitForRace(pre, 12).getMulitPlayerData();
		// These values come from the server's rank-18 entry: car 5, grade 0 (not enhanced), and
		// items 2 and 3. As the asserts show, its skills "125,233" yield skill 12 at level 5 and
		// skill 23 at level 3.
		assertEquals(5, opponent.getEquipCarInfo().getCarIndex());
		assertFalse(opponent.getEquipCarInfo().isEnhanced());
		assertArrayEquals(new int[] { 2, 3 }, opponent.getEquipItemInfo().getEquipItemsId());
		assertEquals(5, opponent.getSkillTree().getSkillLV(12));
		assertEquals(3, opponent.getSkillTree().getSkillLV(23));
	}

	@Test
	public void challengeWithoutOilOffersOilWhichEndsUnpaid() throws Exception {
		// With no oil, the challenge button offers oil. Confirming opens a fee dialog, and
		// confirming that ends with a "支付失败" toast, oil still 0 and no activity started.
		PlayerInfo.getInstance().setOil(0);
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		row(list, 18).performClick();
		c.findViewById(R.id.challenge_btn).performClick();
		idle();
		Dialog buyOil = ShadowDialog.getLatestDialog();
		assertEquals(c.getString(R.string.buy_oil), text(buyOil, R.id.msg));
		buyOil.findViewById(R.id.dialog_right_button).performClick();
		idle();
		Dialog fee = ShadowDialog.getLatestDialog();
		fee.findViewById(R.id.dialog_right_button).performClick();
		idle();
		assertTrue(ShadowToast.showedToast("支付失败"));
		assertEquals(0, PlayerInfo.getInstance().getOil());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		Challenge c = challenge(null);
		// Gold market and enhance leave the screen open. The obtain market starts LuckDrawActivity
		// with "from" set to "challenge page" and finishes, so back and next each need a fresh
		// screen.
		c.findViewById(R.id.goldmarket).performClick();
		assertEquals(StoreBuyGold.class.getName(), started());
		((View) c.findViewById(R.id.img_enhance_romate).getParent()).performClick();
		assertEquals(ToolsEnhance.class.getName(), started());
		c.findViewById(R.id.obtainmarket).performClick();
		Intent luck = shadowOf(app()).getNextStartedActivity();
		assertEquals(LuckDrawActivity.class.getName(), luck.getComponent().getClassName());
		assertEquals("challenge page", luck.getStringExtra("from"));
		assertTrue(c.isFinishing());

		for (int button : new int[] { R.id.back, R.id.next }) {
			c = challenge(null);
			c.findViewById(button).performClick();
			assertEquals(SelectCar.class.getName(), started());
			assertTrue(c.isFinishing());
		}
	}

	@Test
	public void serverDownShowsServerError() throws Exception {
		// With GameServer stopped and nothing on the port, the load fails: the error text shows
		// and the list stays INVISIBLE.
		GameServer.stop();
		Challenge c = challenge(null);
		View error = c.findViewById(R.id.challenge_text_error);
		until(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, c.findViewById(R.id.challenge_list).getVisibility());
	}

	@Test
	public void serverFailureShowsTheErrorAndLetsThePlayerTryAgain() throws Exception {
		// A reply with only a code makes the load fail. Switching to revenge hides the error at
		// once and retries, and the retry fails the same way with the progress view GONE.
		serverAnswers("{\"code\":19}");
		Challenge c = challenge(null);
		View error = c.findViewById(R.id.challenge_text_error);
		until(() -> error.getVisibility() == View.VISIBLE);
		c.findViewById(R.id.imgBtnRevenge).performClick();
		assertEquals(View.INVISIBLE, error.getVisibility());
		until(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, c.findViewById(R.id.challenge_progress).getVisibility());
		Thread.sleep(500); // no fast click
		// After the pause, tapping the PK tab sets the static pkType back to 0.
		c.findViewById(R.id.imgBtnPk).performClick();
		assertEquals(0, Challenge.pkType);
	}

	@Test
	public void pkRefusedWithAnUnknownCodeShowsTheServerError() throws Exception {
		PlayerInfo.getInstance().setOil(5);
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		// The server is swapped after the list has loaded, so only the PK request gets the
		// code-only reply. The error shows, the latest dialog is closed and nothing starts.
		serverAnswers("{\"code\":7}");
		row(list, 17).performClick();
		c.findViewById(R.id.challenge_btn).performClick();
		View error = c.findViewById(R.id.challenge_text_error);
		until(() -> error.getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void opponentWithEmptySkillsIsListed() throws Exception {
		// Fields shared by both rows; only the opponent's skills string is empty.
		String row = "\"power\":5000,\"car\":1,\"grade\":0,\"state\":0,\"ispk\":0,\"awards\":[]";
		// The second row carries "me":1 and the player's name, which makes a two-row list.
		serverAnswers("{\"top\":[{\"id\":101,\"name\":\"疾风\",\"rank\":1,\"prank\":1,\"skills\":\"\"," + row
				+ "},{\"id\":1,\"name\":\"" + Constant.getUserName() + "\",\"rank\":2,\"prank\":2,\"me\":1," + row + "}],\"before\":[]}");
		ListView list = loaded(challenge(null), 2);
		ChallengerInfo opponent = (ChallengerInfo) list.getAdapter().getItem(0);
		assertEquals("疾风", opponent.mName);
		// An empty skills string still lists the opponent, with every skill at level 0.
		for (int skill : opponent.AIData.getSkillTree().getAllSkillIndex())
			assertEquals(0, opponent.AIData.getSkillTree().getSkillLV(skill));
	}

	private static JSONObject get(String query) throws Exception {
		// Calls the server directly at HttpUtil's URL for tag 3 plus the query, and parses the
		// body as JSON.
		return new JSONObject(new String(new URL(HttpUtil.getUrlByTag(3) + query).openStream().readAllBytes(), "UTF-8"));
	}

	@Test
	public void wonPkClimbsPastTheBeatenPlayer() throws Exception {
		Challenge c = challenge(null);
		ListView list = loaded(c, 20);
		ChallengerInfo me = (ChallengerInfo) list.getAdapter().getItem(19);
		ChallengerInfo npc = (ChallengerInfo) list.getAdapter().getItem(18);
		c.finish();
		// the race as its stand-in ends it: the server learns of the won PK, "pkresult" names the beaten player
		long pkid = get("&cmd=2&type=0&who=" + me.mId + "&target=" + npc.mId).getLong("pkid");
		get("&cmd=3&win=1&pkid=" + pkid);
		try (FileOutputStream out = app().openFileOutput("pkresult", Context.MODE_PRIVATE)) {
			out.write(new JSONObject().put("target", npc.mId).toString().getBytes("UTF-8"));
		}
		PlayerInfo.getInstance().pkGiftLostCount = 3; // a miss now gives fragment 1 too

		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // the player taps through the race
		// backFromRace with ranking 1 is what the race hands back after a win, as
		// RenvengeSelectItemTest checks.
		c = challenge(new Intent(app(), Challenge.class).putExtra("backFromRace", true).putExtra("ranking", 1));
		list = loaded(c, 20);
		ListView shown = list;
		// The climb is done when row 18 has ranking 19 and holds the player's name; for example,
		// the player moves from position 19 to 18 and the beaten opponent drops to 19.
		BooleanSupplier climbed = () -> ((ChallengerInfo) shown.getAdapter().getItem(18)).mRanking == 19
				&& Constant.getUserName().equals(name(shown, 18)); // the new list, after the climb
		// Advances the paused main looper by 100 ms up to 40 times, 4 s of scheduled time, so the
		// delayed steps of the climb run.
		for (int i = 0; i < 40 && !climbed.getAsBoolean(); i++)
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(climbed.getAsBoolean());
		assertTrue(ShadowLog.getLogsForTag("MyAdapter").stream().anyMatch(l -> l.msg.equals("change playPosition:19"))); // from the old row
		assertEquals(npc.mName, name(list, 19));

		// Counts the fragments owned; exactly one must come from the PK gift.
		int fragments = 0;
		for (boolean have : PlayerInfo.getInstance().getFragments())
			fragments += have ? 1 : 0;
		assertEquals(1, fragments); // givePkGift
	}

	@Test
	public void tasksFromServerAreStoredAndListed() throws Exception {
		Challenge c = challenge(null);
		ListView notices = c.findViewById(R.id.notice_list);
		// The notice list fills with the server's three tasks, which are also saved to the
		// database.
		until(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 3);
		List<Tasks> tasks = PersisitenceHelper.getSingleton().findTasks();
		assertEquals(3, tasks.size());
		assertEquals(2, tasks.get(1).getTaskId());
		View login = notices.getAdapter().getView(1, null, notices);
		assertEquals("登录有礼", text(login, R.id.title));
		// Clicking the login task opens its detail dialog and changes its stored status to "2".
		notices.performItemClick(login, 1, 1);
		assertEquals("登录有礼", text(ShadowDialog.getLatestDialog(), R.id.item_activity_title));
		assertEquals("2", PersisitenceHelper.getSingleton().findTasks().get(1).getStatus());
	}
}
