/*
 * Checks that the help and about screens both close: help on the Back key, about on a tap of the
 * control labelled with the menu_back string, each left finishing afterwards.
 */
package com.belletra.jsbc.view2d.help;

import static com.belletra.jsbc.main.MainActivityTest.pressBack;
import static com.belletra.jsbc.main.MainActivityTest.tap;
import static org.junit.Assert.*;

import com.belletra.AppTest;
import com.belletra.jsbc.view2d.about.About;
import com.yueyou.sksc3d.uc.R;

import org.junit.Test;

public class HelpTest extends AppTest {

	@Test
	public void helpAndAboutBackClose() {
		Help help = open(Help.class, null);
		pressBack(help);
		assertTrue(help.isFinishing());
		About about = open(About.class, null);
		tap(about, R.string.menu_back);
		assertTrue(about.isFinishing());
	}
}
