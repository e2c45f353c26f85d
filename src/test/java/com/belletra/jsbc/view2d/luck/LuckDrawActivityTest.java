/*
 * Drives the lucky-draw screen under Robolectric. It opens from each caller name passed in the
 * "from" extra and shows seven cards. A timed draw keeps only the centre card and grants exactly
 * one prize, and Back starts the screen that matches the caller. FROM and BACK_TO are parallel
 * arrays, so index i of one pairs with index i of the other.
 */
package com.belletra.jsbc.view2d.luck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletra.AppTest;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.skill.ToolsEnhance;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.yueyou.sksc3d.uc.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LuckDrawActivityTest extends AppTest {

	private static final String[] FROM = { "MainActivity", "challenge page", "select car page", "ToolsEnhance" };
	private static final Class<?>[] BACK_TO = { MainActivity.class, Challenge.class, StoreBuyGold.class, ToolsEnhance.class };

	/**
	 * The caller name goes in the "from" extra, which also decides where Back leads.
	 */
	private static LuckDrawActivity openFrom(String from) {
		return open(LuckDrawActivity.class, new Intent(RuntimeEnvironment.getApplication(), LuckDrawActivity.class).putExtra("from", from));
	}

	/**
	 * The order is fixed so the before and after arrays compare position by position: gold, then
	 * the five item kinds.
	 */
	private static int[] counts() {
		PlayerInfo.Info p = PlayerInfo.getInstance();
		return new int[] { p.getMoney(), p.getItemMissile(), p.getItemMine(), p.getItemDefense(), p.getItemSpeedUp(), p.getItemBig() };
	}

	/**
	 * Asks the adapter for a fresh view at position i and returns its bitmap, or null when that
	 * card has no face, which is how a cleared card shows.
	 */
	private static Bitmap card(Gallery gallery, int i) {
		Drawable face = ((ImageView) gallery.getAdapter().getView(i, null, gallery)).getDrawable();
		return face == null ? null : ((BitmapDrawable) face).getBitmap();
	}

	@Test
	public void opensWithSevenCardsFromEachCaller() {
		for (String from : FROM) {
			Gallery gallery = (Gallery) openFrom(from).findViewById(R.id.luck_gallery);
			assertEquals(7, gallery.getCount());
			// Every card has a face on opening, whichever caller is named.
			for (int i = 0; i < 7; i++)
				assertNotNull(from, ((ImageView) gallery.getAdapter().getView(i, null, gallery)).getDrawable());
		}
	}

	@Test
	public void drawPlaysTheStepsAndGrantsOnePrize() throws Exception {
		LuckDrawActivity screen = openFrom("MainActivity");
		TextView result = (TextView) screen.findViewById(R.id.luck_result);
		Gallery gallery = (Gallery) screen.findViewById(R.id.luck_gallery);
		List<Bitmap> faces = new ArrayList<Bitmap>();
		for (int i = 0; i < 7; i++)
			faces.add(card(gallery, i));
		int[] before = counts();
		// The wait below allows at most 60 × 100 ms = 6 s of looper time, more than the 2.5 s the
		// five steps take, and stops as soon as a result text appears.
		screen.findViewById(R.id.luck_draw).performClick();
		// five steps of 500 ms each, driven by the main looper's clock
		for (int i = 0; i < 60 && result.getText().length() == 0; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue("no result shown", result.getText().length() > 0);
		// Index 3 is the centre of the seven, and its face must be one of the faces captured
		// before the draw.
		for (int i = 0; i < 7; i++) // the other cards are cleared, the centre one turns to a prize face
			assertTrue(i == 3 ? faces.contains(card(gallery, 3)) : card(gallery, i) == null);
		// Reloads player data so the counts show what the draw stored, not just the live object.
		restart();
		int[] after = counts();
		int changed = 0;
		for (int i = 0; i < before.length; i++) {
			if (after[i] != before[i]) {
				changed++;
				// The result text ends with "× n", where n is how much the one changed count rose.
				assertTrue(result.getText().toString().endsWith("× " + (after[i] - before[i])));
			}
		}
		assertEquals(1, changed);
		// The draw button is enabled again once the draw is over.
		assertTrue(screen.findViewById(R.id.luck_draw).isEnabled());
	}

	@Test
	public void backReopensTheCaller() {
		for (int i = 0; i < FROM.length; i++) {
			LuckDrawActivity screen = openFrom(FROM[i]);
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			// Back on this screen starts the caller's activity as well as finishing.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(BACK_TO[i].getName(), next.getComponent().getClassName());
		}
	}
}
