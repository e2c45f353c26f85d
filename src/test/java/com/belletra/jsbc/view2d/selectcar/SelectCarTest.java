/*
 * Checks car selection: the shown image follows the owned cars as next and prev cycle through
 * them, and the chosen car becomes the saved CAR_ID. The screen's buttons and Back start
 * Challenge, SelectMap or MainActivity.
 */
package com.belletra.jsbc.view2d.selectcar;

import static com.belletra.jsbc.main.MainActivityTest.next;
import static com.belletra.jsbc.main.MainActivityTest.pressBack;
import static com.belletra.jsbc.main.MainActivityTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.belletra.AppTest;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.util.Util;
import com.yueyou.sksc3d.uc.R;

import org.junit.Test;

public class SelectCarTest extends AppTest {

	/**
	 * Reads which drawable resource the car image was built from, to compare with Util.getCarImg
	 * for a car id.
	 */
	private static int shownCar(SelectCar screen) {
		return shadowOf(((ImageView) screen.findViewById(R.id.selectcar_car)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void switchesOwnedCarsAndLeadsOn() throws Exception {
		// Gives the player car 3 next to the starting car 0 before the screen opens, so there are
		// two cars to cycle through.
		restart().car.add(3);
		SelectCar screen = open(SelectCar.class, null);
		assertEquals(Util.getCarImg(0), shownCar(screen));
		tap(screen, R.string.selectcar_next);
		assertEquals(Util.getCarImg(3), shownCar(screen));
		// CAR_ID is stored as soon as next is tapped, since a restart reads 3 back.
		assertEquals(3, restart().CAR_ID);
		// Next from the last owned car wraps back to car 0.
		tap(screen, R.string.selectcar_next);
		assertEquals(0, PlayerInfo.getInstance().CAR_ID);
		tap(screen, R.string.selectcar_prev);
		assertEquals(3, PlayerInfo.getInstance().CAR_ID);

		tap(screen, R.string.selectcar_challenge);
		assertEquals(Challenge.class.getName(), next().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		screen = open(SelectCar.class, null);
		tap(screen, R.string.selectcar_select_map);
		assertEquals(SelectMap.class.getName(), next().getComponent().getClassName());
		screen = open(SelectCar.class, null);
		pressBack(screen);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
