/*
 * Holds a subclass-defined catalogue of purchasable items in a SparseArray keyed by an integer
 * index. The constructor creates the array before calling initPayInfo, so subclasses fill it with
 * add() while still being constructed, before their own field initialisers have run. getPayInfo
 * looks an item up by index, and getItemIdByPayId does the reverse lookup from a payId.
 */
package com.belletra.thirdparty.pay;

import android.util.SparseArray;

import java.util.Map;

/**
 * 定义计费商品ID列表以及说明信息
 */
public abstract class ItemPayInfo{
	
	private SparseArray<PayItem> mPayItems;
	
	protected ItemPayInfo() {
		mPayItems = new SparseArray<PayItem>();
		initPayInfo();
	}
	
	protected abstract void initPayInfo();

	public static class PayItem {
		public String name  = null;
		public String payId  = null;
		// 自定义类型
		public int  payType = 0;
		public int priceGold = 0;
		public int priceRmb = 0;
		public int buyNum = 1;
		public int giveGold = 0;
		public int feeID = 1;// 计费点ID
		public String desc  = null;
		public String descs = null;
		/** 在哪个位置添加的，这里只是自己统计一下，没别的用处*/
		public int index = -1;
	}
	
	public final PayItem getPayInfo(int index) {
		// Returns null for an index that was never added.
		return mPayItems.get(index);
	}
	
	/**
	 * 在 initPayInfo() 中增加商品信息，下标不允许重复！
	 */
	protected final void add(int priority, PayItem item) {
		item.index = priority;
		// SparseArray.put replaces any item already at this index, so a repeated index drops the
		// earlier item.
		mPayItems.put(priority, item);
	}

	/**
	 * Writes its answer into the caller's map as strings: "type" is the matching index and "num"
	 * the given count, or "-1" and "0" when nothing matches. The loop does not stop at the first
	 * match, so among duplicate payIds the highest index wins; for example, a match at index 5
	 * with num 2 gives type "5" and num "2".
	 */
	public final void getItemIdByPayId(String payId,int num,Map item) {		
		item.put("type", "-1");
		item.put("num", "0");
		
		if (mPayItems == null || mPayItems.size() <= 0) {
			return;
		}
		
		for (int i = 0; i < mPayItems.size(); i++) {
			if (payId.equals(mPayItems.get(mPayItems.keyAt(i)).payId)) {
				item.put("type", mPayItems.keyAt(i) + "");
				item.put("num", num + "");
			}
		}
	}
	
}
