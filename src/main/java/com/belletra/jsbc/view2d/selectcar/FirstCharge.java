/*
 * Lets the player redeem a five-character code for in-game rewards, with a lockout after repeated
 * failures. go checks the failure count and last-try time kept in the "tries" SharedPreferences
 * file, then starts getExchangeThread. That task asks ExchangeService for a result code off the
 * main thread and passes it to handleResult. handleResult maps each code to a reward that updates
 * the PlayerInfo singleton and saves through Init.save, or it counts a failed try. Messages appear
 * in a dialog whose button closes the activity.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ImageButton2;
import com.belletra.jsbc.exchange.ExchangeService;
import com.belletra.jsbc.view2d.dialog.MyDialog3Button;
import com.belletra.jsbc.view2d.dialog.MyDialog3ButtonText;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.yueyou.sksc3d.uc.R;

public class FirstCharge extends Activity {

	/**
	 * Set in onPreExecute and cleared after the result is handled; while it is true, go does
	 * nothing on a press.
	 */
	protected boolean isLoading = false;
	private Context context;
	private MyDialog3ButtonText buyOK;
	private EditText exchange_text;
	private ImageButton2 exchange_Button1;
	private String APP_TYPE = null;
	private String currCode = null;
	private final int CODE_LENGTH = 5;
	private static int CODE_NOT_FOUND = 0;
	private static int CODE_OK = 1;
	private static int CODE_USED = 2;
	private static final String PREF_NAME = "tries";
	/**
	 * 30 minutes in milliseconds, that is 1,800,000.
	 */
	private static final long RETRY_INTERVAL = 30 * 60 * 1000;
	private static final int MAX_RETRY = 3;
	private String enteredCode;
	private String codetype;
	private boolean mIsShowing;
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_charge_package);
		exchange_text = (EditText) findViewById(R.id.exchange_text);
		exchange_Button1 = (ImageButton2) findViewById(R.id.exchange_Button1);
	}

	public void exchangeclose(View v) {
		Init.DontPauseBGMusic = true;
		finish();
	}

	public void back(View v) {
		Init.DontPauseBGMusic = true;
		finish();
	}

	public void go(View v) {

		// Kept in a field because hadbuy later marks this code as used.
		enteredCode = exchange_text.getText().toString();
		boolean canTry = false;
		// 没有正在兑换时才检查重试次数
		if (!isLoading) {
			// With fewer than three recorded failures the attempt goes ahead at once; otherwise
			// the lockout clock is checked.
			if (getTryTimes() < MAX_RETRY) {
				canTry = true;
			} else {
				// 读取上一次尝试的时间
				long lastTime = getLastTryTime();
				long currTime = System.currentTimeMillis();
				// -1 means no time is stored. The clock starts at the first blocked press, not at
				// the third failure: failing at minute 0 and pressing again at minute 5 stores
				// minute 5, so tries resume after minute 35.
				if (lastTime < 0) {
					// 如果没有记录上次时间， 则用当前时间覆盖
					lastTime = System.currentTimeMillis();
					setLastTryTime(lastTime);
				}

				// The test is strictly greater, so a press exactly 30 minutes later is still
				// blocked. On expiry both stored values are reset, so the count starts over.
				if (currTime - lastTime > RETRY_INTERVAL) {
					canTry = true;
					// 置重试次数为0并重置时间为-1
					setTryTimes(0);
					setLastTryTime(-1);
				} else {
					showBuySuccessDialog("连续输入错误3次, 30分钟后再试!");
					mIsShowing = false;
				}
			}
		}

		if (canTry) {
			ZLog.d("cd", "askdfjsaldfjlkj2");
			String code = exchange_text.getText().toString();

			// A code of the wrong length counts as a failed try without contacting the service.
			if (code.length() != CODE_LENGTH) {
				showNotify("兑换码无效, 请重新输入兑换码.");
				increaseTryTimes();
			} else {
				this.currCode = code;
				// The two arguments arrive as params[0] and params[1] in doInBackground.
				new getExchangeThread().execute(APP_TYPE, code);
			}
		}
	}

	/**
	 * 增加各种物品数量
	 */
	private void addItems(int type, int value) {
		// Types 1 to 5 each add to one item count on PlayerInfo; any other type throws
		// RuntimeException.
		switch (type) {
		case 1:// 导弹
			PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + value);
			break;
		case 2:// 地雷
			PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + value);
			break;
		case 3:// 防御
			PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + value);
			break;
		case 4:// 加速
			PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + value);
			break;
		case 5:// 大如意
			PlayerInfo.getInstance().setItemBig(PlayerInfo.getInstance().getItemBig() + value);

			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	private int getTryTimes() {
		Log.i("test", "getTryTimes");
		SharedPreferences preff = this.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		int result = preff.getInt("TryTimes", 0);
		return result;
	}

	private long getLastTryTime() {
		SharedPreferences preff = this.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		long result = preff.getLong("LastTryTime", -1);
		return result;
	}

	private void setLastTryTime(long lastTime) {

		SharedPreferences preff = this.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		preff.edit().putLong("LastTryTime", lastTime).commit();
	}

	private void setTryTimes(int tryTimes) {

		SharedPreferences preff = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		preff.edit().putInt("TryTimes", tryTimes).commit();
	}

	private void showNotify(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void increaseTryTimes() {

		int tryTimes = this.getTryTimes();
		tryTimes++;
		this.setTryTimes(tryTimes);
	}

	/**
	 * The dialog's right button dismisses it and also finishes the activity, so the lockout, error
	 * and success messages all close this screen once confirmed.
	 */
	private void showBuySuccessDialog(String message) {
		buyOK = new MyDialog3ButtonText(this);
		buyOK.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyOK.dismiss();
				finish();
			}
		});
		buyOK.setText(message);
		ImageView exit_Button = (ImageView) buyOK.findViewById(R.id.dialog_right_button);
		buyOK.show();
	}

	/**
	 * Grants five each of item types 5, 1 and 2, plus 1,280,000 gold and car id 2. Like the reward
	 * methods below, it saves through Init.save after showing the dialog.
	 */
	public void FirstPackage() {
		addItems(5, 5);
		addItems(1, 5);
		addItems(2, 5);
		giveAward(1280000);
		showBuySuccessDialog("兑换成功, 您已经兑换到首冲礼包");
		PlayerInfo.getInstance().car.add(Integer.valueOf(2));
		Init.save(this);
	}

	public void BaoMa() {
		PlayerInfo.getInstance().car.add(Integer.valueOf(1));
		giveAward(1000000);
		showBuySuccessDialog("兑换成功, 您已经兑换到宝马");
		Init.save(this);
	}

	public void CupThree() {
		PlayerInfo.getInstance().setCup(PlayerInfo.getInstance().getCup()+30);
		showBuySuccessDialog("兑换成功, 您已经兑换到奖杯30个");
		Init.save(this);
	}

	public void GoldThree() {
		giveAward(3000000);
		showBuySuccessDialog("兑换成功, 您已经兑换到300万金币");
		Init.save(this);
	}

	public void GoldEight() {
		giveAward(8000000);
		addItems(5, 6);
		addItems(1, 6);
		addItems(2, 6);
		addItems(3, 6);
		addItems(4, 6);
		showBuySuccessDialog("兑换成功, 您已经兑换到800万金币,额外赠送所有道具x6");
		Init.save(this);
	}

	public void GoldTwentyFour() {
		giveAward(24000000);
		addItems(5, 18);
		addItems(1, 18);
		addItems(2, 18);
		addItems(3, 18);
		addItems(4, 18);
		showBuySuccessDialog("兑换成功, 您已经兑换到2400万金币,额外赠送所有道具x18");
		Init.save(this);
	}

	public void ItemPackage() {
		addItems(5, 2);
		addItems(1, 12);
		addItems(2, 12);
		addItems(3, 12);
		addItems(4, 12);
		giveAward(11000000);
		showBuySuccessDialog("兑换成功, 您已经兑换到道具礼包");
		Init.save(this);
	}

	public void KeNiSaiGe() {
		PlayerInfo.getInstance().car.add(Integer.valueOf(4));
		showBuySuccessDialog("兑换成功, 您已经兑换到柯尼塞格");
		Init.save(this);
	}

	public void BuJiaDi() {
		PlayerInfo.getInstance().car.add(Integer.valueOf(5));
		showBuySuccessDialog("兑换成功, 您已经兑换到布加迪");
		Init.save(this);
	}
	public void MenPiao(){
		Util.updateMapTime(6, 1, 0);
		Util.updateMapTime(10, 1, 0);
		Util.updateMapTime(2, 1, 0);
		showBuySuccessDialog("兑换成功, 您已经兑换到门票");
		Init.save(this);
	}
	/**
	 * Sets the time of one model on the first map whose id matches. model is 1-based, so 1 selects
	 * the first entry; an unknown map id changes nothing.
	 */
	public static void updateMapTime(int id, int model, long time) {
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == id) {
				PlayerInfo.getInstance().map.get(i).getModelList().get(model - 1)
						.setTime(time);
				break;
			}
		}
	}
	/**
	 * 0 means a wrong or already used code and is the only result that counts a failure. 1 to 12
	 * each grant a reward and save. Any other value shows the network error message.
	 */
	public void handleResult(int result) {
		switch (result) {
		case 0:
			showBuySuccessDialog("兑换码错误或兑换码已经兑换过了, 请重新输入!");
			this.increaseTryTimes();
			break;
		case 1:
			FirstPackage();
			break;
		case 2:
			BaoMa();
			break;
		case 3:
			CupThree();
			break;
		case 4:
			GoldThree();
			break;
		case 5:
			GoldEight();
			break;
		case 6:
			GoldTwentyFour();
			break;
		case 7:
			ItemPackage();
			break;
		case 8:
			PlayerInfo.getInstance().setOverTime(PlayerInfo.getInstance().getOverTime()+1);
			showBuySuccessDialog("兑换成功, 您已经兑换到加时（道具）");
			Init.save(this);
			break;
		case 9:
			PlayerInfo.getInstance().setDouble(PlayerInfo.getInstance().getDouble()+1);
			showBuySuccessDialog("兑换成功, 您已经兑换到奖励翻倍（道具）");
			Init.save(this);
			break;
		case 10:
			KeNiSaiGe();
			break;
		case 11:
			BuJiaDi();
			break;
		case 12:
			MenPiao();
			break;
		default:
			showBuySuccessDialog("网络异常, 请稍候再试");
			break;
		}
	}

	// 连接网络异步获取兑换结果
	class getExchangeThread extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			ExchangeService exchgServ = new ExchangeService();
			return exchgServ.getExchangeResult(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			System.out.println("result:" + result);
			handleResult(result);
			isLoading = false;
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			super.onPreExecute();
		}
	}

	/**
	 * finish only schedules the close, so the rest still runs. It resets the failure count and
	 * marks the entered code as used through ExchangeService on a separate thread, keeping that
	 * call off the main thread.
	 */
	public void hadbuy() {
		finish();
		this.setTryTimes(0);
		mIsShowing = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 兑换码使用状态， 标识为已使用
				ExchangeService exchgServ = new ExchangeService();
				exchgServ.setExchangeCodeUsed(APP_TYPE, enteredCode);
			}
		}).start();
	}

	/**
	 * Adds the gold amount to the player's money and saves at once.
	 */
	private void giveAward(int AWARD_GOLD) {
		// 更新奖励
		PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + AWARD_GOLD);
		Init.save(this);
	}
}
