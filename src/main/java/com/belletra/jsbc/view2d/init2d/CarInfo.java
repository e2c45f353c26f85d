/*
 * Immutable row of the car table: base power, power after enhancement, and six flags for the
 * fragments needed to assemble the car.
 */
package com.belletra.jsbc.view2d.init2d;

/**
 * 车辆表中的一行：战斗力、强化后战斗力、合成所需碎片
 */
public class CarInfo {

	private int power;
	private int powerEnchanced;
	private boolean[] fragments;

	public CarInfo(int power, int powerEnchanced, boolean[] fragments) {
		this.power = power;
		this.powerEnchanced = powerEnchanced;
		this.fragments = fragments;
	}

	public int getPower() {
		return power;
	}

	public int getPowerEnchanced() {
		return powerEnchanced;
	}

	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public boolean[] getFragments() {
		return fragments;
	}
}
