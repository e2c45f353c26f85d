/*
 * Loads the player save once per process. getInstance() reads Info from Init.SAVE_FILE through the
 * application context and caches it, so every caller shares and changes the same Info, which
 * Init.save() writes back. A missing or unreadable file yields a fresh Info. setPlayerInfoByItemId
 * adds a reward by item id to that shared Info, grants car 6 once all its required fragments are
 * held, and then saves.
 */
package com.belletra.jsbc.view2d.init2d;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

import com.belletra.jsbc.main.CmgameApplication;
import com.belletra.jsbc.play.normalrace.SkillTree;

/**
 * 玩家存档。getInstance() 第一次调用时从 Init.save 写的私有文件读回，没有存档时为新玩家
 */
public class PlayerInfo {

	private static Info sInfo;

	/**
	 * This is synchronized so that two threads asking first do not both load and end up holding
	 * different Info objects.
	 */
	public static synchronized Info getInstance() {
		if (sInfo == null) {
			sInfo = load(CmgameApplication.getInstance());
		}
		return sInfo;
	}

	private static Info load(Context context) {
		// It shares the class lock with Init.save, so a read never overlaps a save made in this
		// process.
		synchronized (PlayerInfo.class) {
			try {
				ObjectInputStream in = new ObjectInputStream(context.openFileInput(Init.SAVE_FILE));
				try {
					return (Info) in.readObject();
				} finally {
					in.close();
				}
			} catch (java.io.FileNotFoundException e) {
				return new Info();
			} catch (Exception e) {
				Log.e("PlayerInfo", "load failed, new player", e);
				return new Info();
			}
		}
	}

	/**
	 * 按道具id给玩家道具并保存：0 金币, 1 导弹, 2 地雷, 3 防御, 4 加速, 5 大如意,
	 * 309-314 法拉利碎片1-6, 401 奖杯, 404 油桶
	 */
	public static void setPlayerInfoByItemId(Context context, int itemId, int num) {
		Info info = getInstance();
		switch (itemId) {
		case 0:
			info.setMoney(info.getMoney() + num);
			break;
		case 1:
			info.setItemMissile(info.getItemMissile() + num);
			break;
		case 2:
			info.setItemMine(info.getItemMine() + num);
			break;
		case 3:
			info.setItemDefense(info.getItemDefense() + num);
			break;
		case 4:
			info.setItemSpeedUp(info.getItemSpeedUp() + num);
			break;
		case 5:
			info.setItemBig(info.getItemBig() + num);
			break;
		case 309:
		case 310:
		case 311:
		case 312:
		case 313:
		case 314:
			// Fragment ids 309-314 map to indexes 0-5, e.g. 311 sets index 2. num is ignored,
			// since a fragment is either held or not.
			info.getFragments()[itemId - 309] = true;
			// 集齐法拉利的碎片即得到6号车
			boolean[] needs = Init.ALL_CAR.get(6).getFragments();
			boolean all = true;
			// Only the fragments car 6 marks as needed are checked, and the loop stops at the
			// first one missing.
			for (int i = 0; i < needs.length; i++) {
				if (needs[i] && !info.getFragments()[i]) {
					all = false;
					break;
				}
			}
			// The contains check keeps a repeated fragment from adding car 6 twice.
			if (all && !info.car.contains(6)) {
				info.car.add(6);
			}
			break;
		case 401:
			info.setCup(info.getCup() + num);
			break;
		case 404:
			info.setOil(info.getOil() + num);
			break;
		default:
			Log.w("PlayerInfo", "unknown item id: " + itemId);
			// Unknown ids return before the save, so nothing is written.
			return;
		}
		Init.save(context);
	}

	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 当前使用的车 */
		public int CAR_ID = 0;
		/** 拥有的车，第一辆是0号车 */
		public List<Integer> car = new ArrayList<Integer>();
		/** 已强化的车 */
		public List<Integer> strengCar = new ArrayList<Integer>();
		public List<MapSave> map = new ArrayList<MapSave>();
		public SkillTree skillTree = new SkillTree();
		/** 道具冷却：0 导弹, 1 地雷, 2 护盾, 3 加速 */
		public long[] toolslastUsedTime = new long[4];

		public boolean mNewPlayerGift = true;
		public long mLastLoginDate = 0;
		public boolean isVoiceEnable = true;

		/** 需要复仇的次数 */
		public int neededrevenge = 0;
		/** 失败者印记的到期时间 */
		public long revengedate = 0;
		public int pkGiftLostCount = 0;
		/** 特殊属性，0 表示没有 */
		public int spacialattr = 0;

		private int money = 0;
		private int cup = 0;
		/**
		 * A new player starts with five oil. oilDate 0 tells MyProgressBar that no refill period
		 * is running yet.
		 */
		private int oil = 5;
		private long oilDate = 0;
		private int itemMissile = 0;
		private int itemMine = 0;
		private int itemDefense = 0;
		private int itemSpeedUp = 0;
		private int itemBig = 0;
		private int overTime = 0;
		private int mDouble = 0;
		private int buyNewPlayerGift = 0;
		private int availableSlot = 5;
		/** 法拉利碎片1-6 */
		private boolean[] fragments = new boolean[6];

		/**
		 * A new player owns car 0 and has maps 1 to 10, each with three mode slots at time 0.
		 */
		public Info() {
			car.add(0);
			for (int id = 1; id <= 10; id++) {
				map.add(new MapSave(id, 3));
			}
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public int getCup() {
			return cup;
		}

		public void setCup(int cup) {
			this.cup = cup;
		}

		public int getOil() {
			return oil;
		}

		public void setOil(int oil) {
			this.oil = oil;
		}

		public long getOilDate() {
			return oilDate;
		}

		public void setOilDate(long oilDate) {
			this.oilDate = oilDate;
		}

		public int getItemMissile() {
			return itemMissile;
		}

		public void setItemMissile(int itemMissile) {
			this.itemMissile = itemMissile;
		}

		public int getItemMine() {
			return itemMine;
		}

		public void setItemMine(int itemMine) {
			this.itemMine = itemMine;
		}

		public int getItemDefense() {
			return itemDefense;
		}

		public void setItemDefense(int itemDefense) {
			this.itemDefense = itemDefense;
		}

		public int getItemSpeedUp() {
			return itemSpeedUp;
		}

		public void setItemSpeedUp(int itemSpeedUp) {
			this.itemSpeedUp = itemSpeedUp;
		}

		public int getItemBig() {
			return itemBig;
		}

		public void setItemBig(int itemBig) {
			this.itemBig = itemBig;
		}

		public int getOverTime() {
			return overTime;
		}

		public void setOverTime(int overTime) {
			this.overTime = overTime;
		}

		public int getDouble() {
			return mDouble;
		}

		public void setDouble(int d) {
			this.mDouble = d;
		}

		public int getBuyNewPlayerGift() {
			return buyNewPlayerGift;
		}

		public void setBuyNewPlayerGift(int buyNewPlayerGift) {
			this.buyNewPlayerGift = buyNewPlayerGift;
		}

		public int getAvailableSlot() {
			return availableSlot;
		}

		public void setAvailableSlot(int availableSlot) {
			this.availableSlot = availableSlot;
		}

		/**
		 * Returns the live array, which setPlayerInfoByItemId writes into directly.
		 */
		public boolean[] getFragments() {
			return fragments;
		}
	}
}
