/*
 * Immutable shop entry. The name matches a shop page tag, costGold is the gold price, and the five
 * counts say how many of each item one purchase gives.
 */
package com.belletra.jsbc.view2d.init2d;

/**
 * 商店中用金币购买的道具：名称（对应商店页面的 tag）、价格和给予的各道具数量
 */
public class ShopItem {

	private String name;
	private int costGold;
	private int missle;
	private int mine;
	private int defense;
	private int speedup;
	private int big;

	public ShopItem(String name, int costGold, int missle, int mine, int defense, int speedup, int big) {
		this.name = name;
		this.costGold = costGold;
		this.missle = missle;
		this.mine = mine;
		this.defense = defense;
		this.speedup = speedup;
		this.big = big;
	}

	public String getName() {
		return name;
	}

	public int getCostGold() {
		return costGold;
	}

	public int getMissle() {
		return missle;
	}

	public int getMine() {
		return mine;
	}

	public int getDefense() {
		return defense;
	}

	public int getSpeedup() {
		return speedup;
	}

	public int getBig() {
		return big;
	}
}
