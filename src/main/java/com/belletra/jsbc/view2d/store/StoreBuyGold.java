/*
 * Runs the shop screen: it shows the player's gold and cup counts from the PlayerInfo singleton
 * and handles two kinds of purchase. Shop items are bought with in-game gold through a confirm
 * dialog. Paid packs go through Fee.pay with a pay id and a PayResult callback. Each callback
 * credits PlayerInfo, persists with Init.save and, in most cases, calls
 * GivenForPay.handlePaySuccess, then posts a UI refresh to the decor view. A string under key
 * "name" in the "setting" preferences records whether the gold gift was bought; onResume reloads
 * it and then chooses which handler the gift button gets.
 */
package com.belletra.jsbc.view2d.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belletra.gui.customview.TextView2;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.pay.GivenForPay;
import com.belletra.jsbc.play.item.data.Item;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.dialog.MyDialog3Button;
import com.belletra.jsbc.view2d.dialog.MyDialog3ButtonText;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.init2d.ShopItem;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.skill.TasksAndTools;
import com.belletra.jsbc.view2d.util.NavigatorUtil;
import com.belletra.jsbc.view2d.util.Util;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Report;
import com.yueyou.sksc3d.uc.R;

/**
 * 说明： 商店页面
 * 
 */
public class StoreBuyGold extends BaseActivity implements View.OnClickListener{

	/**显示第一页或第二页*/
	private static int sTargetPage = 0;
	/**
	 * Reused across taps; showBuyDialog builds a new one only when none is showing, so tapping
	 * again while it is open does nothing.
	 */
	private MyDialog3ButtonText mBuyDialog;
	/**
	 * Gift-state string loaded by updatename; updateNewPlayerGift compares it with "默认值" and
	 * "asd", so it must be loaded first.
	 */
	private String name;
	/**
	 * Editor from the most recent updatename call; the gold-gift success handler writes "asd"
	 * through it.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Pay id 401; BuyCupResult reads the cup amount for pay item 401 in its constructor, before
	 * the payment starts.
	 */
	public void onObtainCupsClick(View view) {
		Fee.getSingleton().pay(401, new BuyCupResult());
	}



