/*
 * Builds the purchase catalogue: initPayInfo creates one PayItem per sellable thing, sets its
 * name, money price, gold price, quantity, payment codes and prompt text, and passes it to the
 * inherited add under an integer key. Keys are grouped by kind: 1 to 10 for consumables and
 * gold-race items, 102 to 108 for cars, 201 to 208 for upgrades, 301 and 302 for slots, 303 to 308
 * for gold packs, and 401, 404, 405, 406 and 501 for cups, gifts and the PK unlock. The gold packs
 * are not written out one by one; they come from the parallel arrays in the nested MultiGold
 * class.
 */
package com.belletra.jsbc.play.item.data;

import com.belletra.thirdparty.pay.ItemPayInfo;

/**
 * Holds no state of its own, so the whole catalogue depends on initPayInfo being run by the
 * parent.
 */
class ItemPayInfo_Free extends ItemPayInfo {

	/**
	 * Every add call here uses a different key, so no two entries collide. A new item must avoid
	 * all the keys listed, including 303 to 308, which the gold loop at the end fills without
	 * naming them.
	 */
	@Override
	protected void initPayInfo() {
		// 道具类
		{
			ItemPayInfo.PayItem itemGoldBox = new ItemPayInfo.PayItem();
			itemGoldBox.name = "道具: 油箱";
			itemGoldBox.priceGold = 100000;
			// priceRmb is counted in hundredths of a yuan, as MultiGold's division by 100 shows,
			// so 600 here is 6.
			itemGoldBox.priceRmb = 600;
			itemGoldBox.buyNum = 10;
			itemGoldBox.payId = "30000914201113";
			itemGoldBox.feeID = 7;
			itemGoldBox.desc = "是否需要10个油箱，从而在线PK,";
			add(404, itemGoldBox);

			// The local variable is reused, but a new PayItem is assigned before each add, so
			// entries never share one object and later field writes only reach the item being
			// built.
			ItemPayInfo.PayItem item = new ItemPayInfo.PayItem();
			item.name = "流星飞弹";
			item.priceGold = 60000;
			item.priceRmb = 100;
			item.buyNum = 5;
			item.payId = "Missile";
			item.desc = "流星飞弹，追踪索敌，1元5枚！";
			add(1, item);

			item = new ItemPayInfo.PayItem();
			item.name = "霹雳暴雷";
			item.priceGold = 60000;
			item.priceRmb = 100;
			item.buyNum = 5;
			item.payId = "Mine";
			item.desc = "霹雳暴雷，阻敌利器，1元5枚！";
			add(2, item);

			item = new ItemPayInfo.PayItem();
			item.name = "雷霆极速";
			item.priceGold = 50000;
			item.priceRmb = 100;
			item.buyNum = 6;
			item.payId = "SpeedUp";
			item.desc = "风驰电掣，雷霆极速，1元6枚！";
			add(4, item);

			item = new ItemPayInfo.PayItem();
			item.name = "钢铁壁垒";
			item.priceGold = 50000;
			item.priceRmb = 100;
			item.buyNum = 5;
			item.payId = "Defense";
			item.desc = "钢铁壁垒，逢凶化吉，1元5枚";
			add(3, item);

			item = new ItemPayInfo.PayItem();
			item.name = "雷霆万钧";
			item.priceGold = 3880000;
			item.priceRmb = 1000;
			item.buyNum = 2;
			// payId is either a single code or three comma-separated parts, and it is stored
			// exactly as written.
			item.payId = "007,007,TOOL9";
			item.feeID = 10;
			item.desc = "雷霆万钧，绝世杀器，获得2个雷霆万钧，就额外附送10个其他道具";
			add(5, item);
		}
		{
			// Car keys run from 102 to 108, and gold prices double from 2560000 up to 40960000 at
			// key 106.
			ItemPayInfo.PayItem item = new ItemPayInfo.PayItem();
			item.name = "车：宝马";
			item.priceRmb = 100;
			item.priceGold = 2560000;
			item.payId = "002,002,TOOL1";
			item.feeID = 1;
			item.desc = "购买宝马需1元，支付1元即可直接购买.";
			add(102, item);

			item = new ItemPayInfo.PayItem();
			item.name = "车：迈凯轮";
			item.priceRmb = 400;
			item.priceGold = 5120000;
			item.payId = "30000887597804";
			item.feeID = 99;
			item.desc = "购买迈凯轮需4元，支付4元即可直接购买.";
			add(103, item);

			item = new ItemPayInfo.PayItem();
			item.name = "车：兰博基尼";
			item.priceRmb = 800;
			item.priceGold = 10240000;
			item.feeID = 14;
			item.payId = "30000887597815";
			item.desc = "购买兰博基尼需8元，支付8元即可直接购买.";
			add(104, item);

			item = new ItemPayInfo.PayItem();
			item.name = "车：柯尼塞格";
			item.priceRmb = 1500;
			item.priceGold = 20480000;
			item.payId = "010,010,TOOL10";
			item.feeID = 11;
			item.desc = "购买柯尼塞格仅需15元.";
			add(105, item);

			item = new ItemPayInfo.PayItem();
			item.name = "车：布加迪威龙";
			item.priceRmb = 1800;
			item.priceGold = 40960000;
			item.payId = "011,011,TOOL11";
			item.feeID = 12;
			item.desc = "购买布加迪威龙仅需18元.";
			// Only keys 106, 107 and 108 set payType in this file; every other item keeps whatever
			// PayItem gives it by default.
			item.payType = 5001;
			add(106, item);

			item = new ItemPayInfo.PayItem();
			item.name = "车：法拉利";
			item.priceRmb = 3000;
			// Keys 107 and 108 have the same gold price as 106 but a higher money price, 3000
			// against 1800.
			item.priceGold = 40960000;
			item.payId = "Car_7";
			item.desc = "购买法拉利需30元，支付30元即可直接购买，是否购买？";
			item.payType = 5001;
			add(107, item);

			item = new ItemPayInfo.PayItem();
			item.name = "车：公牛";
			item.priceRmb = 3000;
			item.priceGold = 40960000;
			item.payId = "Car_8";
			item.desc = "购买公牛需30元，支付30元即可直接购买，是否购买？";
			item.payType = 5001;
			add(108, item);
		}
		{
			// Keys 201 to 207 all cost 400, and key 208 costs 2000, while gold prices rise from
			// 1280000 to 16400000.
			ItemPayInfo.PayItem itemEnchance_1 = new ItemPayInfo.PayItem();
			itemEnchance_1.name = "强化: 大黄蜂";
			itemEnchance_1.priceRmb = 400;
			itemEnchance_1.priceGold = 1280000;
			itemEnchance_1.payId = "EnchanceCar_1";
			itemEnchance_1.desc = "全方位强化大黄蜂，极限超越，永久有效，仅需4元！";
			add(201, itemEnchance_1);

			ItemPayInfo.PayItem itemEnchance_2 = new ItemPayInfo.PayItem();
			itemEnchance_2.name = "强化: 宝马";
			itemEnchance_2.priceRmb = 400;
			itemEnchance_2.priceGold = 1280000;
			itemEnchance_2.payId = "EnchanceCar_2";
			itemEnchance_2.desc = "全方位强化宝马，极限超越，永久有效，仅需4元！";
			add(202, itemEnchance_2);

			ItemPayInfo.PayItem itemEnchance_3 = new ItemPayInfo.PayItem();
			itemEnchance_3.name = "强化: 迈凯轮";
			itemEnchance_3.priceRmb = 400;
			itemEnchance_3.priceGold = 2560000;
			itemEnchance_3.payId = "EnchanceCar_3";
			itemEnchance_3.desc = "全方位强化迈凯轮，极限超越，永久有效，仅需4元！";
			add(203, itemEnchance_3);
			ItemPayInfo.PayItem itemEnchance_4 = new ItemPayInfo.PayItem();
			itemEnchance_4.name = "强化: 兰博基尼";
			itemEnchance_4.priceRmb = 400;
			itemEnchance_4.priceGold = 5120000;
			itemEnchance_4.payId = "EnchanceCar_4";
			itemEnchance_4.desc = "全方位强化兰博基尼，极限超越，永久有效，仅需4元！";
			add(204, itemEnchance_4);

			ItemPayInfo.PayItem itemEnchance_5 = new ItemPayInfo.PayItem();
			itemEnchance_5.name = "强化: 科尼塞克";
			itemEnchance_5.priceRmb = 400;
			itemEnchance_5.priceGold = 7680000;
			itemEnchance_5.payId = "EnchanceCar_5";
			itemEnchance_5.desc = "全方位强化科尼塞克，极限超越，永久有效，仅需4元！";
			add(205, itemEnchance_5);

			ItemPayInfo.PayItem itemEnchance_6 = new ItemPayInfo.PayItem();
			itemEnchance_6.name = "强化: 布加迪";
			itemEnchance_6.priceRmb = 400;
			itemEnchance_6.priceGold = 10240000;
			itemEnchance_6.payId = "EnchanceCar_6";
			itemEnchance_6.desc = "全方位强化布加迪，极限超越，永久有效，仅需4元！";
			add(206, itemEnchance_6);

			ItemPayInfo.PayItem itemEnchance_7 = new ItemPayInfo.PayItem();
			itemEnchance_7.name = "强化: 法拉利";
			itemEnchance_7.priceRmb = 400;
			itemEnchance_7.priceGold = 12800000;
			itemEnchance_7.payId = "EnchanceCar_7";
			itemEnchance_7.desc = "全方位强化法拉利，极限超越，永久有效，仅需4元！";
			add(207, itemEnchance_7);

			ItemPayInfo.PayItem itemEnchance_8 = new ItemPayInfo.PayItem();
			itemEnchance_8.name = "强化: 公牛";
			itemEnchance_8.priceRmb = 2000;
			itemEnchance_8.priceGold = 16400000;
			itemEnchance_8.payId = "EnchanceCar_8";
			itemEnchance_8.desc = "全方位强化公牛，极限超越，永久有效，仅需20元！";
			add(208, itemEnchance_8);
		}
		{
			// 黄金赛道具
			ItemPayInfo.PayItem itemAddSpeed = new ItemPayInfo.PayItem();
			// From here to the end, no item sets priceGold, and each item sets buyNum explicitly.
			itemAddSpeed.name = "黄金赛道具：加速";
			itemAddSpeed.priceRmb = 200;
			itemAddSpeed.payId = "30000887597813";
			itemAddSpeed.desc = "越快钱越多！提升你的爱车速度！仅需2元！";
			itemAddSpeed.feeID = 13;
			itemAddSpeed.buyNum = 1;
			add(9, itemAddSpeed);

			ItemPayInfo.PayItem itemAddTime = new ItemPayInfo.PayItem();
			itemAddTime.name = "黄金赛道具：加时";
			itemAddTime.payId = "008,008,TOOL2";
			itemAddTime.buyNum = 1;
			itemAddTime.priceRmb = 200;
			itemAddTime.feeID = 2;
			// This desc and the one for key 10 join an HTML font fragment onto the plain text,
			// unlike the other descriptions.
			itemAddTime.desc = "续光阴！让你拥有两倍的比赛时间" + "<font color=#FF0000 size=20px>仅需2元！</font>";
			add(7, itemAddTime);

			ItemPayInfo.PayItem itemDoublePrize = new ItemPayInfo.PayItem();
			itemDoublePrize.name = "黄金赛道具：双倍";
			itemDoublePrize.payId = "009,009,TOOL3";
			itemDoublePrize.buyNum = 1;
			itemDoublePrize.priceRmb = 200;
			itemDoublePrize.feeID = 3;
			itemDoublePrize.desc = "钱生钱！本场比赛你所获得的金币数量将加倍计算！ " + "<font color=#FF0000 size=20px>仅需2元！</font>";
			add(10, itemDoublePrize);

			ItemPayInfo.PayItem itemAutomaticlyEat = new ItemPayInfo.PayItem();
			itemAutomaticlyEat.name = "黄金赛道具：吸金";
			itemAutomaticlyEat.payId = "012,012,TOOL4";
			itemAutomaticlyEat.buyNum = 1;
			itemAutomaticlyEat.priceRmb = 200;
			itemAutomaticlyEat.feeID = 10;
			itemAutomaticlyEat.desc = "所见即所得！自动拾取你所看见的全部金币！仅需2元！";
			add(8, itemAutomaticlyEat);

			ItemPayInfo.PayItem itemTicket = new ItemPayInfo.PayItem();
			itemTicket.name = "黄金赛门票";
			itemTicket.payId = "012,012,TOOL4";
			itemTicket.buyNum = 1;
			itemTicket.priceRmb = 200;
			itemTicket.feeID = 4;
			itemTicket.desc = "黄金赛门票，时间未到，领取快速进入资格即可直接进入！仅需两元";
			itemTicket.descs = "";
			add(6, itemTicket);
		}
		// 槽
		{
			// Slot keys stop at 302 so that the gold loop can start at 303 without a clash.
			ItemPayInfo.PayItem itemAddSlot_1 = new ItemPayInfo.PayItem();
			itemAddSlot_1.name = "道具槽4";
			itemAddSlot_1.payId = "AddSlot_4";
			itemAddSlot_1.buyNum = 1;
			itemAddSlot_1.priceRmb = 100;
			itemAddSlot_1.desc = "道具槽，可多带一种道具，1元一个！";
			add(301, itemAddSlot_1);

			ItemPayInfo.PayItem itemAddSlot_2 = new ItemPayInfo.PayItem();
			itemAddSlot_2.name = "道具槽5";
			itemAddSlot_2.payId = "AddSlot_5";
			itemAddSlot_2.buyNum = 1;
			itemAddSlot_2.priceRmb = 100;
			itemAddSlot_2.desc = "道具槽，可多带一种道具，1元一个！";
			add(302, itemAddSlot_2);
		}
		// 奖杯
		{
			ItemPayInfo.PayItem itemCup = new ItemPayInfo.PayItem();
			itemCup.name = "奖杯";
			itemCup.payId = "003,003,TOOL7";
			// buyNum 30 with priceRmb 800 means one purchase grants 30 units for 8 yuan.
			itemCup.buyNum = 30;
			itemCup.priceRmb = 800;
			itemCup.feeID = 8;
			itemCup.desc = "奖杯用以解锁赛车和赛道，还需要30个奖杯,";
			add(401, itemCup);
		}
		// 礼包
		{
			ItemPayInfo.PayItem itemnewPlayerGift = new ItemPayInfo.PayItem();
			itemnewPlayerGift.name = "新手礼包";
			itemnewPlayerGift.payId = "30000887597801";
			itemnewPlayerGift.buyNum = 1;
			itemnewPlayerGift.priceRmb = 1000;
			itemnewPlayerGift.feeID = 88;
			itemnewPlayerGift.desc = "新手礼包，超值划算，只能购买一次，10元一个！";
			add(405, itemnewPlayerGift);

			ItemPayInfo.PayItem itemgoldPlayerGift = new ItemPayInfo.PayItem();
			itemgoldPlayerGift.name = "黄金礼包";
			itemgoldPlayerGift.payId = "001,001,TOOL6";
			itemgoldPlayerGift.buyNum = 1;
			itemgoldPlayerGift.priceRmb = 600;
			itemgoldPlayerGift.feeID = 6;
			itemgoldPlayerGift.desc = "黄金礼包，超值划算，6元一个！";
			add(406, itemgoldPlayerGift);
		}
		// 特殊
		{
			// 在线pk
			ItemPayInfo.PayItem itemPkOL = new ItemPayInfo.PayItem();
			itemPkOL.name = "解锁在线pk";
			itemPkOL.payId = "003,003,TOOL7";
			itemPkOL.buyNum = 30;
			itemPkOL.priceRmb = 800;
			itemPkOL.feeID = 19;
			itemPkOL.desc = "在线pk需要30个奖杯，是否需要！";
			add(501, itemPkOL);
		}
		// 金币
		{
			// Runs after all fixed items and builds one gold pack per MultiGold index, copying
			// that index from each parallel array.
			for (int i = 0; i < MultiGold.COUNT; i++) {
				ItemPayInfo.PayItem itemGold = new ItemPayInfo.PayItem();
				// Reading NAME triggers MultiGold's class initialization. The static block has
				// therefore filled NAME and DESC before this line reads them. COUNT alone would
				// not trigger it, because it is a compile-time constant.
				itemGold.name = MultiGold.NAME[i];
				itemGold.priceRmb = MultiGold.PRICE_RMB[i];
				itemGold.giveGold = MultiGold.GIVE_GOLD[i];
				itemGold.payId = MultiGold.PAY_ID[i];
				itemGold.desc = MultiGold.DESC[i];
				itemGold.feeID = MultiGold.PAYGold_Fee_ID[i];
				// Maps indexes 0 to 5 onto keys 303 to 308; for example, i = 2 gives key 305 with
				// price 600 and 6000000 gold.
				add(i + 303, itemGold);
			}
		}
	}

