/*
 * Tests that item ids passed to PlayerInfo.setPlayerInfoByItemId land in the matching counters of
 * the shared PlayerInfo.Info. It also checks that these grants, and fields set directly and then
 * written by Init.save, come back after restart(). restart() hands out a new Info object, so each
 * check after it reads stored data rather than the live instance.
 */
package com.belletra.jsbc.view2d.init2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belletra.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayerInfoTest extends AppTest {

	private Context app;

	@Before
	public void newPlayer() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void grantSurvivesRestart() throws Exception {
		// Kept to show that restart() swaps in a different Info object.
		PlayerInfo.Info before = PlayerInfo.getInstance();
		PlayerInfo.setPlayerInfoByItemId(app, 0, 3000000);
		PlayerInfo.setPlayerInfoByItemId(app, 311, 1);

		PlayerInfo.Info p = restart();
		assertNotSame(before, p);
		assertEquals(3000000, p.getMoney());
		// Item 311 sets fragment index 2, so the fragment index is the item id minus 309.
		assertTrue(p.getFragments()[2]);

		// Changing fields directly does not store them; Init.save writes them before the next
		// restart.
		p.CAR_ID = 2;
		p.car.add(2);
		p.skillTree.setSkillLv(12, 3);
		p.mNewPlayerGift = false;
		Init.save(app);

		p = restart();
		assertEquals(3000000, p.getMoney());
		assertEquals(2, p.CAR_ID);
		assertTrue(p.car.contains(2));
		assertEquals(3, p.skillTree.getSkillLV(12));
		assertFalse(p.mNewPlayerGift);
	}

	@Test
	public void grantByItemId() throws Exception {
		int[] ids = { 0, 1, 2, 3, 4, 5, 401, 404 };
		// Each id gets its index plus 10, so id 0 receives 10, id 401 receives 16 and id 404
		// receives 17, matching the assertions below.
		for (int i = 0; i < ids.length; i++)
			PlayerInfo.setPlayerInfoByItemId(app, ids[i], i + 10);
		PlayerInfo.Info p = PlayerInfo.getInstance();
		assertEquals(10, p.getMoney());
		assertEquals(11, p.getItemMissile());
		assertEquals(12, p.getItemMine());
		assertEquals(13, p.getItemDefense());
		assertEquals(14, p.getItemSpeedUp());
		assertEquals(15, p.getItemBig());
		assertEquals(16, p.getCup());
		// Oil is expected to be 5 above the granted 17, the amount the test assumes a new player
		// already holds.
		assertEquals(5 + 17, p.getOil());

		// fragments 309-314: the car made of all six comes with the last one, once
		for (int id = 309; id <= 313; id++)
			PlayerInfo.setPlayerInfoByItemId(app, id, 1);
		assertFalse(p.car.contains(6));
		PlayerInfo.setPlayerInfoByItemId(app, 314, 1);
		PlayerInfo.setPlayerInfoByItemId(app, 314, 1);
		for (boolean got : p.getFragments())
			assertTrue(got);
		// Car 6 sits once, at index 1 after the player's first car; granting 314 a second time
		// adds no copy, since its first and last positions match.
		assertEquals(1, p.car.indexOf(6));
		assertEquals(p.car.size() - 1, p.car.lastIndexOf(6));

		// an unknown id grants nothing
		PlayerInfo.setPlayerInfoByItemId(app, 999, 50);
		assertEquals(10, p.getMoney());
		assertEquals(16, p.getCup());
		// Two cars remain: the starting one and car 6.
		assertEquals(2, p.car.size());
	}
}
