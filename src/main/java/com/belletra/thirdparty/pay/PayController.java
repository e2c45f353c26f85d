/*
 * Two callbacks with no arguments or results; the implementer decides what pausing and resuming
 * do.
 */
package com.belletra.thirdparty.pay;

/**
 * Fee 计费前后暂停、恢复游戏
 */
public interface PayController {

	void pauseGame();

	void resumeGame();
}