	// 金币有多种
	private static final class MultiGold {
		/**
		 * Every array below is read at indexes 0 to COUNT - 1, so each must hold at least COUNT
		 * entries, or initialization throws ArrayIndexOutOfBoundsException.
		 */
		public static final int COUNT = 6;
		/**
		 * NAME and DESC start empty and are filled by the static block. Static initializers run in
		 * source order, so these arrays exist before the block runs.
		 */
		public static final String[] NAME = new String[MultiGold.COUNT];
		public static final int[] PRICE_RMB = new int[] { 600, 400, 600, 800, 1500, 2000 };
		public static final int[] GIVE_GOLD = new int[] { 6880000, 3000000, 6000000, 8000000, 9880000, 24000000 };
		public static final String[] PAY_ID = new String[] { "30000887597814 ", "004,004,TOOL5", "Gold_6",
				"005,005,TOOL8", "Gold_15", "006,006,TOOL12" };
		public static final int[] PAYGold_Fee_ID = new int[] { 13, 5, 0, 9, 0, 13 };
		public static final String[] DESC = new String[MultiGold.COUNT];
		static {
			// Builds each name and description from the money price and gold amount at the same
			// index.
			for (int i = 0; i < MultiGold.COUNT; i++) {
				// Integer division turns hundredths into whole yuan, so 1500 becomes 15; a price
				// that is not a multiple of 100 would lose its remainder in the text.
				int price = MultiGold.PRICE_RMB[i] / 100;
				// The gold amount is shown in units of ten thousand; for example, index 1 gives
				// 3000000 / 10000 = 300, so the name is "金币: 300万" and the description reads
				// "4元300万".
				NAME[i] = "金币: " + (MultiGold.GIVE_GOLD[i] / 10000) + "万";
				DESC[i] = String.format("金币，用以购买赛车道具，%1$d元%2$d万！", price, MultiGold.GIVE_GOLD[i] / 10000);
				// Index 0 keeps its computed price and gold but has its name and description
				// replaced with the insufficient-gold prompt. The values computed for it just
				// above are therefore overwritten.
				if (i == 0) {
					// 首个为金币不足
					MultiGold.NAME[i] = "金币不足";
					MultiGold.DESC[i] = "您的金币不足,";
				}
			}
		}
	}
}
