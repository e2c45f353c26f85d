/*
 * Runs the challenge screen: a ranked list of opponents in a normal PK mode or a revenge mode
 * (chosen by the static pkType), along with the player's oil, money, cups, power and task notices,
 * plus several purchase entries. Clicks go through connServer and loadData, which build a JSON
 * command and hand it to NetworkHelper under a numeric tag (2 list, 3 PK, 4 rename, 6 revenge, 10
 * tasks, 12 task count, 1302 notice). Replies come back through networkCallback, or through
 * mHandler and processMessage, which switch on the same tags. List replies pass through
 * proccessData, which fills empty arrays from files in private storage, parses them and hands them
 * to ChallengeListShower. isWaitingServer, isProcessing and a 500 ms fast-click stamp decide when
 * a new request may go out. Static fields (dialog, handler, challenger infos, notice flags) are
 * shared with static helpers and are cleared in finish.
 */
package com.belletra.jsbc.view2d.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.base.util.StringUtil;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ImageButton2;
import com.belletra.gui.customview.ImageView2;
import com.belletra.gui.customview.ListView2;
import com.belletra.gui.customview.TextView2;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.pay.GivenForPay;
import com.belletra.jsbc.play.item.data.Item;
import com.belletra.jsbc.play.normalrace.SkillTree;
import com.belletra.jsbc.save.PersisitenceHelper;
import com.belletra.jsbc.save.model.Tasks;
import com.belletra.jsbc.save.util.JsonUtil;
import com.belletra.jsbc.view2d.dialog.MyDialog3Button;
import com.belletra.jsbc.view2d.dialog.MyDialog3ButtonEditText;
import com.belletra.jsbc.view2d.dialog.MyDialog3ButtonText;
import com.belletra.jsbc.view2d.dialog.MyDialogItemNotice;
import com.belletra.jsbc.view2d.dialog.MydialogNoticeRevenge;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.skill.Skill;
import com.belletra.jsbc.view2d.skill.ToolsEnhance;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.belletra.jsbc.view2d.util.NavigatorUtil;
import com.belletra.jsbc.view2d.util.Util;
import com.belletra.net.NetworkCallback;
import com.belletra.net.NetworkHelper;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Report;
import com.yueyou.sksc3d.uc.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance handles both modes. Switching between PK and revenge changes pkType and
 * reloads the list instead of starting a new screen.
 */
public class Challenge extends BaseActivity {

	private static final String LOG_TAG = "Challenge";

	/**
	 * Oil count at or above which clearOilTime resets the oil timer date.
	 */
	public static final int MAX_CHARGE = 5;

	/** 改名字的keyName */
	private static final String CHANGE_NAME = "change_name";

	// 是否在等待服务器返回
	private boolean isWaitingServer = false;

	private Challenge mChallengeActivity;

	/**
	 * Static so the static showPKLoading and cancelPKLoading can reach it. Each new PK request
	 * replaces it, and finish clears it.
	 */
	private static ProgressDialog mPkLoadingDialog;

	private ImageButton2 imgBtnPk, imgBtnRevenge;

	/**
	 * Hidden by updateTopView whenever the challenge or revenge list is shown.
	 */
	private View mNoticeRL;

	private ListView2 mPkRevLV;

	/**
	 * Draws the challenge and revenge lists, the loading and error states, and holds the current
	 * selection and the rows currently on screen.
	 */
	private ChallengeListShower mChallengeListShower;

	// 活动
	private ActivitiesListShower mActivitiesListShower;

	/**
	 * Turns a reply object, or a cached array, into ChallengerInfo rows.
	 */
	private ChallengeListParser mChallengeListParser;

	/**
	 * Rows from the last reply that proccessData accepted. The row-click listener and the
	 * challenge button index it by position, and givePkGift scans it for the player's ranking.
	 */
	private ArrayList<ChallengerInfo> mListData;

	/**
	 * Top ranking array loaded by getDataFromCache or getRevengeDataFromCache. cache and
	 * cacheRevenge put it back into a reply whose "top" array is empty. Both modes share this
	 * field, so it holds whichever mode read its cache last.
	 */
	private JSONArray mCachedTopArray;

	/**
	 * Companion "before" array for PK mode, filled and used in the same way as mCachedTopArray.
	 */
	private JSONArray mCachedBeforeArray;

	/**
	 * Shared by the PK, revenge, challenge and no-network buttons; it switches on the view id.
	 */
	private View.OnClickListener clickListener;
	private AdapterView.OnItemClickListener mItemClickListener;

	// pk or revenge
	public static int pkType = 0;

	/**
	 * Chooses between the notice list and the opponent list in loadData, processConnection and
	 * processConnectionFail. Every accepted click resets it to false.
	 */
	private boolean isNoticeShow = false;

	// 有多少个未查看的任务
	private int mNewNoticeNum = 0;

	// 是否正在处理点击
	private boolean isProcessing = false;

	/**
	 * Oil gauge. It is started in initYouTong and stopped in onDestroy, and the current mode
	 * decides whether it may show the fail tag.
	 */
	private MyProgressBar mMyProgressBar;

	/**
	 * Main-thread handler made in initMsgHandler. finish sets it to null, so anything that posts
	 * through it has to run before the activity finishes.
	 */
	private static Handler mHandler;

	// 闪烁图片
	private static final int[] flashId = { R.id.challenge_enhance_circel,
			R.id.challenge_luck_draw_circel };
	/**
	 * One flag per entry of flashId, in the same order. setNewPlayerNotice raises a flag and
	 * updateFlash consumes and clears them all on the next resume.
	 */
	private static boolean[] newPlayerNotice = new boolean[2];

	// 限制快速点击
	private static long lastClickTime;

	// 网络连接状态发生改变的广播
	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Raised by showNetworkSetup and cleared by mReceiver once a network is available, so every
	 * offline prompt leads to at most one automatic reload.
	 */
	private static boolean netWorkEnabledRefreshFlag = false;

	// 监听屏幕解锁的事件广播接收器
	private ScreenBroadcastReceiver mScreenReceiver;
	/**
	 * Stored by getPkInfo when a PK request goes out, and read by entryChallengeSelectItem when
	 * the reply arrives.
	 */
	private static ChallengerInfo mPlayerChallengerInfo, mNpcChallengerInfo;

