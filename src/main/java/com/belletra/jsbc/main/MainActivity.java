/*
 * Runs the game's main menu screen. On creation it registers payment and main-screen callbacks
 * with UCGameSdk and starts that SDK, shows the gift dialogs, reads the SIM operator, and two
 * seconds later copies the GameInterface music setting into the game's own sound state. Button
 * handlers play a click sound, set Init.DontPauseBGMusic and start the target activity; beginGame
 * and onLuckDrawPressed also finish this one. Each lifecycle callback forwards its matching
 * ActivityLifeCycle event to UCGameSdk.lifeCycle. SDK results reach the UI thread through the
 * static handler that init() builds.
 */
package com.belletra.jsbc.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;
import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.debug.DebugMenu;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.save.PersisitenceHelper;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.help.Help;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.selectcar.FirstCharge;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.skill.ToolsEnhance;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.belletra.jsbc.view2d.util.Util;
import com.umeng.update.UmengUpdateAgent;
import com.yueyou.sksc3d.uc.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

	/**
	 * Static, so it outlives this activity being finished and recreated within one process;
	 * initOnlyOnce() and the login count therefore run once per process, not once per onCreate.
	 */
	private static boolean mHasInited = false;
	private static boolean mHasInited2 = false;
	
	public static long userID;
	/**
	 * Cleared by the first main-screen callback, whether it carries code 0 or an error, so the
	 * error branch posts its delayed 20002 message at most once.
	 */
	private boolean firstTime = true;
	
	 
	/**
	 * Reassigned on every init() call from onCreate, so it points at the handler of the newest
	 * MainActivity; SDK callbacks post here to get their dialogs onto the main thread.
	 */
	private static Handler handler;
	
	/**
	 * Message codes for the handler in init(): 2 and 14 both show a tips dialog with msg.obj as
	 * its text, 12 finishes the activity, and 18 and 19 have no branch there.
	 */
	private static final int HANDLER_FINISH_GAME = 12;
	public static final int HANDLER_HIDE_LOADING = 19;
	public static final int HANDLER_LOADING_STEP = 18;
	public static final int HANDLER_SDK_CALLBACK = 14;
	private static final int HANDLER_SHOW_ERRORDIALOG = 2;
	
	private boolean stop=false;
	private int loadingStep = 0;

	private Context context;
	private DebugMenu mDebugMenu;
	private Gift mGift;
	
	/**
	 * Written only as a side effect of getOperatorByMnc, as "1", "2" or "3"; an operator that
	 * matches no case leaves the earlier value, null if none was ever set.
	 */
	private static String payname;
	
	 /* 判断SIM卡状态 */  
    public static boolean getSimState(Context context) {  
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM returns false.
        TelephonyManager tm = (TelephonyManager) context  
                .getSystemService(Context.TELEPHONY_SERVICE);  
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {  
            return true;  
        } else {  
            return false;  
        }  
    }  
  
    /* 获取运营商 */  
    public static String getOperator(Context context) {  
        // Stays empty when no SIM is ready or the operator is null, and getOperatorByMnc maps
        // empty input to 0.
        String operator = "";  
        if (getSimState(context)) {  
            TelephonyManager tm = (TelephonyManager) context  
                    .getSystemService(Context.TELEPHONY_SERVICE);  
            String temp = tm.getSimOperator();  
            if(temp != null) {  
                operator = temp;      
            }  
        }  
        return operator;  
    } 
    
	/* 0: 移动, 1: 联通, 2: 电信 */
	public static int getOperatorByMnc(String mncStr) {
		
		// Empty or null input returns 0 at once, without setting payname.
		if(TextUtils.isEmpty(mncStr)) {
			return 0;
		}
		
		int mnc = 0;
		try {
			// A non-numeric string is logged and leaves mnc at 0, which reaches default and
			// returns 0; for example "46001" parses to 46001, returns 1 and sets payname to "2".
			mnc = Integer.parseInt(mncStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		int operator = 0;
		// The result is always 0, 1 or 2, since default keeps the initial 0.
		switch (mnc) {

		case 46000:
		case 46002:
		case 46007:	
		case 46020:
			operator = 0;
			payname="1";
			break;

		case 46001:
		case 46006:
			operator = 1;
			payname="2";
			break;
			
		case 46003:
		case 46005:
		case 46011:
			operator = 2;
			payname="3";
			break;
			
		default:
			break;
		}
		
		return operator;
	}
	
	private static String getPaycode(Context context){
		// Calling this also sets payname through getOperatorByMnc; because op is always 0, 1 or 2,
		// one of the three fixed strings is returned.
		int op = getOperatorByMnc(getOperator(context));
		String str = "";
		
		if(op==0)
			str="002";
		else if(op==1)
			str="004";
		else if(op==2)
			str="5245217";
		return str;
	}
	
	
	public void playmusic() {
		// Turns on effects and music, starts the 2D background music, and persists the enabled
		// flag with Init.save.
		SoundPlayer.getSingleton().enableSound();
		AudioPlayer.getSingleton().enable();
		ActivityShare.playBGMusic2D();
		PlayerInfo.getInstance().isVoiceEnable = true;
		Init.save(getApplicationContext());
	}
	
	public void openmusic(){
		
		// Copies GameInterface.isMusicEnabled() into the game's sound state and saves it; the
		// disable path stops any playing audio before disabling the player.
		if(GameInterface.isMusicEnabled()){
				SoundPlayer.getSingleton().enableSound();
				AudioPlayer.getSingleton().enable();
				ActivityShare.playBGMusic2D();
				PlayerInfo.getInstance().isVoiceEnable = true;		
				Init.save(getApplicationContext());
				
		}else if(!GameInterface.isMusicEnabled()){
				SoundPlayer.getSingleton().disableSound();
				AudioPlayer.getSingleton().stop(); 
				AudioPlayer.getSingleton().disable(); 	
				PlayerInfo.getInstance().isVoiceEnable = false;		
				Init.save(getApplicationContext());
				
				
		}else{
				Log.i("test", "音效状态："+GameInterface.isMusicEnabled());
				SoundPlayer.getSingleton().enableSound();
		    	AudioPlayer.getSingleton().enable();
		    	ActivityShare.playBGMusic2D();
		    	PlayerInfo.getInstance().isVoiceEnable = true;		
				Init.save(getApplicationContext());
		}
	}
	
	/**
	 * 《我的攻略》
	 * @param view
	 */
	public void help(View view) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		// Each navigation handler sets this flag before starting the next screen.
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(), Help.class);
		startActivity(intent);
	}

	/**
	 * 《关于我们》
	 * @param view
	 */
	public void about(View view) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		// Starts About through Util.startActivity with this activity rather than an Intent built
		// on the application context.
		Util.startActivity(this, About.class);
	}

	/**
	 * 《超值兑换》进入限时兑换
	 * @param v
	 */
	public void exchange(View v) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(), FirstCharge.class);
		startActivity(intent);
	}

	/**
	 * 《设置》
	 * @param view
	 */
	public void set(View view) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(), Set.class);
		startActivity(intent);
	}
	


	/**
	 * 《技能》进入装备强化界面
	 * @param view
	 */
	public void skill(View view) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(), ToolsEnhance.class);
		startActivity(intent);
	}

	/**
	 * 《去二人赛》
	 * @param view
	 */
	public void beginGame(View view) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		// Disabled first so a second tap before finish() takes effect cannot start SelectCar
		// twice.
		view.setEnabled(false);
		Intent intent = new Intent(getApplicationContext(), SelectCar.class);
		startActivity(intent);
		// Finished right after starting SelectCar, so this menu is not left on the back stack.
		this.finish();
	}
	
	/**
	 * 《道具商店》
	 * @param view
	 */
	public void store(View view) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// Returning false keeps the options menu from being shown, though the superclass is still
		// called.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No items are handled here; false lets other handlers process the selection.
		return false;
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_RESTART);
	}
	
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按下

		// Only Back shows the exit dialog; every key returns false without calling super, so the
		// key is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog exitDialog = new AlertDialog.Builder(this).create();
			exitDialog.setTitle("是否退出游戏？");
			// 添加选择按钮并注册监听
			exitDialog.setButton("确定", listener);
			exitDialog.setButton2("取消", listener);
			// 显示对话框
			exitDialog.show();

		}
		return false;

	}

	/** 监听对话框里面的button点击事件 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Positive finishes the activity, which leads to onDestroy and its SDK exit calls;
			// negative and any other value just let the dialog close.
			switch (which) {

			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				finish();
				break;

			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框

					break;
			default:

				break;
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_PAUSE);

		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_NEW_INTENT);

	}
	@Override
	protected void onStart() {
		super.onStart();
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_START);
	
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_CREATE);
        // init() runs first, so the handler and both SDK callbacks exist before UCGameSdk.init is
        // called inside it.
        init();
        mGift = new Gift(this);
    	// The 7-days gift is shown before the layout is set, the new-player gift after it.
    	mGift.show7DaysGift();
    	setContentView(R.layout.main_activity);
    	mGift.showNewPlayerGift();
    	UmengUpdateAgent.update(this);
    	
    	context = this;
    	// Called here for its side effect of setting payname.
    	getPaycode(context);
    	Timer timer = new Timer();
    	// The TimerTask calls openmusic on the timer's background thread after 2000 ms, not on the
    	// UI thread.
    	timer.schedule(new TimerTask() {
    		
    		@Override
    		public void run() {
    			openmusic();
    		}
		}, 2000);
    	
		Config3D.debug = false;
		// 下面的代码可用于测试性能
		Debug.startProfiling("MainActivity onCreate");
		
		// Guarded by the static flag, so the login statistic for today's id is recorded once per
		// process even when a new MainActivity is created later.
		if (!mHasInited) {
			initOnlyOnce();
			mHasInited = true;
			PersisitenceHelper.getSingleton().updateLogin(
					(int) PersisitenceHelper.getSingleton()
							.getUserBehaviorTodayId());// 登录统计
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Debug.endProfiling("MainActivity onCreate");
		
		/**
		 * 圈1
		 */
		Console.getInstance().setAllRaceToCircle_1(true);
		PlayerInfo.getInstance().setBuyNewPlayerGift(1);
	}
	
	
	
	public void onLuckDrawPressed(View view) {
		Intent intent = new Intent(getApplicationContext(), LuckDrawActivity.class);
		intent.putExtra("from", "MainActivity");
		startActivity(intent);
		Init.DontPauseBGMusic = true;
		finish();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// mGift is null only if onCreate stopped before creating it.
		if(mGift!=null) {
			mGift.destroy();
		}
		
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_DESTROY);
		// The payment SDK and then the game SDK are shut down each time this activity is
		// destroyed, including when beginGame or onLuckDrawPressed finish it.
		SDKCore.exitSDK(this);
		UCGameSdk.defaultSdk().exit(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_RESUME);
		
		// The memory report is sent on every resume while the new-player flag is set.
		if(isNewPlayer()) {
			ReportHelper.reportMemoryLimit(this);
		}
	}
	
	
	@Override
	protected void onStop() {
		
		// The SDK is told before super.onStop(), the reverse of the order in the other lifecycle
		// callbacks.
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_STOP);
		super.onStop();
	}
	
	
	private void initOnlyOnce() {

		
		if (isNewPlayer()) {
			WLog.d("new player");
		}
		
	}

	private boolean isNewPlayer() {
		return PlayerInfo.getInstance().mNewPlayerGift;
	}

	private void init() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be a String for these codes; other what values, such as 20002, fall
				// through both branches and do nothing.
				if (msg.what == HANDLER_SHOW_ERRORDIALOG || msg.what == HANDLER_SDK_CALLBACK) {
					new AlertDialog.Builder(MainActivity.this).setTitle("Tips").setMessage((String) msg.obj).setPositiveButton("ok", null).show();
				} else if (msg.what == HANDLER_FINISH_GAME) {
					finishGame((String) msg.obj);
				}
			}
		};
		
        /**
         * 支付设置监听回调
         */
        UCGameSdk.defaultSdk().setCallback(1, new SDKCallbackListener() {
            @Override
            public void onSuccessful(int code, Response response) {

                /***
                 * 此处可根据响应的数据类型来区分不同的回调状态
                 */
                if (response.getType() == 100) {
                } else if (response.getType() == 101) {
                    // 已下单，等待支付中
                    response.setMessage("00");
                    
                    // Only type 101 reads the order JSON from response.getData(); getString throws
                    // on a missing key and the catch just logs it, while EXT_INFO and ATTACH_INFO
                    // use optString and may be absent.
                    try {
						JSONObject res = new JSONObject(response.getData());
						String cpOrderID = res.getString("CP_ORDER_ID");
                        String TRADE_ID = res.getString("TRADE_ID");
                        String PAY_MONEY = res.getString("PAY_MONEY");
                        String PAY_TYPE = res.getString("PAY_TYPE");
                        String ORDER_STATUS = res.getString("ORDER_STATUS");
                        String ORDER_FINISH_TIME = res.getString("ORDER_FINISH_TIME");
                        String PRO_NAME = res.getString("PRO_NAME");
                        String EXT_INFO = res.optString("EXT_INFO");
                        String ATTACH_INFO = res.optString("ATTACH_INFO");
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    
                    
                }
            }

            @Override
            public void onErrorResponse(SDKError exception) {
                String value = exception.getMessage();
                // An error without a message gets fixed fallback text, then goes to the handler so
                // the dialog is built on the main thread.
                if (TextUtils.isEmpty(value)) {
                    value = "SDK occur error!";
                }
                Message m = new Message();
                m.what = HANDLER_SHOW_ERRORDIALOG;
                m.obj = value;
                handler.sendMessage(m);
				Log.i("test", ""+value);
            }
        });

        /**
         * 设置主界面回调
         */
        UCGameSdk.defaultSdk().setCallback(0, new UCCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
            	switch (code) {
				// Code 0 clears firstTime and queues message 20002 after 3000 ms, with no tips
				// dialog.
				case 0:
					firstTime = false;
					Message message=new Message();
					message.what=20002;
					handler.sendMessageDelayed(message, 3000);
					Log.i("test", ""+msg);
					break;
				default:
					// Any non-zero code shows its text, or the fallback text, in a tips dialog
					// through the handler.
					if (TextUtils.isEmpty(msg)) {
					    msg = "SDK occur error!";
					}
					Message m = new Message();
					m.what = HANDLER_SHOW_ERRORDIALOG;
					m.obj = msg;
					Log.i("test", ""+msg);
					handler.sendMessage(m);
					if (firstTime) {
						firstTime = false;
						Message message1=new Message();
						message1.what=20002;
						Log.i("test", ""+msg);
						handler.sendMessageDelayed(message1, 3000);
					}
	                break;
				}
            }
        });

        /**
         * SDK初始化
         */
        try {
            // An empty Bundle is passed as the init options; any exception from init is caught and
            // dropped.
            Bundle debugBundle = new Bundle();
            UCGameSdk.defaultSdk().init(this,debugBundle);
        } catch (Exception e) {

        }

      }
	
	private void finishGame(String message) {
		// The message argument is ignored; the activity just finishes.
		finish();
	}
	
}
