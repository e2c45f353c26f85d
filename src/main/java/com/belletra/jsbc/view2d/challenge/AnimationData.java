/*
 * Stores a challenger list and an NPC id behind plain getters and setters; the id is -1 until
 * setNpcId is called.
 */
package com.belletra.jsbc.view2d.challenge;

import java.util.ArrayList;

class AnimationData {
	private ArrayList<ChallengerInfo> oldListData;
	private int mNpcId = -1;

	public ArrayList<ChallengerInfo> getOldListData() {
		return oldListData;
	}

	public void setOldListData(ArrayList<ChallengerInfo> oldListData) {
		this.oldListData = oldListData;
	}

	public void setNpcId(int id) {
		mNpcId = id;
	}

	public int getNpcId() {
		return mNpcId;
	}

}
