/*
 * Serializable record of one PK race: the opponent's and the player's ids, the prizes at stake and
 * the pk id.
 */
package com.belletra.jsbc.view2d.challenge;

import java.io.Serializable;

/**
 * PK比赛的双方, 奖品和pkid
 */
public class ChallengeRaceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 对手id
	public int mulitPlayerId;
	public int playerId;
	public ChallengePrize[] prize;
	public long pkid;
}
