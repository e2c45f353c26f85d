// Stand-in for the China Mobile game billing SDK: only its music setting is asked for, and it is on.
package cn.cmgame.billing.api;

public class GameInterface {

	public static boolean isMusicEnabled() {
		return true;
	}
}
