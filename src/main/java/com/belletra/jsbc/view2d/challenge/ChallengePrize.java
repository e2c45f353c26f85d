package com.belletra.jsbc.view2d.challenge;

import java.io.Serializable;

/**
 * One reward of a challenge: type (0 gold, 1 missile, 2 mine, 3 defense, 4 speed, 5 big bomb,
 * 404 oil, 30-34 special attributes) and count.
 */
public class ChallengePrize implements Serializable {

	private static final long serialVersionUID = 1L;

	public int type;
	public int num;

	public ChallengePrize() {
	}

	public ChallengePrize(int type, int num) {
		this.type = type;
		this.num = num;
	}
}