	/**
	 * Waits one second through mHandler before starting the entry's frame animation. The view's
	 * background has to be an AnimationDrawable or the cast throws, and mHandler has to be
	 * non-null, which holds only between onCreate and finish.
	 */
	private void updateLuckDrawEntry() {
		View view = findViewById(R.id.challenge_luck_draw_entry);
		final AnimationDrawable anim = (AnimationDrawable) view.getBackground();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				anim.start();
			}
		}, 1000);
	}

	// 网络状态改变监听器
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Only reacts after showNetworkSetup has set the flag. The flag is cleared once a network
		// is available, so each prompt triggers at most one refresh.
		public void onReceive(Context context, Intent intent) {

			// 接收网络变化状态的广播，并且进行网络是否可用的检查
			if (netWorkEnabledRefreshFlag
					&& intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
				Log.i("test", "网络状态已经改变");
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// getActiveNetworkInfo returns null when no network is active, so the null check
				// must come before isAvailable.
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					String name = activeNetInfo.getTypeName();
					ZLog.d(LOG_TAG, "当前网络名称：" + name);
					Log.i("test", "当前网络名称：" + name);
					// Shows the loading state first, then sends the request for the current mode
					// or the notice list.
					updateTopView();
					connServer();
					netWorkEnabledRefreshFlag = false;
				} else {
					ZLog.d(LOG_TAG, "没有可用网络");
					Log.i("test", "没有可用网络");
				}
			}
		}
	};

	/***************************************************************************
	 * name change
	 **************************************************************************/
	private String name;
	/**
	 * Value of the "names" key in the "settings" preferences. initClickListener compares it with
	 * the lookup default to decide whether the first-login rename prompt has already been shown.
	 */
	private String names;
	/**
	 * editor writes to the "setting" file, which buyGoldGift uses for its marker. editors writes
	 * to the "settings" file, which the first-login rename marker uses.
	 */
	private SharedPreferences.Editor editor, editors;
	private EditText editText;

	/**
	 * Shared onClick handler. The gold market id opens the gold store and the obtain market id
	 * goes to the luck draw, which finishes this activity.
	 */
	public void goldMarket(View view) {
		if (view.getId() == R.id.goldmarket) {
			Init.DontPauseBGMusic = true;
			Intent intent = new Intent(getApplicationContext(),
					StoreBuyGold.class);
			startActivity(intent);
		} else if (view.getId() == R.id.obtainmarket) {
			onLuckDrawPressed(view);
		}
	}

	/**
	 * Resets the oil timer only when oil has reached MAX_CHARGE, and saves. For example, 3 oil
	 * plus 2 bought gives 5, so the date becomes 0. At 4 nothing changes.
	 */
	public static void clearOilTime(Context context) {
		if (PlayerInfo.getInstance().getOil() >= MAX_CHARGE) {
			PlayerInfo.getInstance().setOilDate(0);
			Init.save(context);
		}
	}

	/**
	 * Handles replies for every tag registered through dynamicRegisterBroadcast; the tag equals
	 * the one passed to requestByGet. Its cases match those of processMessage, except that
	 * exceptions are printed per call instead of shown as a server error.
	 */
	@SuppressLint("SimpleDateFormat")
	private NetworkCallback networkCallback = new NetworkCallback() {
		@Override
		public void onCallback(int tag, JSONObject data) {
			// Stays false when the status check itself throws, so a malformed reply takes the
			// failure path.
			boolean isServerOK = false;

			try {
				isServerOK = isServerOK(data);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// isServerOK has already called processConnectionFail for an empty reply or code 19.
			// That cleared isProcessing, so only the waiting flag is reset here.
			if (!isServerOK) {
				// Only a PK request has a spinner open, so only tag 3 must dismiss it on failure.
				if (tag == 3) cancelPKLoading();
				isWaitingServer = false;
				ZLog.d(LOG_TAG, "processMessage,isWaitingServer:"
						+ isWaitingServer);
				return;
			}

			switch (tag) {
			// Ignores the reply while a notice dialog is still open, so two notice replies never
			// stack two dialogs.
			case 1302:// 通知
				if (mMyDialogItemNotice != null && mMyDialogItemNotice.isShowing())
					return;
				String title = "";
				String content = "";
				String time = "20xx-xx-xx~20xx-xx-xx";
				// A dialog is built only for a non-empty reply; its "content" field becomes the
				// dialog text.
				if (data != null && data.length() > 0) {
					content = data.optString("content");
					MyDialogItemNotice.Builder buidler = new MyDialogItemNotice.Builder(
							Challenge.this);
					buidler.setNegativeButton(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mMyDialogItemNotice.dismiss();

								}
							});
					mMyDialogItemNotice = buidler.create(title, content, time);
					mMyDialogItemNotice.show();
				}
				break;
			// 查询
			case 2:
				// Frees the click guard before parsing, so the buttons respond again even if
				// parsing throws.
				isProcessing = false;
				boolean reciveData = false;
				try {
					reciveData = proccessData(data);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The load timing record ends whether or not the data was usable.
				ChallengeEventRecord.endLoadData(getApplicationContext());

				// The rename prompt may only appear after a reply that produced a list, because it
				// looks for the player's own row in mListData.
				if (reciveData) {
					letPlayerChangeName();
				}

				// 本地没有任务时请求任务列表
				List<Tasks> list = PersisitenceHelper.getSingleton()
						.findTasks();
				// Asks for the task list only when the local database holds no tasks; the count
				// request covers the other cases.
				if (list == null || list.size() == 0) {
					sendGetTasksMsg();
				}
				break;

			// pk
			case 3:
				Log.i("test", "发起PK");
				// The spinner goes before processPK, which may open another screen or show a
				// can't-PK state.
				cancelPKLoading();

				try {
					processPK(data);
				} catch (RuntimeException e) {
					mChallengeListShower.showServerError();
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 改名
			case 4:
				try {
					// The rename reply goes through the list handler too, so under the current
					// pkType it refreshes the list the same way a list reply does.
					proccessData(data);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			// 复仇
			case 6:
				// Revenge replies take the same path as list replies; proccessData chooses
				// cacheRevenge because pkType is 1 in this mode.
				isProcessing = false;
				try {
					proccessData(data);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 任务
			case 10:
				// Merges the server's task list into the local database. It then redraws the
				// notice list and recounts the badge.
				isProcessing = false;

				SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");

				JSONObject json = null;
				try {
					json = getJson(data);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (json != null) {
					// "tskTim" is parsed as yyyy-MM-dd. If it is missing or malformed, the
					// exception is printed and the previous mServerTodayDate is kept.
					String serverTime = json.optString("tskTim");
					try {
						PersisitenceHelper.mServerTodayDate = formatDate
								.parse(serverTime);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (PersisitenceHelper.mServerTodayDate != null) {
						PersisitenceHelper.mMarkTodayDate = PersisitenceHelper.mServerTodayDate;
					}

					// An empty or missing "tskLst" changes no rows, but the notice list and the
					// badge are still refreshed below.
					JSONArray array = json.optJSONArray("tskLst");

					if (array != null && array.length() > 0) {
						// 本地的数据(id是服务器id)
						List<Tasks> localTasks = PersisitenceHelper
								.getSingleton().findTasks();

						for (int i = 0; i < array.length(); i++) {
							try {
								ZLog.d(LOG_TAG,
										"processMessage array = "
												+ array.get(i).toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							boolean isExist = false;

							JsonUtil<Tasks> jsonUtil = null;
							try {
								jsonUtil = new JsonUtil<Tasks>(Tasks.class,
										array.get(i).toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Tasks tasks = jsonUtil.parseJsontoT();

							if (localTasks != null && localTasks.size() > 0) {
								for (int j = 0; j < localTasks.size(); j++) {
									// Local rows keep the server id in taskId and their own
									// database id in id, so a server task is matched by comparing
									// its id with each local taskId.
									if (tasks.getId() == localTasks.get(j)
											.getTaskId()) {
										// id传给服务器
										tasks.setTaskId(tasks.getId());
										// 下面两条是为了mark上数据库
										tasks.setId(localTasks.get(j).getId());
										tasks.setStatus(localTasks.get(j)
												.getStatus());
										isExist = true;
										break;
									}
								}
							}

							if (isExist) {
								PersisitenceHelper.getSingleton().updateTasks(
										tasks);
							} else {
								// id传给服务器
								tasks.setTaskId(tasks.getId());
								PersisitenceHelper.getSingleton().saveTasks(
										tasks);
							}

						} // for

					} // if
					else {
						ZLog.d(LOG_TAG, "processMessage, emptyTasks()");
					}// else

					mActivitiesListShower.cancleLoading();
					mActivitiesListShower.showNoticeList();
					updateNoticeTips();
					// Breaks out so the waiting flag below is cleared. A reply that is not a JSON
					// object returns without clearing it.
					break;
				} // if

				return;

			// 任务个数
			case 12:
				// The count reply's content is not read; it only triggers a recount from the local
				// database.
				if (data != null) {
					updateNoticeTips();
					break;
				}
				return;
			}

			// Reached by every handled tag except the early returns. The failure path clears the
			// flag itself; an open notice dialog, a null task reply and a null count reply leave
			// it set.
			isWaitingServer = false;
			ZLog.d(LOG_TAG, "processMessage,isWaitingServer:"
					+ isWaitingServer);
		}
	};

	// pk初始化
	public void getPkInfo(Activity activity, ChallengerInfo player,
			ChallengerInfo npc) throws JSONException {
		// Offline, it only shows the network prompt. Otherwise it opens the spinner, keeps both
		// challengers for the reply, and sends command 2 under tag 3 with the mode in "type" (0
		// PK, 1 revenge), so case 3 of networkCallback handles the answer.
		ZLog.d(LOG_TAG, "get pk info...");

		if (!Util.checkConnState(activity)) {
			showNetworkSetup(activity);
		} else {
			showPKLoading(activity);

			mPlayerChallengerInfo = player;
			mNpcChallengerInfo = npc;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "2");
			jsonObject.put("who", player.mId);
			jsonObject.put("target", npc.mId);
			jsonObject.put("targetrank", npc.mRanking);
			jsonObject.put("type", pkType);

			NetworkHelper.getSingleton().requestByGet(jsonObject, 3);
			NetworkHelper.getSingleton().dynamicRegisterBroadcast(3,
					networkCallback);
		}
	}

	/**
	 * Clears the reference after dismissing, so a second call does nothing.
	 */
	private static void cancelPKLoading() {
		if (mPkLoadingDialog != null) {
			mPkLoadingDialog.dismiss();
			mPkLoadingDialog = null;
		}
	}

	/**
	 * Adds the reported revenge count to neededrevenge and saves it before showing the dialog. The
	 * revenge button switches to revenge mode and reloads; the continue listener adds no action of
	 * its own.
	 */
	private void showRevenge(final Activity activity, int revenge, int rankDown) {
		ZLog.d(LOG_TAG, "showRevenge.....");

		PlayerInfo.getInstance().neededrevenge += revenge;
		Init.save(this);

		MydialogNoticeRevenge.Builder builder = new MydialogNoticeRevenge.Builder(
				activity);

		builder.setContinueButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setRevengeButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pkType = 1;
				updateTopView();
				connServer();
			}
		});

		builder.create(revenge, rankDown).show();
	}

	/**
	 * The red marker shows while at least one revenge is pending. revenge() resets the count to
	 * zero when the revenge list is requested.
	 */
	private void showNeededRevenge() {
		View layout_red_notice = findViewById(R.id.layout_red_notice);
		if (PlayerInfo.getInstance().neededrevenge > 0) {
			layout_red_notice.setVisibility(View.VISIBLE);
		} else {
			layout_red_notice.setVisibility(View.INVISIBLE);
		}
	}

	// 无法连接时弹出网络设置界面
	private static void showNetworkSetup(final Activity activity) {
		// Set before the dialog appears, so mReceiver reloads once connectivity returns, whichever
		// button the user picks.
		netWorkEnabledRefreshFlag = true;
		new AlertDialog.Builder(activity)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								// 判断手机系统的版本 即API大于10 就是3.0或以上版本
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
									intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
								} else {
									intent = new Intent();
									ComponentName component = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
									intent.setComponent(component);
									intent.setAction("android.intent.action.VIEW");
								}
								activity.startActivity(intent);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 显示PK加载中的进度条
	private static void showPKLoading(Activity activity) {
		// Builds a fresh spinner on every call and replaces the static reference. It can be
		// cancelled by the user; the reply is still handled afterwards.
		mPkLoadingDialog = new ProgressDialog(activity);
		mPkLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mPkLoadingDialog.setMessage("正在获取对手信息.....");
		mPkLoadingDialog.setIndeterminate(false);
		mPkLoadingDialog.setCancelable(true);
		mPkLoadingDialog.show();
	}

	/**
	 * The view is not used, so onBackPressed can pass null. It opens car selection and closes this
	 * screen.
	 */
	public void back(View view) {
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(this, SelectCar.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Clears the static fields after the base finish so they do not outlive this activity. From
	 * here on mHandler is null.
	 */
	@Override
	public void finish() {
		super.finish();
		mPkLoadingDialog = null;
		mPlayerChallengerInfo = null;
		mNpcChallengerInfo = null;
		mHandler = null;
	}

	/**
	 * Tells the luck draw screen where it was opened from, then finishes this activity.
	 */
	public void onLuckDrawPressed(View view) {
		Intent intent = new Intent(getApplicationContext(),
				LuckDrawActivity.class);
		intent.putExtra("from", "challenge page");
		startActivity(intent);
		Init.DontPauseBGMusic = true;
		finish();
	}

	/**
	 * Layout onClick variant; it opens the gold store without the click sound.
	 */
	public void store(View view) {
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
		startActivity(intent);
	}

	/**
	 * Code-called variant used by the money button; it plays the click sound before opening the
	 * store.
	 */
	public void store() {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;

		Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
		startActivity(intent);
	}

	/**
	 * Routes the system back key through back, so it also leads to car selection instead of the
	 * previous screen.
	 */
	public void onBackPressed() {
		back(null);
	}

	/**
	 * Finishes before starting car selection. Unlike back, it does not raise
	 * Init.DontPauseBGMusic.
	 */
	public void singleGame(View view) {
		finish();
		Intent intent = new Intent(this, SelectCar.class);
		startActivity(intent);
	}

	public void startEnhanceAni(View v) {
		enhance();
	}

	/**
	 * Redraws the oil digits from PlayerInfo. It is called after purchases and on every resume.
	 */
	public void updateOil() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.youtongLayout);
		int num = PlayerInfo.getInstance().getOil();
		Util.showNum(layout, getApplicationContext(), num, 1,
				null);
	}

	/**
	 * Adds the buyNum of pay item 404 to the oil count. UI work is posted through mHandler
	 * because, as the existing note says, the toast cannot run on the payment thread.
	 */
	void buyOil() {
		Fee.getSingleton().pay(404, new PayResult() {

			@Override
			public void paySuccess(String orderID) {
				int oil = PlayerInfo.getInstance().getOil();
				oil += Item.getInstance().getPayItem(404).buyNum;
				PlayerInfo.getInstance().setOil(oil);
				// Persists and resets the oil timer only once the new total reaches MAX_CHARGE.
				clearOilTime(Challenge.this);
				mHandler.post(new Runnable() {
					@Override
					public void run() { // toast 不能再Pay线程里运行
						Toast.makeText(Challenge.this, "购买成功！",
								Toast.LENGTH_SHORT).show();
						updateOil();
					}
				});
				GivenForPay.getSingleton().handlePaySuccess(orderID);
			}
		});
	}

	/**
	 * Order matters. screenMatching sets the layout before any findViewById. updatenames loads
	 * names before initClickListener reads it. The listeners exist before the showers are built
	 * with them. initMsgHandler runs before anything posts through mHandler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		screenMatching();

		// name
		updatenames();

		initClickListener();
		initMsgHandler();

		mChallengeListParser = new ChallengeListParser();
		mChallengeListShower = new ChallengeListShower(this, clickListener,
				mItemClickListener);
		mActivitiesListShower = new ActivitiesListShower(this, clickListener,
				null);
		initYouTong();
		updateOil();
		// adjustCarId runs before updateCarImg, so the image is drawn for a car the player owns.
		adjustCarId();
		updatename();
		updateCarImg();

		// 网络状态改变动作
		registerNetworkChangeReceiver();
		ChallengeEventRecord.beginLoadData();

		imgBtnPk = (ImageButton2) findViewById(R.id.imgBtnPk);
		imgBtnRevenge = (ImageButton2) findViewById(R.id.imgBtnRevenge);
		imgBtnPk.setOnClickListener(clickListener);
		imgBtnRevenge.setOnClickListener(clickListener);

		mPkRevLV = (ListView2) findViewById(R.id.challenge_list);
		mNoticeRL = findViewById(R.id.activity_rl);

		// onResume 中获取数据
		isWaitingServer = true;

		mNewNoticeNum = 0;

		initNewPlayerGift();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mScreenReceiver = new ScreenBroadcastReceiver(this);
		registerReceiver(mScreenReceiver, filter);

		// A first place on return from a race makes the next successful list reply grant a PK
		// gift. proccessData then clears the flag.
		if (getIntent().getBooleanExtra("backFromRace", false)
				&& getIntent().getIntExtra("ranking", 0) == 1) {
			mPkGiftAvailable = true;
		}
	}

	/**
	 * Reads the gold gift marker; the lookup default means the key was never written. The editor
	 * is kept for buyGoldGift, and committing it here writes nothing new.
	 */
	public void updatename() {
		// name change
		SharedPreferences settings = getSharedPreferences("setting", 0);
		editor = settings.edit();
		name = settings.getString("name", "默认值");
		editor.commit();
	}

	/**
	 * Reads the first-login rename marker into names and keeps the editor for initClickListener to
	 * write the marker.
	 */
	public void updatenames() {
		SharedPreferences mysettings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		editors = mysettings.edit();
		names = mysettings.getString("names", "默认值");
		editors.commit();
	}

	/**
	 * Picks the car selection icon by id. Ids 5 and 7 share one icon, and any id not listed falls
	 * to the default icon.
	 */
	public void updatebg(int pid) {
		switch (pid) {
		case 5:
			findViewById(R.id.select_car_iv2).setBackgroundResource(
					R.drawable.icon2);
			break;
		case 7:
			findViewById(R.id.select_car_iv2).setBackgroundResource(
					R.drawable.icon2);
			break;
		case 2:
			findViewById(R.id.select_car_iv2).setBackgroundResource(
					R.drawable.icon3);
			break;
		case 6:
			findViewById(R.id.select_car_iv2).setBackgroundResource(
					R.drawable.icon1);
			break;
		default:
			findViewById(R.id.select_car_iv2).setBackgroundResource(
					R.drawable.icon4);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are removed here; the NetworkHelper tags are
		// removed below.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mScreenReceiver);
		mMyProgressBar.end();

		clearAllBroadcastReceiver();

		if (mActivitiesListShower != null) {
			mActivitiesListShower.destroy();
		}
	}

	/**
	 * Refreshes every stat shown on screen. It reloads from the server only while isWaitingServer
	 * is set, which is true after onCreate and after any reply that ended without clearing it.
	 */
	protected void onResume() {
		super.onResume();
		updateIcon();

		// name change
		updatename();
		updatenames();

		updateCarName();
		updateOil();
		updateMoney();
		updateFlash();
		updatePower();
		updateCup();
		showEnhanceAni();
		showPower();

		// 等待服务器数据时重新请求
		if (isWaitingServer) {
			updateTopView();
			connServer();
		}

		if (mChallengeListShower != null) {
			// Clears the list selection, so the challenge button falls back to the first row.
			mChallengeListShower.setSelectedPos(-1);
		}

		updateMoney();
		updateNewPlayerGift();

		// 抽奖刷新
		updateLuckDrawEntry();

		// Clears the click guard, so the buttons work again after returning from another screen.
		isProcessing = false;
		
		if (pkType == 1) {
			mMyProgressBar.setCanShowFailTag(true);
		}
		if (mMyProgressBar != null)
			mMyProgressBar.updateRevengeTag();
	}

	/**
	 * Delegates the reward to the store's gift result, then posts the money and gift refresh onto
	 * the decor view, which runs them on the UI thread.
	 */
	private void buyNewPlayerGift() {
		Fee.getSingleton().pay(405, new PayResult() {
			public void paySuccess(String orderID) {
				new StoreBuyGold.NewPlayerGiftPayResult(Challenge.this).paySuccess(orderID);
				Toast.makeText(Challenge.this, "购买新手礼包成功！", Toast.LENGTH_SHORT)
						.show();
				getWindow().getDecorView().post(new Runnable() {
					public void run() {
						updateMoney();
						updateNewPlayerGift();
					}
				});
			}
		});
	}

	/**
	 * Two stages keyed on the "name" preference. While it still holds the lookup default, pay item
	 * 406 is bought and the marker value is written, so later presses go to buyItems. Any other
	 * stored value does nothing.
	 */
	private void buyGoldGift() {
		if (name.equals("默认值"))// 购买黄金礼包
		{
			Fee.getSingleton().pay(406, new PayResult() {
				public void paySuccess(String orderID) {
					new StoreBuyGold.GoldGiftPayResult(Challenge.this).paySuccess(orderID);
					editor.putString("name", "asd");
					editor.commit();
					updatename();
					Toast.makeText(Challenge.this, "购买黄金礼包成功！",
							Toast.LENGTH_SHORT).show();
					getWindow().getDecorView().post(new Runnable() {
						public void run() {
							updateMoney();
							updateNewPlayerGift();
						}
					});
				}
			});
			return;
		} else if (name.equals("asd"))
		{
			buyItems();
			return;
		}
	}

	/**
	 * Pays with automatic game pause and resume. On success it grants 2 of type 5 and 12 each of
	 * types 4, 2, 1 and 3, plus 11,000,000 money.
	 */
	public void buyItems() {
		PayConfig config = new PayConfig();
		config.autoPauseGame = true;
		config.autoResumeGame = true;
		Fee.getSingleton().pay(config, 5, new PayResult() {
			@Override
			public void paySuccess(String orderID) {

				addItems(5, 2);
				addItems(4, 12);
				addItems(2, 12);
				addItems(1, 12);
				addItems(3, 12);
				PlayerInfo.getInstance().setMoney(
						PlayerInfo.getInstance().getMoney() + 11000000);
				updateMoney();
			}
		});
	}

	/**
	 * Maps a type code to an item counter: 5 big, 4 speed-up, 2 mine, 1 missile, 3 defense. For
	 * example, addItems(4, 12) raises speed-up by 12. Any other code throws RuntimeException.
	 */
	private void addItems(int type, int num) {
		switch (type) {
		case 5:
			PlayerInfo.getInstance().setItemBig(
					PlayerInfo.getInstance().getItemBig() + num);
			break;
		case 4:
			PlayerInfo.getInstance().setItemSpeedUp(
					PlayerInfo.getInstance().getItemSpeedUp() + num);
			break;
		case 2:
			PlayerInfo.getInstance().setItemMine(
					PlayerInfo.getInstance().getItemMine() + num);
			break;
		case 1:
			PlayerInfo.getInstance().setItemMissile(
					PlayerInfo.getInstance().getItemMissile() + num);
			break;
		case 3:
			PlayerInfo.getInstance().setItemDefense(
					PlayerInfo.getInstance().getItemDefense() + num);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * Resets the gift button's image and binds it to buyGoldGift each time, so it is re-run after
	 * each purchase to bring the button up to date.
	 */
	private void updateNewPlayerGift() {
		// new player gift
		View BuyNewPlayerGift = findViewById(R.id.onebuymarket);
		BuyNewPlayerGift.setBackgroundResource(R.drawable.mgift);
		BuyNewPlayerGift.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buyGoldGift();
					}
				});
	}

	/**
	 * Redraws the cup count from PlayerInfo after a cup purchase and on resume.
	 */
	void updateCup() {
		TextView2 newcup = (TextView2) findViewById(R.id.newcup);
		Util.showNum2(newcup, getApplicationContext(), PlayerInfo.getInstance()
				.getCup());
	}

	/**
	 * Binds the gift button and sends the obtain-gold button to the store once, at creation.
	 */
	private void initNewPlayerGift() {
		updateNewPlayerGift();

		View obtainGold = findViewById(R.id.obtain_gold);

		obtainGold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigatorUtil.goToStore(Challenge.this);
			}
		});

	}

	/**
	 * Index 0 flashes the enhance circle and index 1 the luck draw circle, following flashId.
	 * Out-of-range indexes are ignored.
	 */
	public static void setNewPlayerNotice(int idx) {
		if (idx >= 0 && idx < newPlayerNotice.length) {
			newPlayerNotice[idx] = true;
		}
	}

	/**
	 * Each raised flag flashes for exactly one resume, because all flags are cleared right after
	 * use.
	 */
	private void updateFlash() {
		setItemFlash(newPlayerNotice);
		for (int i = 0; i < newPlayerNotice.length; ++i) {
			newPlayerNotice[i] = false;
		}
	}

	/**
	 * Flag i drives view flashId[i]. A raised flag shows the view with the circle animation; a
	 * lowered one stops the animation and hides the view. The two arrays must have the same
	 * length.
	 */
	private void setItemFlash(boolean[] bFlash) {
		Debug.assertTrue(bFlash.length == flashId.length);
		for (int i = 0; i < flashId.length; ++i) {
			ImageView item = (ImageView) findViewById(flashId[i]);
			if (bFlash[i]) {
				item.setVisibility(View.VISIBLE);
				Animation flashAnim = AnimationUtils.loadAnimation(this,
						R.anim.task_instruction_circle);
				item.setAnimation(flashAnim);
			} else {
				item.clearAnimation();
				item.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * In the reply, an empty "top" or "before" array is replaced by the cached copy, and a
	 * non-empty one is written to its file for the next request. For example, an empty top with a
	 * cached array of 20 gives a reply whose top holds those 20 rows. If a key is missing,
	 * optString returns an empty string, which the JSONArray constructor rejects.
	 */
	private JSONObject cache(JSONObject json) throws JSONException, IOException {

		// 此次只处理 topListArray和 beforeArray的结果
		JSONArray topListArray = new JSONArray(json.optString("top"));
		JSONArray beforeListArray = new JSONArray(json.optString("before"));

		if (topListArray.length() == 0) {
			if (mCachedTopArray != null) {
				ZLog.d(LOG_TAG, "put old  topArray size:" + mCachedTopArray.length());
			}
			// Putting a null cache removes the "top" key from the JSON object, so the parser then
			// sees no top array.
			json.put("top", mCachedTopArray);
		} else {
			writeFile("top", json.optString("top"));
		}

		if (beforeListArray.length() == 0) {

			if (mCachedBeforeArray != null) {
				ZLog.d(LOG_TAG, "put old  beforeArray size:" + mCachedBeforeArray.length());
			}

			json.put("before", mCachedBeforeArray);
		} else {
			writeFile("before", json.optString("before"));
		}

		return json;
	}

	/**
	 * Revenge only uses "top". A non-empty one goes to the "revenge" file, and an empty one is
	 * filled from the shared mCachedTopArray.
	 */
	private JSONObject cacheRevenge(JSONObject json) throws JSONException,
			IOException {

		JSONArray topListArray = new JSONArray(json.optString("top"));

		if (topListArray.length() == 0) {
			if (mCachedTopArray != null) {
				ZLog.d(LOG_TAG, "put old  topArray size:" + mCachedTopArray.length());
			}
			json.put("top", mCachedTopArray);
		} else {
			writeFile("revenge", json.optString("top"));
		}

		return json;
	}

	/**
	 * Names over 32 characters get a toast and return false. Otherwise command 4 goes out under
	 * tag 4 and the result is true, meaning the request was sent, not that the server accepted it.
	 */
	private boolean changeName(String name) throws JSONException {
		boolean changed = false;
		ZLog.d(LOG_TAG, "change name...");

		// 名字最长32个字符
		if (name.length() > 32) {
			Toast.makeText(this, "你输入的名字太长了！", Toast.LENGTH_SHORT).show();
		} else {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "4");
			jsonObject.put("username", Constant.getUserName());
			jsonObject.put("name", name);

			isWaitingServer = true;
			ZLog.d(LOG_TAG, "change name,isWaitingServer:" + isWaitingServer);

			NetworkHelper.getSingleton().requestByGet(jsonObject, 4);
			NetworkHelper.getSingleton().dynamicRegisterBroadcast(4,
					networkCallback);
			changed = true;
		}
		return changed;
	}

	private MyDialog3ButtonText mAllPartsGotDialog;
	private MyDialog3ButtonText mPkGiftDialog;
	private MyDialogItemNotice mMyDialogItemNotice;

	// 改名对话框
	private void clickChangeName(String hint, final boolean bFirstTime) {

		// The right button reads the trimmed text. An empty name keeps the dialog open with a
		// toast. A sent rename closes the dialog, and in first-time mode it also gives and saves 5
		// missiles whatever the server replies.
		final MyDialog3ButtonEditText dialog = new MyDialog3ButtonEditText(this);
		editText = (EditText) dialog.findViewById(R.id.challenge_name);
		editText.setHint(hint);

		dialog.setOnClickListener(MyDialog3Button.Button.RIGHT,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.getName().trim();
						String newName = editText.getText().toString().trim();
						Log.i("test", "姓名：" + newName);

						if (newName.equals("")) {
							Toast.makeText(Challenge.this, "请输入昵称",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								if (changeName(newName) && bFirstTime) {
									PlayerInfo.getInstance()
											.setItemMissile(
													PlayerInfo.getInstance()
															.getItemMissile() + 5);
									Init.save(Challenge.this);
									Toast.makeText(Challenge.this, "获得飞弹5个",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast
										.makeText(Challenge.this, "改名失败。。。",
												Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}

							dialog.dismiss();
						}
					}
				});

		dialog.show();
	}

	/**
	 * Forwards each unlock event to the activity, so animations stopped while the screen was
	 * locked can restart.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private Challenge mListener;

		public ScreenBroadcastReceiver(Challenge listener) {
			mListener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				mListener.onUserPresent();
			}
		}
	}

	// 连接服务器
	private void connServer() {
		// Offline, it shows the no-network view and frees the click guard, since no reply will
		// come. Load errors are only printed.
		if (!Util.checkConnState(this)) {
			mChallengeListShower.cancleLoading();
			mChallengeListShower.showNoNetwork();
			isProcessing = false;
		} else {
			try {
				loadData();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When the stored PK result is a non-empty object, PK mode builds the old rows from the cached
	 * arrays and takes the target's id from "target" so the list can animate the change. The file
	 * is then overwritten with an empty object in both modes, so each result animates at most
	 * once.
	 */
	private AnimationData createAnimationData() throws JSONException,
			IOException {
		ZLog.d(LOG_TAG, "createAnimationData...");

		AnimationData animationData = new AnimationData();

		String pkDataBuffer = readFile("pkresult");
		ZLog.d(LOG_TAG, "pkDataBuffer:" + pkDataBuffer);

		// 有上一次的PK结果
		if (!StringUtil.isBlank(pkDataBuffer)) {
			JSONObject pkData = new JSONObject(pkDataBuffer);
			if (pkData.length() > 0) {
				if (pkType == 0) {
					ZLog.d(LOG_TAG, "pkresult:" + pkDataBuffer);
					// 解析旧的json
					ArrayList<ChallengerInfo> oldListData = new ArrayList<ChallengerInfo>();
					ZLog.d(LOG_TAG, " analysisJson old json topArray:" + mCachedTopArray);
					ZLog.d(LOG_TAG, " analysisJson old json beforeArray:" + mCachedBeforeArray);
					mChallengeListParser.parseArray(mCachedTopArray,
							oldListData);
					mChallengeListParser.parseArray(mCachedBeforeArray,
							oldListData);
					animationData.setOldListData(oldListData);
					animationData.setNpcId(pkData.getInt("target"));
				}

				// 清空PK结果
				JSONObject jsonObject = new JSONObject();
				writeFile("pkresult", jsonObject.toString());
			}
		}

		return animationData;
	}

	// 进入强化道具界面
	private void enhance() {
		// 进入强化道具界面的事件
		reportSkillEnhance();
		// Reports the event before leaving for the enhance screen.
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(this, ToolsEnhance.class);
		startActivity(intent);
	}

	// 进入复仇道具界面
	private void entryChallengeSelectItem(JSONObject json) throws JSONException {
		// Reads "pkid" from the reply; a missing key throws JSONException. The bundle already
		// holds both challenger objects, so finish clearing the static fields does not affect the
		// extras.
		Intent intent = new Intent(getApplicationContext(),
				RenvengeSelectItem.class);

		Bundle bundle = new Bundle();
		long pkId = json.getLong("pkid");

		bundle.putSerializable("npc", mNpcChallengerInfo);
		bundle.putSerializable("player", mPlayerChallengerInfo);
		bundle.putLong("pkid", pkId);

		intent.putExtras(bundle);
		finish();
		startActivity(intent);
	}

	// 向服务器请求挑战列表
	private void getData() throws JSONException, IOException {

		// Sends command 0 under tag 2. "check" is 1 when both cached arrays are non-empty (set
		// inside getDataFromCache) and 0 otherwise.
		ZLog.d(LOG_TAG, "get data...");

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("cmd", "0");
		jsonObject.put("username", Constant.getUserName());

		if (!getDataFromCache(jsonObject)) {
			ZLog.d(LOG_TAG, "客户端没有缓存，从服务器上获取!");
			Log.i("test", "客户端没有缓存，从服务器上获取!");
			jsonObject.put("check", 0);
		}

		isWaitingServer = true;
		ZLog.d(LOG_TAG, "getData,isWaitingServer:" + isWaitingServer);
		NetworkHelper.getSingleton().requestByGet(jsonObject, 2);
		NetworkHelper.getSingleton().dynamicRegisterBroadcast(2,
				networkCallback);
	}

	/**
	 * The notice list takes priority. Otherwise pkType chooses between the PK list (0) and the
	 * revenge list (any other value).
	 */
	private void loadData() throws JSONException, IOException {

		if (!isNoticeShow) {
			if (pkType == 0) {
				loadChallenge();
			} else {
				loadRevenge();
			}
		} else {
			notice();
		}
	}

	/**
	 * Checked exceptions are rethrown unchecked, so a failure here ends the calling click handler
	 * with a RuntimeException.
	 */
	private void loadRevenge() {
		try {
			revenge();
			getTasksNum();
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e(LOG_TAG, "loadRevenge failed:" + e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each list load also sends the local task count.
	 */
	private void loadChallenge() throws JSONException, IOException {
		getData();
		getTasksNum();
	}

	/**
	 * Clears the pending-revenge count in memory, since the revenge list is about to be shown, and
	 * sends command 6 under tag 6 with "check" set by getRevengeDataFromCache.
	 */
	private void revenge() throws JSONException, IOException {
		ZLog.d(LOG_TAG, "revenge..");

		PlayerInfo.getInstance().neededrevenge = 0;

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("cmd", 6);
		jsonObject.put("username", Constant.getUserName());

		if (!(getRevengeDataFromCache(jsonObject))) {
			jsonObject.put("check", 0);
		}

		isWaitingServer = true;
		NetworkHelper.getSingleton().requestByGet(jsonObject, 6);
		NetworkHelper.getSingleton().dynamicRegisterBroadcast(6,
				networkCallback);
	}

	private void notice() throws JSONException, IOException {
		ZLog.d(LOG_TAG, "notice..");

		// The notice list replaces the opponent list, so the list spinner and error text are
		// hidden first.
		mChallengeListShower.cancleLoading();
		findViewById(R.id.challenge_text_error).setVisibility(View.GONE);
		mActivitiesListShower.showNoticeList();

		if (!Util.checkConnState(this)) {
			findViewById(R.id.activity_rl).setVisibility(View.INVISIBLE);
		} else {
			String last_task_date = PersisitenceHelper.getSingleton()
					.getLastTaskDate();
			ZLog.d(LOG_TAG, "getTasksInfo last_task_date = " + last_task_date);
			// An empty last-task date means the database has never synced, so the notice spinner
			// is shown and an empty "tskTim" is sent.
			if (StringUtil.isBlank(last_task_date)) {
				mActivitiesListShower.showLoading();
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", 10);
			if (StringUtil.isBlank(last_task_date)) {
				jsonObject.put("tskTim", "");
			} else {
				jsonObject.put("tskTim", last_task_date);
			}

			ZLog.d(LOG_TAG, "getTasksInfo..." + jsonObject);
			NetworkHelper.getSingleton().requestByGet(jsonObject, 10);
			NetworkHelper.getSingleton().dynamicRegisterBroadcast(10,
					networkCallback);
		}
	}

	// 把数据库中的任务数量发给服务器
	private void getTasksNum() throws JSONException, IOException {
		// Sends only the number of stored tasks; nothing is sent while offline.
		ZLog.d(LOG_TAG, "getTasksNum..");
		if (Util.checkConnState(this)) {
			int tasks_num = mActivitiesListShower.findTasksNum();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", 12);
			jsonObject.put("tskNum", tasks_num);

			ZLog.d(LOG_TAG, "getTasksNum..." + jsonObject.toString());
			NetworkHelper.getSingleton().requestByGet(jsonObject, 12);
			NetworkHelper.getSingleton().dynamicRegisterBroadcast(12,
					networkCallback);
		}

	}

	// 获得本地数据
	private boolean getDataFromCache(JSONObject jsonObject)
			throws IOException, JSONException {
		// Returns true only when both files parse to non-empty arrays. The fields are still loaded
		// when only one array is empty. For example, a top of 10 rows with an empty before sets
		// both fields, returns false and leaves check at 0. A file that is not a JSON array throws
		// JSONException.
		boolean hasCache = true;
		String topBuffer = readFile("top");
		String beforeBuffer = readFile("before");

		ZLog.d(LOG_TAG, "beforeBuffer:" + beforeBuffer);
		ZLog.d(LOG_TAG, "topBuffer:" + topBuffer);

		if (StringUtil.isBlank(topBuffer) || StringUtil.isBlank(beforeBuffer)) {
			return false;
		} else {
			mCachedTopArray = new JSONArray(topBuffer);
			mCachedBeforeArray = new JSONArray(beforeBuffer);
			if (mCachedTopArray.length() > 0 && mCachedBeforeArray.length() > 0) {
				Log.i("test", "客户端有缓存");
				jsonObject.put("check", 1);
			} else
				return false;
		}
		return hasCache;
	}

	// 本地缓存复仇数据
	private boolean getRevengeDataFromCache(JSONObject jsonObject)
			throws IOException, JSONException {
		// Same rule for the single "revenge" file: a non-empty array puts check 1 and returns
		// true.
		boolean hasCache = true;
		String topBuffer = readFile("revenge");

		ZLog.d(LOG_TAG, "topBuffer:" + topBuffer);

		if (StringUtil.isBlank(topBuffer)) {
			return false;
		} else {
			mCachedTopArray = new JSONArray(topBuffer);
			if (mCachedTopArray.length() > 0) {
				Log.i("test", "客户端有缓存");
				jsonObject.put("check", 1);
			} else
				return false;
		}
		return hasCache;
	}

	// 将Object对象转为JSONObject对象
	private JSONObject getJson(Object obj) throws JSONException {
		// Re-parses the object's text into a new JSONObject. Null input gives null.
		JSONObject json = null;
		if (obj != null) {
			json = new JSONObject(obj.toString());
		} else {
			return null;
		}
		return json;
	}

	/**
	 * Returns the first row whose mType is 1, meaning a player row, or null when the list has
	 * none.
	 */
	private ChallengerInfo getPlayerInfo(List<ChallengerInfo> list) {
		ChallengerInfo playChallengerInfo = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).mType == 1) {
				playChallengerInfo = list.get(i);
				Log.i("test", "获取到玩家.... name:" + playChallengerInfo.mName);
				break;
			}
		}
		if (playChallengerInfo == null) {
			Log.i("test", "获取不到玩家...");
		}
		return playChallengerInfo;
	}

	/**
	 * Shows the spinner and the opponent list in place of the notice area, and sets the mode
	 * markers for pkType 0 or 1. Any other value leaves the markers as they are.
	 */
	private void updateTopView() {
		mChallengeListShower.showLoading();
		mPkRevLV.setVisibility(View.VISIBLE);
		mNoticeRL.setVisibility(View.GONE);

		ImageView2 choosedModel = (ImageView2) findViewById(R.id.choosedModel);
		ImageView2 choosedModel2 = (ImageView2) findViewById(R.id.choosedModel2);

		switch (pkType) {
		case 0:
			choosedModel.setVisibility(1);
			choosedModel2.setVisibility(-1);
			break;
		case 1:
			choosedModel.setVisibility(-1);
			choosedModel2.setVisibility(1);
			break;
		}
	}

	private void initClickListener() {
		// 首次登陆时改名
		if (names.equals("默认值")) {
			clickChangeName("请输入昵称，首次改名得飞弹*5", true);
			editors.putString("names", "asd");
			editors.commit();
			updatenames();
		}

		clickListener = new View.OnClickListener() {

			// Challenger chosen by the last challenge-button press.
			private ChallengerInfo mChallengerInfo;

			@Override
			public void onClick(View view) {
				// 快速点击
				if (isFastClick())
					return;

				// 暂时不支持并发处理
				if (isProcessing) {
					return;
				} else {
					isProcessing = true;
				}

				isNoticeShow = false;

				mChallengeListShower.cancelAnimation();

				try {
					switch (view.getId()) {
					// pkType changes after loadChallenge and before connServer, and connServer
					// reaches the request through loadData, which reads pkType.
					case R.id.imgBtnPk:
						loadChallenge();
						pkType = 0;
						updateTopView();
						mChallengeListShower.setSelectedPos(-1);
						// The fail tag is allowed only in revenge mode, matching onResume.
						mMyProgressBar.setCanShowFailTag(false);
						connServer();
						break;
					case R.id.imgBtnRevenge:
						loadRevenge();
						pkType = 1;
						updateTopView();
						mChallengeListShower.setSelectedPos(-1);
						mMyProgressBar.setCanShowFailTag(true);
						connServer();
						break;
					case R.id.challenge_btn:
						List<ChallengerInfo> currentListData = mChallengeListShower
								.getmCurrentListData();
						int position = mChallengeListShower.getmSelectedPos();
						// With nothing selected, the first row is challenged.
						if (position == -1) {
							position = 0;
						}
						// With no list loaded yet, the press only asks for the list again.
						if (mListData == null || currentListData == null) {
							// With no list loaded yet, the click only asks for the list again.
							updateTopView();
							connServer();
							break;
						}
						ChallengerInfo info = mListData.get(position);

						findViewById(R.id.car_img).setBackgroundResource(
								Util.getCarImg(currentListData.get(position).mUseCarIndex));

						mChallengerInfo = currentListData.get(position);

						// 已经被贴上失败者印记
						if (pkType == 1
								&& PlayerInfo.getInstance().revengedate
										- new Date().getTime() > 0) {
							Log.i("test", "已经被贴上失败者印记，点复仇时不发生任何事情");
						}
						// 复仇时排名相差太多
						else if (pkType == 1 && mChallengerInfo.ispk == 0) {
							Log.i("test", "如果排名相差太多，提示可以复仇但不会交换排名");
							showRankDistanceDialog(mChallengerInfo);
						}
						// 可挑战且不在PK中
						else if (currentListData.get(position).mState == 0
								&& currentListData.get(position).ispk == 0) {
							Log.i("test", "能挑战  且不在PK");

							if (pkType == 0
									&& PlayerInfo.getInstance().getOil() <= 0) {
								showBuyOilDialog();
							} else {
								mChallengerInfo = currentListData.get(position);

								try {
									mChallengeListShower.setmClickButton(view);
									ChallengeEventRecord.beginPK();
									mChallengeListShower.getmChallengeActivity()
											.getPkInfo(
													mChallengeListShower
															.getmChallengeActivity(),
													mChallengeListShower
															.getmPlayerChallengeInfo(),
													mChallengerInfo);
								} catch (JSONException e) {
									Toast.makeText(
											mChallengeListShower.getmChallengeActivity(),
											"服务器错误，不可挑战", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
						}

						// 其他，不可挑战
						else {
							mChallengeListShower.setmClickButton(view);
							mChallengeListShower
									.showCantPk(ChallengeListShower.RefusePK.CANT_PK);
							Log
									.i(
											"test",
											"showCantPk(CANT_PK)  // 能否挑战，0： 可挑战，1: 不可挑战 "
													+ currentListData.get(position).mState
													+ " // 是否PK中，0: 否，1：是 "
													+ currentListData.get(position).ispk
													+ " // 类型 0：NPC, 1：玩家 "
													+ currentListData.get(position).mType);
						}

						// Every branch that reaches this point, including one that just sent a PK
						// request, reloads the list.
						updateTopView();
						connServer();
						break;
					case R.id.click_challenge_no_net:
						showNetworkSetup(Challenge.this);
						// No request is sent here, so the guard is freed at once.
						isProcessing = false;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure inside the click is rethrown unchecked and is not handled here.
					throw new RuntimeException(e);
				}
			}
		};

		// Tapping a player row (mType 1) opens the rename dialog. The first-time reward text only
		// appears when the row's name still equals the account user name. This listener indexes
		// mListData, while the challenge button uses the shower's current rows.
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 快速点击
				if (isFastClick())
					return;

				ChallengerInfo info = mListData.get(position);
				Log.i("test", "我要的数据:" + position);

				if (info.mType == 1) {
					if (info.mName.equals(Constant.getUserName())) {
						clickChangeName("请输入昵称，首次改名得飞弹*5", true);
					} else {
						clickChangeName("请输入昵称", false);
					}
				} else {
					mChallengeListShower.getmCurrentListData();
				}

			}
		};

		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				singleGame(v);
			}
		});

		// 后退按钮
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});

		// 充豆按钮
		findViewById(R.id.money_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						store();
					}
				});

		// 出战按钮
		findViewById(R.id.challenge_btn).setOnClickListener(clickListener);
	}

	@SuppressLint("HandlerLeak")
	private void initMsgHandler() {
		// Made in onCreate on the main thread, so messages run there and are passed to
		// processMessage.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				processMessage(msg);
			}
		};
	}

	/**
	 * Sizes the gauge to the add-oil drawable's intrinsic size before starting it. The background
	 * view buys oil when tapped.
	 */
	private void initYouTong() {
		mMyProgressBar = (MyProgressBar) findViewById(R.id.youtong);
		ViewGroup.LayoutParams lp = mMyProgressBar.getLayoutParams();
		Drawable bg = getResources().getDrawable(R.drawable.challenge_btn_add_oil);
		int width = bg.getIntrinsicWidth();
		int height = bg.getIntrinsicHeight();
		lp.width = width;
		lp.height = height;
		mMyProgressBar.setLayoutParams(lp);

		mMyProgressBar.start();

		LinearLayout layout = (LinearLayout) findViewById(R.id.youtongLayout);
		Util.showNum(layout, getApplicationContext(), PlayerInfo.getInstance()
				.getOil(), 1, null);

		View bgImg = findViewById(R.id.challenge_bg);
		bgImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyOil();
			}
		});
	}

	/**
	 * 服务器是否可用
	 */
	private boolean isServerOK(JSONObject json) throws NumberFormatException,
			JSONException {
		// Also called inside proccessData and processPK on the same reply, so on failure
		// processConnectionFail and the error view can run twice per reply.
		boolean isOk = false;

		if (json != null) {
			Log.i("test", json.names() + " ");
		}

		// A null or empty reply counts as a connection failure and clears isProcessing. Code 19, a
		// server-side failure, does the same. Every other code, including an absent one, is treated
		// as OK.
		if (json == null || json.length() == 0) {
			ZLog.d(LOG_TAG, "无法从服务器获取数据");
			Log.i("test", "无法从服务器获取数据");
			processConnectionFail();
		} else {
			int code = StringUtil.stringToInt(json.optString("code"));
			if (code == 19) { // 服务器返回 为 19
				ZLog.d(LOG_TAG, "服务器处理数据失败");
				Log.i("test", "服务器处理数据失败");
				processConnectionFail();
			} else {
				isOk = true;
			}
		}
		return isOk;
	}

	// 从比赛返回且玩家未改过名时，提示改名
	private void letPlayerChangeName() {
		// Prompts only when the player's own row still carries the account user name, the screen
		// was reached from a race, and the marker is not yet stored in client_preferences. The
		// marker is written right after the dialog opens.
		ChallengerInfo playerInfo = getPlayerInfo(mListData);
		if (playerInfo == null) {
			return;
		}

		if (!playerInfo.mName.equals(Constant.getUserName())) {
			return;
		}

		if (!getIntent().getBooleanExtra("backFromRace", false)) {
			return;
		}

		SharedPreferences sharedPreferences = getSharedPreferences(
				"client_preferences", Activity.MODE_PRIVATE);

		if (sharedPreferences == null) {
			return;
		}

		if (sharedPreferences.contains(CHANGE_NAME)) {
			return;
		}

		clickChangeName("请输入昵称，首次改名得飞弹*5", true);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(CHANGE_NAME, "1");
		ZLog.d(LOG_TAG, "user have change name...");
		editor.commit();

	}

	/**
	 * 处理json数据
	 * 
	 * @return 服务器数据是否处理成功
	 */
	private boolean proccessData(JSONObject json) throws NumberFormatException,
			JSONException, IOException {

		// Steps run in order: status check, cache merge by mode, parse, PK gift, list display with
		// animation data, then the revenge dialog if the reply has "revenge". Returns true only
		// when the status check passed.
		boolean received = false;

		ZLog.d(LOG_TAG, "proccess data...pkType:" + pkType);
		if (!isServerOK(json)) {
			mChallengeListShower.showServerError();
		} else { // 服务器处理OK

			JSONObject object;
			if (pkType == 0) {
				object = cache(json);
			} else {
				object = cacheRevenge(json);
			}

			mListData = mChallengeListParser.parseList(object);

			if (mPkGiftAvailable && mListData != null) {
				givePkGift();
			}
			// Cleared after the first successful reply whether or not a gift was given, so one
			// race win grants at most one gift.
			mPkGiftAvailable = false;

			if (pkType == 0) {
				mChallengeListShower.showChallengeList(mListData,
						createAnimationData());
			} else {
				mChallengeListShower.showRenvengeList(mListData,
						createAnimationData());
			}

			mChallengeListShower.cancleLoading();

			JSONObject jsonTemp = object;

			// A reply with "revenge" must also have "rankdown", or getInt throws.
			if (jsonTemp != null && jsonTemp.has("revenge")) {
				showRevenge(this, jsonTemp.getInt("revenge"), jsonTemp
						.getInt("rankdown"));
			}

			received = true;
		}
		return received;
	}

	// 处理联网状态
	private void processConnection(Message msg) throws JSONException,
			IOException {
		// arg1 -1 shows the server error for whichever list is visible, 1 starts a load, and any
		// other value throws; processMessage turns that into the error view.
		switch (msg.arg1) {
		case -1:
			isProcessing = false;
			if (isNoticeShow) {
				mActivitiesListShower.showServerError();
			} else {
				mChallengeListShower.showServerError();
			}
			break;
		case 1:
			loadData();
			break;
		default:
			throw new RuntimeException("错误的连网状态码：" + msg.arg1);
		}
	}

	/**
	 * Frees the click guard and shows the error on the visible list, notice or opponents.
	 */
	private void processConnectionFail() {
		isProcessing = false;
		if (isNoticeShow) {
			mActivitiesListShower.showServerError();
		} else {
			mChallengeListShower.showServerError();
		}
	}

	/**
	 * Handler-side twin of networkCallback. Any exception from a case ends in the server-error
	 * view, and the waiting flag is cleared except on the return paths of cases 10 and 12. Case 11
	 * does nothing and unknown ids throw into the same catch.
	 */
	@SuppressLint("SimpleDateFormat")
	private void processMessage(Message msg) {

		ZLog.d(LOG_TAG, "processMessage msg.what = " + msg.what);

		try {
			JSONObject json = null;
			switch (msg.what) {
			// 连接状态
			case 1:
				processConnection(msg);
				break;

			// 查询
			case 2:
				isProcessing = false;

				json = getJson(msg.obj);
				boolean reciveData = proccessData(json);
				ChallengeEventRecord.endLoadData(getApplicationContext());
				if (reciveData) {
					letPlayerChangeName();
				}

				// 本地没有任务时请求任务列表
				List<Tasks> list = PersisitenceHelper.getSingleton()
						.findTasks();
				if (list == null || list.size() == 0) {
					sendGetTasksMsg();
				}

				break;
			// pk
			case 3:
				Log.i("test", "processMessage 发起PK");
				cancelPKLoading();

				json = getJson(msg.obj);
				processPK(json);
				break;
			// 改名
			case 4:
				json = getJson(msg.obj);
				proccessData(json);
				break;
			// 复仇
			case 6:
				isProcessing = false;
				json = getJson(msg.obj);
				proccessData(json);
				break;

			// 任务
			case 10:
				isProcessing = false;

				SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");

				json = getJson(msg.obj);
				if (json != null) {
					String serverTime = json.optString("tskTim");
					try {
						PersisitenceHelper.mServerTodayDate = formatDate
								.parse(serverTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (PersisitenceHelper.mServerTodayDate != null) {
						PersisitenceHelper.mMarkTodayDate = PersisitenceHelper.mServerTodayDate;
					}
					JSONArray array = json.optJSONArray("tskLst");

					if (array != null && array.length() > 0) {
						// 本地的数据(id是服务器id)
						List<Tasks> localTasks = PersisitenceHelper
								.getSingleton().findTasks();

						for (int i = 0; i < array.length(); i++) {
							ZLog
									.d(LOG_TAG, "processMessage array = "
											+ array.get(i).toString());

							// 当前网络返回的某一条任务
							boolean isExist = false;

							JsonUtil<Tasks> jsonUtil = new JsonUtil<Tasks>(
									Tasks.class, array.get(i).toString());
							Tasks tasks = jsonUtil.parseJsontoT();

							if (localTasks != null && localTasks.size() > 0) {
								// 判断网络返回的任务是否已经存在
								for (int j = 0; j < localTasks.size(); j++) {
									if (tasks.getId() == localTasks.get(j)
											.getTaskId()) {
										// id传给服务器
										tasks.setTaskId(tasks.getId());
										// 下面两条是为了mark上数据库
										tasks.setId(localTasks.get(j).getId());
										tasks.setStatus(localTasks.get(j)
												.getStatus());
										isExist = true;
										break;
									}
								}
							}

							if (isExist) {
								PersisitenceHelper.getSingleton().updateTasks(
										tasks);
							} else {// 网络服务器多出来的任务
								// id传给服务器
								tasks.setTaskId(tasks.getId());
								PersisitenceHelper.getSingleton().saveTasks(
										tasks);
							}

						}

					} else {
						ZLog.d(LOG_TAG, "processMessage, emptyTasks()");
					}

					mActivitiesListShower.cancleLoading();
					mActivitiesListShower.showNoticeList();
					updateNoticeTips();
					break;
				}

				return;

			case 11:
				break;

			// 任务个数
			case 12:
				json = getJson(msg.obj);
				if (json != null) {
					updateNoticeTips();
					break;
				}
				return;
			default:
				throw new RuntimeException("错误的消息ID：" + msg.what);
			}

		} catch (Exception e) {
			mChallengeListShower.showServerError();
			e.printStackTrace();
		}

		isWaitingServer = false;
		ZLog.d(LOG_TAG, "processMessage,isWaitingServer:" + isWaitingServer);
	}

	/**
	 * Code 0 opens the item selection screen for the fight and ends the PK timing record. Codes 12
	 * to 14 mean the target is busy: the can't-PK state is shown and the list reloads. For
	 * example, {"code":"13"} takes that path. Other codes throw RuntimeException, and a code that
	 * is not a number throws NumberFormatException.
	 */
	private void processPK(JSONObject json) throws NumberFormatException,
			JSONException {
		if (!isServerOK(json)) {
			mChallengeListShower.showServerError();
		} else {
			int code = Integer.parseInt((json.optString("code")));

			Log.i("test", "发起pk code:" + code);

			switch (code) {
			case 0:
				entryChallengeSelectItem(json);
				ChallengeEventRecord.endPK(getApplicationContext());
				break;
			case 12:
			case 13:
			case 14:
				// pk中
				ZLog.d(LOG_TAG, "pk 中");
				mChallengeListShower
						.showCantPk(ChallengeListShower.RefusePK.CANT_PK);
				updateTopView();
				connServer();
				break;
			default:
				throw new RuntimeException("错误的返回码： " + code);
			}
		}
	}

	/**
	 * 读取数据
	 */
	private String readFile(String fileName) throws IOException {
		// Reads the whole private file in one read sized by available() and decodes it as UTF-8. A
		// missing or unreadable file is logged and reads as an empty string, which callers treat
		// as no cache.
		String res = "";
		try {
			FileInputStream fin = openFileInput(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			ZLog.d(LOG_TAG, "读取文件失败： " + fileName);
		}
		return res;
	}

	/**
	 * 注册网络状态变化广播
	 */
	private void registerNetworkChangeReceiver() {
		// Uses high priority so this receiver is placed ahead of lower-priority receivers for the
		// same broadcast.
		ZLog.d(LOG_TAG, "register receiver " + CONNECTIVITY_CHANGE_ACTION);
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(mReceiver, filter);
	}

	private void reportSkillEnhance() {
		String eventId = "点击强化道具按钮";
		Report.event.onEvent(this, eventId, null);
	}

	/**
	 * Must be the first step of onCreate, because every later findViewById needs this layout.
	 */
	private void screenMatching() {
		setContentView(R.layout.challenge);
		findViewById(R.id.next).setBackgroundResource(R.drawable.challenge_begin);
	}

	// 计算战力
	private int calcPower() {
		// Base power of the current car (enhanced value when checkStreng holds), plus mPower of
		// each skill at its current level. For example, a base of 300 with skills worth 20 and 15
		// gives 335.
		int carIndex = PlayerInfo.getInstance().CAR_ID;
		int power;
		if (Util.checkStreng(carIndex))
			power = Init.ALL_CAR.get(carIndex).getPowerEnchanced();
		else
			power = Init.ALL_CAR.get(carIndex).getPower();

		SkillTree tree = PlayerInfo.getInstance().skillTree;
		int[] skills = tree.getAllSkillIndex();
		for (int i = 0; i < skills.length; ++i) {
			int index = skills[i];
			power += Skill.getSkillInfo(index, tree.getSkillLV(index)).mPower;
		}
		return power;
	}

	/**
	 * Car icon for the current CAR_ID, refreshed on each resume.
	 */
	private void updateIcon() {
		int carIndex = PlayerInfo.getInstance().CAR_ID;
		findViewById(R.id.iconCar2).setBackgroundResource(
				Util.getCarIcon(carIndex));
	}

	private void updateCarName() {
		int carIndex = PlayerInfo.getInstance().CAR_ID;
		findViewById(R.id.nameCar).setBackgroundResource(Util.getCarName(carIndex));
	}

	/**
	 * Same total as showPower, prefixed with a label for the second power view.
	 */
	private void updatePower() {
		int power = calcPower();
		TextView powerUI = (TextView) findViewById(R.id.playerpower2);
		powerUI.setText("战斗力"+power);
	}

	/**
	 * Clears the old animation before starting the rotation, so the animation starts over on each
	 * resume and unlock.
	 */
	private void showEnhanceAni() {
		View v = findViewById(R.id.img_enhance_romate);
		v.clearAnimation();
		Animation ani = AnimationUtils.loadAnimation(this,
				R.anim.challenge_enhance);
		v.startAnimation(ani);
	}

	/**
	 * Writes the bare number into the first power view.
	 */
	private void showPower() {
		TextView powerView = (TextView) findViewById(R.id.playerpower);
		int powerValue = calcPower();
		powerView.setText("" + powerValue);
	}

	/**
	 * When the current car is not owned, it starts from car 0 and keeps the better car found among
	 * the owned-car entries from position 1 onward. It only changes the image, not CAR_ID.
	 */
	private void updateCarImg() {
		int carIndex = PlayerInfo.getInstance().CAR_ID;
		if (!Util.hasCar(carIndex)) {

			// 如果当前车 不存在
			carIndex = 0;
			for (int i = 1; i < PlayerInfo.getInstance().car.size(); ++i) {
				int index = PlayerInfo.getInstance().car.get(i);
				if (Util.isBetterCar(index, carIndex)) {
					carIndex = index;
				}
			}
		}
		ImageView img = (ImageView) findViewById(R.id.challenge_car_img);
		int imgResId = Util.challengeIndexToResImgId(carIndex);
		img.setBackgroundResource(imgResId);
	}

	/**
	 * Same choice as updateCarImg, but the result is stored in CAR_ID, so later reads see a car
	 * the player owns.
	 */
	private void adjustCarId() {
		int carIndex = PlayerInfo.getInstance().CAR_ID;
		if (!Util.hasCar(carIndex)) {
			// 如果当前车 不存在
			carIndex = 0;
			for (int i = 1; i < PlayerInfo.getInstance().car.size(); ++i) {
				int index = PlayerInfo.getInstance().car.get(i);
				if (Util.isBetterCar(index, carIndex)) {
					carIndex = index;
				}
			}
		}

		PlayerInfo.getInstance().CAR_ID = carIndex;
	}

	/**
	 * update money text and background
	 */
	public void updateMoney() {

		// Redraws the money digits after purchases and on resume.
		TextView2 newmoney = (TextView2) findViewById(R.id.newmoney);
		Util.showNum2(newmoney, getApplicationContext(), PlayerInfo
				.getInstance().getMoney());
	}

	// 存储数据
	private void writeFile(String fileName, String writestr) throws IOException {
		// Replaces the private file's whole contents. Failures are printed and not passed to the
		// caller.
		try {
			FileOutputStream fout = openFileOutput(fileName,
					Context.MODE_PRIVATE);
			byte[] bytes = writestr.getBytes();

			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same task request as notice(), without changing the notice views; while offline nothing is
	 * sent. Any exception is ignored.
	 */
	private void sendGetTasksMsg() {
		try {
			if (Util.checkConnState(this)) {
				String last_task_date = PersisitenceHelper.getSingleton()
						.getLastTaskDate();
				ZLog.d(LOG_TAG, "getTasksInfo last_task_date = "
						+ last_task_date);
				if (StringUtil.isBlank(last_task_date)) {
					mActivitiesListShower.showLoading();
				}

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cmd", 10);
				if (StringUtil.isBlank(last_task_date)) {
					jsonObject.put("tskTim", "");
				} else {
					jsonObject.put("tskTim", last_task_date);
				}

				ZLog.d(LOG_TAG, "getTasksInfo..." + jsonObject);
				NetworkHelper.getSingleton().requestByGet(jsonObject, 10);
				NetworkHelper.getSingleton().dynamicRegisterBroadcast(10,
						networkCallback);

			}
		} catch (Exception e) {

		}
	}

	/**
	 * 更新活动未读消息 数量
	 */
	private void updateNoticeTips() {
		// The badge count is tasks with status 1 plus completed tasks. For example, 2 new and 1
		// completed give 3.
		mNewNoticeNum = 0;

		int numNewTasks = 0;
		List<Tasks> allTasks = PersisitenceHelper.getSingleton().findTasks();
		if (allTasks != null && allTasks.size() > 0) {
			for (int i = 0; i < allTasks.size(); i++) {
				if (StringUtil.stringToInt(allTasks.get(i).getStatus()) == 1) {
					numNewTasks++;
				}

			}
		}
		mNewNoticeNum += numNewTasks;

		// 已完成的任务数量
		List<Tasks> list = PersisitenceHelper.getSingleton()
				.findCompleteTasks();
		if (list != null && list.size() > 0) {
			mNewNoticeNum += list.size();
		}

		ZLog.d(LOG_TAG, "processMessage, new_num:" + numNewTasks);
	}

	// 按排名得到各个碎片的概率, 第一列是排名下限
	private final int[][] mFragmentChance = { { 100000, 100000, 50000, 30000, 10000, 10000, 1 },
			{ 10000, 50000, 100000, 70000, 40000, 20000, 10 },
			{ 1000, 100000, 50000, 100000, 70000, 20000, 100 },
			{ 100, 100000, 50000, 50000, 100000, 100000, 1000 },
			{ 5, 100000, 150000, 150000, 150000, 100000, 10000 },
			{ 1,20000,20000,20000,20000,20000,800000 } };

	/**
	 * In both tables, column 0 is the lowest ranking a row covers. Rows are checked in order, so
	 * the first bound not above the ranking wins: ranking 1500 uses the 1000 row. Columns 1 to 6
	 * are the chances of fragments 1 to 6, out of 1,000,000. The high-rate table gives each
	 * fragment 160,000, leaving 40,000 for no fragment.
	 */
	private final int[][] mFragmentChanceHigh = { { 1, 160000, 160000, 160000, 160000, 160000, 160000 } };

	/**
	 * Set in onCreate after a first-place race and consumed by the next successful list reply.
	 */
	private boolean mPkGiftAvailable = false;

	/**
	 * Holds whether every fragment needed for car 6 was already owned before this award. The gift
	 * dialog uses it to tell a completing award from a repeat one.
	 */
	private boolean mWasCar6Got = false;

	/**
	 * Finds the player's ranking in the first mType 1 row and stops when there is none or it is
	 * not positive. A miss with pkGiftLostCount at 3 or more becomes fragment 1, and any other
	 * miss adds one to the count. A hit grants the matching item and shows the dialog.
	 */
	private void givePkGift() {
		if (mListData == null)
			return;

		int playerRanking = 0;
		for (int i = 0; i < mListData.size(); ++i) {
			if (mListData.get(i).mType == 1) {
				playerRanking = mListData.get(i).mRanking;
				break;
			}
		}

		if (playerRanking <= 0)
			return;

		int fragment = getRandomFragment(playerRanking);
		if (fragment == 0) {// 如果没有得到碎片
			if (PlayerInfo.getInstance().pkGiftLostCount >= 3) {
				fragment = 1;// 保底给一个碎片
			} else {
				PlayerInfo.getInstance().pkGiftLostCount++;
			}
		}
		if (fragment > 0) {// 得到碎片
			mWasCar6Got = true;
			boolean[] haves = PlayerInfo.getInstance().getFragments();
			boolean[] needs = Init.ALL_CAR.get(6).getFragments();
			for (int i = 0; i < haves.length; ++i) {
				if (needs[i] && !haves[i]) {
					mWasCar6Got = false;
					break;
				}
			}

			// Only indexes 1 to 6 are filled, matching the fragment numbers getRandomFragment can
			// return.
			int itemId[] = new int[7];
			itemId[1] = 309;
			itemId[2] = 310;
			itemId[3] = 311;
			itemId[4] = 312;
			itemId[5] = 313;
			itemId[6] = 314;
			PlayerInfo.setPlayerInfoByItemId(this, itemId[fragment], 1);
			showPkGiftDialog(fragment);
		}
	}

	/**
	 * Draws a number below 1,000,000 and walks the chosen row, subtracting each weight until one
	 * exceeds what is left. For example, ranking 50 uses the row bounded at 5, and a draw of
	 * 260,000 passes fragment 1 (100,000) and fragment 2 (150,000), then lands on fragment 3.
	 * Draws at or above the row total of 660,000 return 0.
	 */
	private int getRandomFragment(int ranking) {
		int targetChance[] = null;
		if (!Console.getInstance().isPkGiftHighRate()) {
			for (int i = 0; i < mFragmentChance.length; ++i) {
				if (ranking >= mFragmentChance[i][0]) {
					targetChance = mFragmentChance[i];
					break;
				}
			}
		} else {
			for (int i = 0; i < mFragmentChanceHigh.length; ++i) {
				if (ranking >= mFragmentChanceHigh[i][0]) {
					targetChance = mFragmentChanceHigh[i];
					break;
				}
			}
		}

		int targetFragment = 0;
		if (targetChance != null) {
			Random rand = new Random();
			// A ranking below every bound leaves targetChance null, which yields fragment 0.
			int chance = rand.nextInt(1000000);
			for (int i = 1; i < targetChance.length; ++i) {
				if (chance < targetChance[i]) {
					targetFragment = i;
					break;
				}
				chance -= targetChance[i];
			}
		}
		return targetFragment;
	}

	private void showPkGiftDialog(int fragId) {
		// Ids outside 1 to 6 show nothing.
		if (fragId > 0 && fragId <= 6) {
			int fragImg[] = new int[7];
			fragImg[1] = R.drawable.fragment_1;
			fragImg[2] = R.drawable.fragment_2;
			fragImg[3] = R.drawable.fragment_3;
			fragImg[4] = R.drawable.fragment_4;
			fragImg[5] = R.drawable.fragment_5;
			fragImg[6] = R.drawable.fragment_6;

			mPkGiftDialog = new MyDialog3ButtonText(this);

			mPkGiftDialog.setText("获得法拉利部件，集齐所有部件可免费兑换法拉利！");

			ImageView rightButton = (ImageView) mPkGiftDialog.findViewById(R.id.dialog_right_button);
			ImageView leftButton = (ImageView) mPkGiftDialog.findViewById(R.id.dialog_left_button);
			ImageView centerButton = (ImageView) mPkGiftDialog.findViewById(R.id.dialog_center_button);
			ImageView centerImg = (ImageView) mPkGiftDialog.findViewById(R.id.image);

			rightButton.setVisibility(ImageView.INVISIBLE);
			leftButton.setVisibility(ImageView.INVISIBLE);
			centerButton.setVisibility(View.VISIBLE);

			centerImg.setBackgroundResource(fragImg[fragId]);

			mPkGiftDialog.setOnClickListener(MyDialog3Button.Button.CENTER,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							mPkGiftDialog.dismiss();

							// Recomputed after the award was applied, so it also counts the
							// fragment just granted.
							boolean allPartsGot = true;
							boolean[] haves = PlayerInfo.getInstance()
									.getFragments();
							boolean[] needs = Init.ALL_CAR.get(6)
									.getFragments();
							for (int i = 0; i < haves.length; ++i) {
								if (needs[i] && !haves[i]) {
									allPartsGot = false;
									break;
								}
							}
							// allPartsGot is recomputed after the award was applied. Together with
							// !mWasCar6Got, it fires only on the award that completes the set.
							if (allPartsGot && !mWasCar6Got) {
								showAllPartsGotDialog();
							}
						}
					});

			mPkGiftDialog.show();
		}
	}

	/**
	 * The confirm button makes car 6 the current car and opens car selection. The other button
	 * only closes the dialog.
	 */
	private void showAllPartsGotDialog() {
		mAllPartsGotDialog = new MyDialog3ButtonText(this);

		mAllPartsGotDialog.setText("恭喜你获得了法拉利的所有部件，现在就去看看你的爱车吧。");

		mAllPartsGotDialog.setOnClickListener(MyDialog3Button.Button.RIGHT,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mAllPartsGotDialog.dismiss();

						PlayerInfo.getInstance().CAR_ID = 6;
						finish();
						Intent intent = new Intent(Challenge.this, SelectCar.class);
						startActivity(intent);
					}
				});

		mAllPartsGotDialog.setOnClickListener(MyDialog3Button.Button.LEFT,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mAllPartsGotDialog.dismiss();
					}
				});

		ImageView rightButton = (ImageView) mAllPartsGotDialog.findViewById(R.id.dialog_right_button);
		rightButton.setBackgroundResource(R.drawable.btn3_qd);

		mAllPartsGotDialog.show();
	}

	// 屏幕解锁后重新播放动画
	public void onUserPresent() {
		// Stops the rotation at once and restarts it, together with the luck draw animation, 500
		// ms later through mHandler.
		View v = findViewById(R.id.img_enhance_romate);
		v.clearAnimation();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				showEnhanceAni();
				updateLuckDrawEntry();
			}
		}, 500);

	}

	/**
	 * Removes every tag this activity registers, plus tag 11, so no reply reaches the callback
	 * after destroy.
	 */
	private void clearAllBroadcastReceiver() {
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(4);
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(2);
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(3);
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(6);
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(10);
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(11);
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(12);
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(1302);
	}

	/**
	 * Offline, it shows the notice dialog with empty content. Online, it sends an empty request
	 * under tag 1302, and case 1302 of networkCallback builds the dialog from the reply.
	 */
	private void getNoticeContent() {
		if (mMyDialogItemNotice != null && mMyDialogItemNotice.isShowing())
			return;

		if (!Util.checkConnState(this)) {
			String title = "";
			String content = "";
			String time = "20xx-xx-xx~20xx-xx-xx";
			MyDialogItemNotice.Builder buidler = new MyDialogItemNotice.Builder(this);
			buidler.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mMyDialogItemNotice.dismiss();
				}
			});
			mMyDialogItemNotice = buidler.create(title, content, time);
			mMyDialogItemNotice.show();
		} else {
			JSONObject jsonObject = new JSONObject();
			NetworkHelper.getSingleton().requestByGet(jsonObject, 1302);
			NetworkHelper.getSingleton().dynamicRegisterBroadcast(1302,
					networkCallback);
		}

	}

	/**
	 * A new result object is made per press, so it reads the current cup amount of pay item 401.
	 */
	public void onObtainCupsClick(View view) {
		Fee.getSingleton().pay(401, new BuyCupResult());
	}

	/**
	 * The cup amount comes from pay item 401's buyNum when the result is built. Success adds it
	 * and saves, and the UI refresh is posted onto the decor view.
	 */
	public class BuyCupResult extends PayResult {

		private int giveCup = 0;

		public BuyCupResult() {
			ItemPayInfo.PayItem payItem = Item.getInstance().getPayItem(
					401);
			giveCup = payItem.buyNum;
		}

		@Override
		public void paySuccess(String orderID) {
			PlayerInfo.getInstance().setCup(
					PlayerInfo.getInstance().getCup() + giveCup);
			Init.save(getApplicationContext());

			getWindow().getDecorView().post(new Runnable() {
				public void run() {
					updateCup();
					updateNewPlayerGift();
					Toast.makeText(Challenge.this, "计费成功", Toast.LENGTH_SHORT)
							.show();
				}
			});
			GivenForPay.getSingleton().handlePaySuccess(orderID);
		}
	}

	/**
	 * Confirming starts the PK request for that row. A JSONException while building the request is
	 * rethrown unchecked.
	 */
	private void showRankDistanceDialog(final ChallengerInfo challengerInfo) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mChallengeListShower.getmChallengeActivity());
		builder.setMessage("你和对方排名差距太大，获胜后将不再交换排名，但可获得奖品,是否复仇?");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					ChallengeEventRecord.beginPK();
					mChallengeListShower.getmChallengeActivity().getPkInfo(
							mChallengeListShower.getmChallengeActivity(),
							mChallengeListShower.getmPlayerChallengeInfo(),
							challengerInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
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
	 * The confirm button starts the oil purchase and closes the dialog; the oil count is refreshed
	 * from the purchase callback.
	 */
	private void showBuyOilDialog() {
		final MyDialog3ButtonText dialog = new MyDialog3ButtonText(
				mChallengeListShower.getmChallengeActivity());
		dialog.setTextResource(R.string.buy_oil);
		dialog.setOnClickListener(MyDialog3Button.Button.RIGHT,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mChallengeListShower.getmChallengeActivity().buyOil();
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Static and synchronized, so every listener shares one stamp. A rejected click does not move
	 * the stamp. With clicks at 0, 300 and 600 ms, the second is rejected and the third is
	 * accepted, since 600 minus 0 is at least 500.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {// 500毫秒内为快速点击
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