	/**
	 * Maps type codes 1 to 5 onto the missile, mine, defense, speed-up and big counters and adds
	 * itemNum. Any other code throws, which ends MultiPayResult.paySuccess before Init.save runs.
	 */
	private void addItem(int itemType, int itemNum) {
		switch (itemType) {
		case 1:
			PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + itemNum);
			break;
		case 2:
			PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + itemNum);
			break;
		case 3:
			PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + itemNum);
			break;
		case 4:
			PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + itemNum);
			break;
		case 5:
			PlayerInfo.getInstance().setItemBig(PlayerInfo.getInstance().getItemBig() + itemNum);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + itemType);
		}
	}

	/**
	 * 设置商店页面的显示
	 * 
	 * @param pageIdx
	 */
	public static void setTargetPage(int pageIdx) {
		// Writes a static field, so the value is shared by every instance of this activity.
		sTargetPage = pageIdx;
	}
	
	
	/**
	 * 购买道具
	 * 
	 * @param view
	 */
	public void buyItem(View view) {
		// Compares the view's tag with each shop item's name (a null or non-String tag never
		// matches). The loop does not stop at the first match, so every item with that name opens
		// a prompt.
		for (int i = 0; i < Init.ALL_SHOP_ITEMS.size(); i++) {
			ShopItem tmpItem = Init.ALL_SHOP_ITEMS.get(i);
			if (tmpItem.getName().equals(view.getTag())) {
				PlayerInfo.Info info = PlayerInfo.getInstance();
				// Uses >=, so money exactly equal to the cost allows the purchase; for example,
				// money 30000 with cost 50000 shows the gold prompt instead. Gold is deducted only
				// when the player confirms in the dialog.
				if (info.getMoney() >= tmpItem.getCostGold()) {
					showBuyDialog(i);
				} else {
					showGoldNotEnoughDialog();
				}
			}
		}
	}
	
	public void showPage(int pageIndex) {
		
	}

	public void store(View v) {

	}
	
	/**
	 * 支付购买道具
	 * 
	 * @param view
	 */
	public void buyItem2(View view) {
		// Stays 304 for any view other than the three listed buttons.
		int id = 304;
		if (view.getId() == R.id.store_buy4) {
			id = 304;
		} else if (view.getId() == R.id.store_buy6) {
			id = 306;
		} else if (view.getId() == R.id.store_buy8) {
			id = 308;
		}

		System.out.println("store is called!!!!!!!!!!!");

		// The instance logged here is separate from the one passed to pay; building it also looks
		// up the pay item.
		Log.i("test", "MultiPayResult:" + new MultiPayResult(id));

		Fee.getSingleton().pay(id, new MultiPayResult(id));
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled; other ids fall through.
		switch (v.getId()) {
		case R.id.back:
			// Compared with == against the enum constant in the "back" extra; when it matches, map
			// selection opens first, and finish runs either way.
			if (getIntent().getSerializableExtra("back") == NavigatorUtil.NavigativeActivity.FINISH_TO_SELECT_MAP) {
				NavigatorUtil.goToSelectMapFromFinish(this);
			} 
			
			finish();
			
			break;
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the helpers below, since they all call findViewById on this layout.
		setContentView(R.layout.store_buy_gold);
		setClickListeners();
		updateMoney();
		updateCup();
		updatename();
		hide();
		reportClickStore();
		
		
	}

	/**
	 * Reads "name", falling back to "默认值" when the key is absent, so name is never null. It keeps
	 * the editor for later writes; the commit here has nothing pending to write.
	 */
	public void updatename(){
		SharedPreferences settings = getSharedPreferences("setting", 0);
		editor = settings.edit();
		name = settings.getString("name", "默认值");
		editor.commit();
	}
	
	/**
	 * Credited by GoldGiftPayResult: money is 2*640*1000 = 1,280,000 gold, and carindex is
	 * appended to the player's car list.
	 */
	private static class GoldPlayerGift{
		static int money = 2 * 640 * 1000;
		static int missle = 5;
		static int mine = 5;
		static int speedup = 0;
		static int defence = 0;
		static int big = 5;
		static int carindex = 2;
	}
	
	/**
	 * 初级礼包的数值
	 */
	private static class NewPlayerGift {
		/**
		 * Credited by NewPlayerGiftPayResult: the same 1,280,000 gold, plus 5 cups and car index
		 * 2.
		 */
		static int money = 2 * 640 * 1000;
		static int missle = 5;
		static int mine = 0;
		static int speedup = 5;
		static int defence = 0;
		static int big = 1;
		static int carindex = 2;
		static int cup = 5;
	}
	
	
	private void buyNewPlayerGift() {
		// Pay id 405; crediting is delegated to NewPlayerGiftPayResult, then the gold text is
		// refreshed by a Runnable posted to the decor view, so it runs on the UI thread.
		Fee.getSingleton().pay(405, new PayResult() {
			
			@Override
			public void paySuccess(String moneyCode) {
				
				new NewPlayerGiftPayResult(StoreBuyGold.this).paySuccess(moneyCode);
			
				Toast.makeText(StoreBuyGold.this, "购买成功！", Toast.LENGTH_SHORT).show();
				
				getWindow().getDecorView().post(new Runnable() {
					
					@Override
					public void run() {
						updateMoney();
					}
				});
			}
		});
	}
	
	/**
	 * Static and holding only a Context, so it can credit the gift without a reference to this
	 * activity.
	 */
	public static class NewPlayerGiftPayResult extends PayResult {
		private Context mContext;
		
		public NewPlayerGiftPayResult(Context ctx) {
			mContext = ctx;
		}
		
		@Override
		public void paySuccess(String payCode) {
			// buyNum only raises the purchase counter; the gift amounts below are added once,
			// whatever buyNum is.
			int num = Item.getInstance().getPayItem(405).buyNum;
			PlayerInfo.getInstance().setBuyNewPlayerGift(PlayerInfo.getInstance().getBuyNewPlayerGift() + num);
			
			PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + NewPlayerGift.money);
			PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + NewPlayerGift.missle);
			PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + NewPlayerGift.mine);
			PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + NewPlayerGift.defence);
			PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + NewPlayerGift.speedup);
			PlayerInfo.getInstance().setItemBig(PlayerInfo.getInstance().getItemBig() + NewPlayerGift.big);
			PlayerInfo.getInstance().setCup(PlayerInfo.getInstance().getCup() + NewPlayerGift.cup);
			PlayerInfo.getInstance().car.add(NewPlayerGift.carindex);
			
			// Saves after every field has changed, so no partial gift is persisted, and only then
			// reports success to GivenForPay.
			Init.save(mContext);
			
			
			GivenForPay.getSingleton().handlePaySuccess(payCode);
		}
		
	}
	
	
	
	private void buyOil() {
		// At 99 or more oil no payment starts; only the notice dialog is shown.
		if (PlayerInfo.getInstance().getOil() >= 99) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("油箱太多啦，先用掉在说吧。");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else {
			Fee.getSingleton().pay(404, new PayResult() {
				
				@Override
				public void paySuccess(String moneyCode) {
					int num = Item.getInstance().getPayItem(404).buyNum;
					// Capped at 99; for example, oil 95 with buyNum 10 becomes 99, not 105.
					PlayerInfo.getInstance().setOil(Math.min(99, PlayerInfo.getInstance().getOil() + num));
					Init.save(StoreBuyGold.this);
					// The oil timer is cleared after saving the new oil count.
					Challenge.clearOilTime(StoreBuyGold.this);
					
					Toast.makeText(StoreBuyGold.this, "购买成功！", Toast.LENGTH_SHORT).show();
					GivenForPay.getSingleton().handlePaySuccess(moneyCode);
				}
			});
		}
	}
	
	private void hide() {
		// Both views stay in the layout but take no space.
		findViewById(R.id.next).setVisibility(View.GONE);
		findViewById(R.id.obtain_gold).setVisibility(View.GONE);
	}
	
	private void reportClickStore() {
		String eventId = "用户点击商店按钮";
		Report.event.onEvent(this, eventId, null);
	}
	
	private void setClickListeners() {
		findViewById(R.id.back).setOnClickListener(this);
	}

	
	/**
	 * 弹出道具购买对话框
	 * 
	 * @param itemIdx
	 *            道具索引
	 */
	private void showBuyDialog(final int itemIdx) {
		// Builds a new dialog only when there is none or the previous one is closed.
		if (mBuyDialog == null || !mBuyDialog.isShowing()) {
			mBuyDialog = new MyDialog3ButtonText(this);
			mBuyDialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is read again by index when the player confirms, and every counter
					// is added even when it is zero.
					ShopItem tmpItem = Init.ALL_SHOP_ITEMS.get(itemIdx);
					PlayerInfo.Info info = PlayerInfo.getInstance();
					info.setItemMissile(info.getItemMissile() + tmpItem.getMissle());
					info.setItemMine(info.getItemMine() + tmpItem.getMine());
					info.setItemDefense(info.getItemDefense() + tmpItem.getDefense());
					info.setItemSpeedUp(info.getItemSpeedUp() + tmpItem.getSpeedup());
					info.setItemBig(info.getItemBig() + tmpItem.getBig());
					// Gold is deducted here, on confirmation, not when the dialog opens.
					info.setMoney(info.getMoney() - tmpItem.getCostGold());

					Toast.makeText(StoreBuyGold.this, "购买成功！", Toast.LENGTH_SHORT).show();
					Init.save(StoreBuyGold.this);
					updateMoney();
					
					// Flags 0 to 3 stand for missile, mine, defense and speed-up; the big counter
					// sets no flag.
					if (tmpItem.getMissle() > 0) {
						TasksAndTools.setNewItemPurchased(0);
					}
					
					if (tmpItem.getMine() > 0) {
						TasksAndTools.setNewItemPurchased(1);
					} 
					
					if (tmpItem.getDefense() > 0) {
						TasksAndTools.setNewItemPurchased(2);
					}
					 
					if (tmpItem.getSpeedup() > 0) {
						TasksAndTools.setNewItemPurchased(3);
					}
					
					mBuyDialog.dismiss();
				}

			});
			// Integer division in units of 10000; for example, a cost of 25000 shows as 2, and a
			// cost below 10000 shows as 0.
			mBuyDialog.setText("购买需要" + Init.ALL_SHOP_ITEMS.get(itemIdx).getCostGold() / 10000 + "万金币，是否购买？");
			
			ImageView btnRight = (ImageView) mBuyDialog.findViewById(R.id.dialog_right_button);
			btnRight.setImageResource(R.drawable.btn3_qd);
			btnRight.setImageResource(R.drawable.btn3_qd);
			
			mBuyDialog.show();
		}
	}
	
	private void showGoldNotEnoughDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("金币不足！是否购买金币?");
		// Both buttons dismiss the dialog; the positive one calls showPage(0) first.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showPage(0);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 更新杯数文本
	 */
	private void updateCup() {
		TextView2 newcup = (TextView2) findViewById(R.id.newcup3);
		// Util.showNum2 draws the number into the custom TextView2.
		Util.showNum2(newcup, getApplicationContext(), PlayerInfo.getInstance().getCup());
	}

	/**
	 * 更新金币的文本
	 */
	private void updateMoney() {
		TextView2 money = (TextView2) findViewById(R.id.newmoney3);
		Util.showNum2(money, getApplicationContext(), PlayerInfo.getInstance().getMoney());
	}

	// 打开转盘抽奖
	public void goldMarket(View v) {
		// Only the obtainmarket view starts the lucky draw.
		switch (v.getId()) {
		case R.id.obtainmarket:
			onLuckDrawPressed(v);
			break;
		}
	}

	public void onLuckDrawPressed(View view) {
		Intent intent = new Intent(getApplicationContext(), LuckDrawActivity.class);
		// Passes "from" so the draw screen gets its source; DontPauseBGMusic is set after the
		// start call, and this screen then closes.
		intent.putExtra("from", "select car page");
		startActivity(intent);
		Init.DontPauseBGMusic = true;
		finish();		
	}

	/**
	 * With "默认值" the button starts the 406 gold-gift payment; with "asd" it starts buyItems. Any
	 * other value leaves the button without a new listener.
	 */
	private void updateNewPlayerGift() {
		View clickView = findViewById(R.id.onebuymarket);
		if(name.equals("默认值")){
			clickView.setBackgroundResource(R.drawable.mgift);
			clickView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buyGoldGift();
					
				}
				private void buyGoldGift() {
					Fee.getSingleton().pay(406, new PayResult() {
						
						@Override
						public void paySuccess(String moneyCode) {
							new GoldGiftPayResult(StoreBuyGold.this).paySuccess(moneyCode);
						
							Toast.makeText(StoreBuyGold.this, "购买黄金礼包成功！", Toast.LENGTH_SHORT).show();
							// Commits "asd" before the posted Runnable reruns updatename, so the
							// reload sees the new value and rebinds the button to buyItems.
							editor.putString("name", "asd");
							editor.commit();
							getWindow().getDecorView().post(new Runnable() {
								
								@Override
								public void run() {
									updateMoney();
									updateCup();
									updatename();
									updateNewPlayerGift();
								}
							});
						}
					});
				}
			});
		}else if(name.equals("asd")){
			clickView.setBackgroundResource(R.drawable.mgift);
			clickView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buyItems();					
				}
			});
		}
	}
	
	/**
	 * 黄金奖品
     * 
     */
	public static class GoldGiftPayResult extends PayResult {
		private Context mContext;
		
		public GoldGiftPayResult(Context ctx) {
			mContext = ctx;
		}
		
		@Override
		public void paySuccess(String payCode) {
			// Unlike NewPlayerGiftPayResult, it adds no cups and changes no purchase counter.
			PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + GoldPlayerGift.money);
			PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + GoldPlayerGift.missle);
			PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + GoldPlayerGift.mine);
			PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + GoldPlayerGift.defence);
			PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + GoldPlayerGift.speedup);
			PlayerInfo.getInstance().setItemBig(PlayerInfo.getInstance().getItemBig() + GoldPlayerGift.big);
			PlayerInfo.getInstance().car.add(GoldPlayerGift.carindex);
			
			Init.save(mContext);	
			
			GivenForPay.getSingleton().handlePaySuccess(payCode);
		}
		
	}
	/**
	 * 购买黄金礼包
	 */
	public void buyItems() {
		// Sets the config to pause the game during payment and resume it afterwards; pay id 5 uses
		// this overload.
		PayConfig config = new PayConfig();
		config.autoPauseGame = true;
		config.autoResumeGame = true;
		Fee.getSingleton().pay(config, 5, new PayResult() {
			
			@Override
			public void paySuccess(String moneyCode) {
				// Credits big 2 and 12 each of speed-up, mine, missile and defense; money gains
				// 11*10000*100 = 11,000,000.
				addItems(5, 2);
				addItems(4, 12);
				addItems(2, 12);
				addItems(1, 12);
				addItems(3, 12);
				
				
				PlayerInfo.Info info = PlayerInfo.getInstance();
				info.setMoney(info.getMoney() + 11 * 10000 * 100);
				Init.save(StoreBuyGold.this);
				
				updateMoney();
			}
		});
	}
	/**
	 * Same type-code mapping and throw as addItem.
	 */
	private void addItems(int itemType, int itemNum) {
		switch (itemType) {
		case 1:
			PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + itemNum);
			break;
		case 2:
			PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + itemNum);
			break;
		case 3:
			PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + itemNum);
			break;
		case 4:
			PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + itemNum);
			break;
		case 5:
			PlayerInfo.getInstance().setItemBig(PlayerInfo.getInstance().getItemBig() + itemNum);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + itemType);
		}
	}

	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the screen, so the gift button always matches
		// the stored "name".
		updatename();
		updateNewPlayerGift();
	}
	
	private class BuyCupResult extends PayResult {

		
		
		/**
		 * Set from pay item 401's buyNum when the object is built, not at payment time.
		 */
		private int giveCup = 0;
	
		public BuyCupResult() {
			ItemPayInfo.PayItem item = Item.getInstance().getPayItem(401);
			giveCup = item.buyNum;
		}
		@Override
		public void paySuccess(String moneyCode) {
			PlayerInfo.getInstance().setCup(PlayerInfo.getInstance().getCup() + giveCup);
			// Saves before posting the UI refresh; the cup text is updated in the posted Runnable
			// on the UI thread.
			Init.save(getApplicationContext());
			
			getWindow().getDecorView().post(new Runnable() {
				
				@Override
				public void run() {
					updateCup();
					
					
					Toast.makeText(StoreBuyGold.this, "计费成功", Toast.LENGTH_SHORT).show();
				}
			});

			//处理支付成功后的操作
			GivenForPay.getSingleton().handlePaySuccess(moneyCode);
		}
		
	}


	
	/**
	 * 多个支付点
	 * 
	 * 
	 */
	private class MultiPayResult extends PayResult {

		/**
		 * Gold amount of the pay item for the id given to the constructor (304, 306 or 308 from
		 * buyItem2).
		 */
		private int giveGold = 0;

		public MultiPayResult(int payid) {
			ItemPayInfo.PayItem item = Item.getInstance().getPayItem(payid);
			giveGold = item.giveGold;
		}

		@Override
		public void paySuccess(String moneyCode) {
			// 增加金币
			PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + giveGold);
			// 如果是道具
			if (moneyCode.equals("005,005,TOOL8")) {
				addItem(1, 6);
				addItem(2, 6);
				addItem(3, 6);
				addItem(4, 6);
				addItem(5, 6);
			} else if (moneyCode.equals("006,006,TOOL12")) {
				addItem(1, 18);
				addItem(2, 18);
				addItem(3, 18);
				addItem(4, 18);
				addItem(5, 18);
			}

			// 保存到游戏中
			Init.save(getApplicationContext());

			// The Toast and text update run on the UI thread through the decor view's queue.
			getWindow().getDecorView().post(new Runnable() {

				@Override
				public void run() {
					updateMoney();
					Toast.makeText(StoreBuyGold.this, "计费成功", Toast.LENGTH_SHORT).show();
				}
			});

			// 处理支付成功后的操作
			GivenForPay.getSingleton().handlePaySuccess(moneyCode);
		}

	}



}
