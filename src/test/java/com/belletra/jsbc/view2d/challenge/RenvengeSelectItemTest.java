/*
 * Tests RenvengeSelectItem, the screen before a race, for PK (pkType 0) and revenge (pkType 1). It
 * covers the names, cars and items shown, picking items within the open slots, and the countdown
 * that takes oil and starts GameActivity. It also covers the revenge awards and their
 * descriptions, Back, and the path from a finished race back to Challenge. intent builds the
 * extras the screen reads and first sets the static Challenge.pkType. waitForRace polls in real
 * time because the countdown runs on a thread, while clock advances the paused main looper for
 * delayed posts.
 */
package com.belletra.jsbc.view2d.challenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletra.AppTest;
import com.belletra.f3d.framework.GameActivity;
import com.belletra.jsbc.play.data.EquipItemInfo;
import com.belletra.jsbc.play.data.GameData;
import com.belletra.jsbc.play.data.RaceDescriptor;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.yueyou.sksc3d.uc.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class RenvengeSelectItemTest extends AppTest {

	/**
	 * The cup and race pairs a PK race may use. The started race's cupIndex and raceIndex must
	 * form one of them.
	 */
	private static final List<String> TRACKS = Arrays.asList("1,2", "3,2", "4,1", "4,2", "5,1", "7,1", "8,2", "8,3",
			"9,1", "11,1", "12,1", "13,1", "13,3", "14,3");

	private final Application app = RuntimeEnvironment.getApplication();

	/** The Intent Challenge.entryChallengeSelectItem builds. */
	private Intent intent(int pkType) {
		// pkType is static on Challenge, so it must be set before the screen is created.
		Challenge.pkType = pkType;
		ChallengerInfo npc = new ChallengerInfo();
		npc.mId = 7;
		npc.mName = "对手";
		npc.mUseCarIndex = 2;
		// One prize of type 0; the revenge test expects that the race adds a final prize after it.
		npc.mPrize = new ChallengePrize[] { new ChallengePrize(0, 1000) };
		npc.AIData.setEquipItemInfo(new EquipItemInfo(new EquipItemInfo.EquipItem[] {
				new EquipItemInfo.EquipItem(1, 0, true), new EquipItemInfo.EquipItem(4, 0, false) }));
		ChallengerInfo me = new ChallengerInfo();
		me.mId = 9;
		me.mName = "我";
		me.mType = 1;
		Bundle bundle = new Bundle();
		bundle.putSerializable("npc", npc);
		bundle.putSerializable("player", me);
		bundle.putLong("pkid", 33);
		return new Intent(app, RenvengeSelectItem.class).putExtras(bundle);
	}

	private RenvengeSelectItem open(int pkType) {
		return open(RenvengeSelectItem.class, intent(pkType));
	}

	/** Waits in real time (the countdown is a thread) until the screen starts the race. */
	static GameData waitForRace(RenvengeSelectItem screen, int seconds) throws Exception {
		// Runs the looper and peeks every 50 ms until an activity has been started or the time is
		// up. Peeking leaves the Intent queued.
		for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end;) {
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			if (next != null) {
				// Any started activity must be GameActivity and the screen must be finishing. The
				// GameData is read from the Handler3D.EXTRA_GAME_DATA extra.
				assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
				assertTrue(screen.isFinishing());
				return (GameData) next.getSerializableExtra(Handler3D.EXTRA_GAME_DATA);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no race started");
	}

	private static void clock(long ms) {
		// idleFor moves the paused main looper's clock on and runs the messages due within ms,
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int resId(ImageView view) {
		// The resource id the drawable was made from, so images are compared by id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pkShowsBothSidesAndBeginTakesOilThenRaces() throws Exception {
		RenvengeSelectItem s = open(0);
		assertEquals("对手", ((TextView) s.findViewById(R.id.tvRevengeEnemy)).getText().toString());
		assertEquals("我", ((TextView) s.findViewById(R.id.tvRevengeMyself)).getText().toString());
		assertNotNull(((ImageView) s.findViewById(R.id.revenge_item_left_img)).getDrawable());
		assertEquals(R.drawable.challenge_car_0, resId((ImageView) s.findViewById(R.id.revenge_item_right_img)));
		assertEquals(View.VISIBLE, s.findViewById(R.id.rl_item_missile).getVisibility());
		assertEquals(View.INVISIBLE, s.findViewById(R.id.rl_item_speed).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.revenge_item_right_missile).getVisibility());
		assertEquals(View.INVISIBLE, s.findViewById(R.id.djs).getVisibility());
		ViewGroup oil = s.findViewById(R.id.youtongLayout);
		// A new player starts with 5 oil, shown as num_25_px_5.
		assertEquals(R.drawable.num_25_px_5, resId((ImageView) oil.getChildAt(0)));

		// Begin takes one oil at once: the digit turns to 4, prepare is disabled, and 4 is saved
		// together with an oil date.
		s.findViewById(R.id.prepare_layout).performClick();
		assertEquals(R.drawable.num_25_px_4, resId((ImageView) oil.getChildAt(0)));
		assertFalse(s.findViewById(R.id.prepare_layout).isEnabled());
		assertEquals(4, restart().getOil());
		assertTrue(PlayerInfo.getInstance().getOilDate() > 0);

		// both ready: the count is cut to 4, so the race starts within the NPC's 5 s and 4 more
		GameData race = waitForRace(s, 12);
		assertEquals(View.VISIBLE, s.findViewById(R.id.djs).getVisibility());
		// When the race starts, the countdown shows 0.
		assertEquals(R.drawable.num_25_px_0, resId((ImageView) s.findViewById(R.id.djs)));
		// Oil stays at 4 because Begin already took the one unit.
		assertEquals(4, PlayerInfo.getInstance().getOil());
		assertEquals(RaceDescriptor.RaceMode.MULIT, race.getRaceDescriptor().mode);
		assertEquals(0, race.getPkType());
		// Only membership in TRACKS is checked, not which track was chosen.
		assertTrue(TRACKS.contains(race.getRaceDescriptor().cupIndex + "," + race.getRaceDescriptor().raceIndex));
		// The race info carries the intent's data: opponent 7, player 9, pkid 33 and the single
		// prize.
		assertEquals(7, race.getcChallengeRaceInfo().mulitPlayerId);
		assertEquals(9, race.getcChallengeRaceInfo().playerId);
		assertEquals(33, race.getcChallengeRaceInfo().pkid);
		assertEquals(1, race.getcChallengeRaceInfo().prize.length);
	}

	@Test
	public void itemPicksStopAtTheOpenSlots() {
		PlayerInfo.getInstance().setAvailableSlot(2); // one item to pick
		RenvengeSelectItem s = open(0);
		View missile = s.findViewById(R.id.revenge_item_right_missile);
		View mine = s.findViewById(R.id.revenge_item_right_mine);
		// The mine pick is refused while the missile holds the one slot. Unpicking the missile
		// frees the slot, so the mine can take it.
		missile.performClick();
		mine.performClick(); // no slot left
		assertEquals(View.VISIBLE, s.findViewById(R.id.revenge_item_right_missile_gou).getVisibility());
		assertNotEquals(View.VISIBLE, s.findViewById(R.id.revenge_item_right_mine_gou).getVisibility());
		missile.performClick();
		mine.performClick();
		assertNotEquals(View.VISIBLE, s.findViewById(R.id.revenge_item_right_missile_gou).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.revenge_item_right_mine_gou).getVisibility());
	}

	@Test
	public void countdownFrom20PausesAndTakesOilWithoutBegin() throws Exception {
		// Built with a controller so the test can pause and resume the screen.
		ActivityController<RenvengeSelectItem> c = Robolectric.buildActivity(RenvengeSelectItem.class, intent(0)).setup();
		RenvengeSelectItem s = c.get();
		ImageView djs = s.findViewById(R.id.djs);
		long start = System.currentTimeMillis();
		// Paused for 3 s of real time; the count must not move on while the screen is away.
		c.pause();
		Thread.sleep(3000);
		c.resume();
		// Polls for up to 18 s until the countdown digit becomes visible.
		while (djs.getVisibility() != View.VISIBLE && System.currentTimeMillis() - start < 18000) {
			Thread.sleep(50);
			idle();
		}
		// 11 ticks from 20 to the first digit, 9, plus the 3 s away
		assertTrue(System.currentTimeMillis() - start >= 13000);
		assertEquals(R.drawable.num_25_px_9, resId(djs));
		// The oil is still 5 while counting. Without Begin, it is taken when the race starts,
		// leaving 4 after restart().
		assertEquals(5, PlayerInfo.getInstance().getOil());

		waitForRace(s, 12);
		assertEquals(4, restart().getOil());
	}

	@Test
	public void revengeShowsAwardsAndNextRaces() throws Exception {
		RenvengeSelectItem s = open(1);
		// Revenge shows the awards and hides the prepare button.
		assertEquals(View.VISIBLE, s.findViewById(R.id.awardsLayout).getVisibility());
		assertEquals(View.INVISIBLE, s.findViewById(R.id.prepare_layout).getVisibility());
		clock(1000); // the cars drive in, then the revenge light runs
		assertTrue(s.findViewById(R.id.light_bg).getBackground() instanceof AnimationDrawable);
		View box = s.findViewById(R.id.rlAwardDescripe);
		assertEquals(View.INVISIBLE, box.getVisibility());

		// Each award button shows its description in rlAwardDescripe. After ibOilbox, the box is
		// still up 1.5 s later and gone 0.6 s after that.
		s.findViewById(R.id.ibGreed).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(s.getString(R.string.award_greed_desc),
				((TextView) s.findViewById(R.id.txtAwardDescripe)).getText().toString());
		clock(1500);
		s.findViewById(R.id.ibOilbox).performClick();
		clock(1500);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(s.getString(R.string.award_oilbox_desc),
				((TextView) s.findViewById(R.id.txtAwardDescripe)).getText().toString());
		clock(600);
		assertEquals(View.INVISIBLE, box.getVisibility());

		// Next starts the race within 1 s and takes no oil.
		s.findViewById(R.id.next).performClick();
		GameData race = waitForRace(s, 1);
		assertEquals(1, race.getPkType());
		assertEquals(7, race.getcChallengeRaceInfo().mulitPlayerId);
		ChallengePrize[] prize = race.getcChallengeRaceInfo().prize;
		// The intent's type-0 prize comes first, and the revenge race adds a last prize whose type
		// lies from 30 to 34.
		assertEquals(0, prize[0].type);
		assertTrue(prize[prize.length - 1].type >= 30 && prize[prize.length - 1].type <= 34);
		assertEquals(5, PlayerInfo.getInstance().getOil());
	}

	@Test
	public void backReturnsToChallenge() {
		RenvengeSelectItem s = open(0);
		// Back returns to Challenge and finishes without taking oil.
		s.findViewById(R.id.back).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Challenge.class.getName(), next.getComponent().getClassName());
		assertTrue(s.isFinishing());
		assertEquals(5, PlayerInfo.getInstance().getOil());
	}

	@Test
	public void raceWonOrLostReturnsToChallenge() throws Exception {
		File pkresult = new File(app.getFilesDir(), "pkresult");
		for (boolean win : new boolean[] { true, false }) {
			// The file is deleted first, so its absence after a loss proves that a loss writes
			// none.
			pkresult.delete();
			GameData data = GameData.create(RaceDescriptor.RaceMode.MULIT, 0);
			ChallengeRaceInfo info = new ChallengeRaceInfo();
			info.mulitPlayerId = 7;
			info.playerId = 9;
			info.pkid = 33;
			data.setcChallengeRaceInfo(info);
			// GameActivity is opened directly with MULIT GameData that carries ids 7 and 9 and
			// pkid 33.
			Activity race = open(GameActivity.class, new Intent(app, GameActivity.class).putExtra(Handler3D.EXTRA_GAME_DATA, data));
			findButton((ViewGroup) race.findViewById(android.R.id.content), win ? "比赛获胜" : "比赛失败").performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(Challenge.class.getName(), next.getComponent().getClassName());
			assertTrue(next.getBooleanExtra("backFromRace", false));
			// A win returns ranking 1, and a loss returns any other value.
			assertEquals(win, next.getIntExtra("ranking", 0) == 1);
			assertEquals(win, pkresult.exists());
			if (win) {
				// A win writes pkresult with the opponent's id, 7, as target.
				assertEquals(7, new JSONObject(new String(Files.readAllBytes(pkresult.toPath()), "UTF-8")).getInt("target"));
			}
		}
	}

	/**
	 * Depth-first search for a Button with exactly this text. Returns null if there is none.
	 */
	private static Button findButton(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && text.equals(((Button) v).getText().toString()))
				return (Button) v;
			if (v instanceof ViewGroup) {
				Button b = findButton((ViewGroup) v, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
