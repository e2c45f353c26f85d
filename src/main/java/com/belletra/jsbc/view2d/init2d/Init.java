/*
 * Global static tables built once in the static block: the car table, indexed by car number, and
 * the gold shop items. The class also holds the one-shot music flag and save(), which serializes
 * the shared PlayerInfo.Info to the private file that PlayerInfo reads back.
 */
package com.belletra.jsbc.view2d.init2d;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

/**
 * 全局数据：车辆表、商店道具表，以及玩家存档的保存
 */
public class Init {

	static final String SAVE_FILE = "playerinfo";

	/** 切换页面时置 true，BaseActivity.onPause 就不暂停背景音乐（一次性标志） */
	public static boolean DontPauseBGMusic = false;

	/** 车辆表，下标即车辆编号。6号车（法拉利）由6个碎片合成 */
	public static final List<CarInfo> ALL_CAR = new ArrayList<CarInfo>();

	/** 金币购买的道具，名称与商店页面道具的 tag 一致 */
	public static final List<ShopItem> ALL_SHOP_ITEMS = new ArrayList<ShopItem>();

	static {
		// Each car has six fragment flags. Only car 6 needs all six; the others need none.
		boolean[] none = new boolean[] { false, false, false, false, false, false };
		boolean[] all = new boolean[] { true, true, true, true, true, true };
		ALL_CAR.add(new CarInfo(1000, 1200, none));
		ALL_CAR.add(new CarInfo(1500, 1800, none));
		ALL_CAR.add(new CarInfo(2000, 2400, none));
		ALL_CAR.add(new CarInfo(2500, 3000, none));
		ALL_CAR.add(new CarInfo(3000, 3600, none));
		ALL_CAR.add(new CarInfo(3500, 4200, none));
		ALL_CAR.add(new CarInfo(4000, 4800, all));

		// Each shop entry gives five of one item; the big item costs twice the others.
		ALL_SHOP_ITEMS.add(new ShopItem("missile", 50000, 5, 0, 0, 0, 0));
		ALL_SHOP_ITEMS.add(new ShopItem("mine", 50000, 0, 5, 0, 0, 0));
		ALL_SHOP_ITEMS.add(new ShopItem("defense", 50000, 0, 0, 5, 0, 0));
		ALL_SHOP_ITEMS.add(new ShopItem("speedup", 50000, 0, 0, 0, 5, 0));
		ALL_SHOP_ITEMS.add(new ShopItem("big", 100000, 0, 0, 0, 0, 5));
	}

	/**
	 * 保存玩家存档（PlayerInfo）到私有文件，下次启动时由 PlayerInfo.getInstance() 读回
	 */
	public static void save(Context context) {
		PlayerInfo.Info info = PlayerInfo.getInstance();
		// This takes the PlayerInfo class lock, the same lock load() takes, so a save and a load
		// do not overlap on the file.
		synchronized (PlayerInfo.class) {
			try {
				ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(SAVE_FILE, Context.MODE_PRIVATE));
				try {
					out.writeObject(info);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Log.e("Init", "save failed", e);
			}
		}
	}
}
