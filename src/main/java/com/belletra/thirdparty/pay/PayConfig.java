/*
 * Two public flags set by the two-argument constructor; the no-argument constructor leaves both
 * false.
 */
package com.belletra.thirdparty.pay;

public class PayConfig {

	public boolean autoPauseGame;

	public boolean autoResumeGame;

	public PayConfig() {
	}

	public PayConfig(boolean autoPauseGame, boolean autoResumeGame) {
		this.autoPauseGame = autoPauseGame;
		this.autoResumeGame = autoResumeGame;
	}
}
