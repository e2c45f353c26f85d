/*
 * Lazily created singleton that exposes one shared ItemPayInfo_Free for billing lookups. It also
 * maps item types 1 to 5 to fixed names.
 */
package com.belletra.jsbc.play.item.data;

import com.belletra.thirdparty.pay.ItemPayInfo;

/**
 * 道具计费信息的入口，Fee 使用同一个 ItemPayInfo_Free
 */
public class Item {

	private static Item mInstance;

	private ItemPayInfo mItemPayInfo = new ItemPayInfo_Free();

	public static Item getInstance() {
		if (mInstance == null) {
			mInstance = new Item();
		}
		return mInstance;
	}

	public ItemPayInfo getItemPayInfo() {
		return mItemPayInfo;
	}

	public ItemPayInfo.PayItem getPayItem(int index) {
		// Delegates to the shared pay info, so the valid index range is whatever getPayInfo
		// accepts.
		return mItemPayInfo.getPayInfo(index);
	}

	/**
	 * 道具类型 1-5 的名字，与商店道具名一致
	 */
	public static String itemTypeToName(int type) {
		switch (type) {
		case 1:
			return "missile";
		case 2:
			return "mine";
		case 3:
			return "defense";
		case 4:
			return "speedup";
		case 5:
			return "big";
		// Types outside 1 to 5 give null, so callers must check the name before using it.
		default:
			return null;
		}
	}
}
