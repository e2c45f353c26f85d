/*
 * Checks that pressing Back on the map selection screen both finishes it and starts SelectCar as
 * the next activity, so the player lands back on car choice.
 */
package com.belletra.jsbc.view2d.selectmap;

import static com.belletra.jsbc.main.MainActivityTest.next;
import static com.belletra.jsbc.main.MainActivityTest.pressBack;
import static org.junit.Assert.*;

import com.belletra.AppTest;
import com.belletra.jsbc.view2d.selectcar.SelectCar;

import org.junit.Test;

public class SelectMapTest extends AppTest {

	@Test
	public void backReturnsToSelectCar() {
		SelectMap map = open(SelectMap.class, null);
		pressBack(map);
		assertEquals(SelectCar.class.getName(), next().getComponent().getClassName());
		assertTrue(map.isFinishing());
	}
}
