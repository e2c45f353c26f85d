/*
 * Runs the equipment screen before a one-on-one race against the challenger passed in as "npc", in
 * one of two modes: PK when Challenge.pkType is 0, revenge otherwise. onCreate reads both
 * challengers from the intent extras, fills car images, levels and equipment rows, then plays the
 * entry animations. In PK mode two background threads drive the start: one marks the NPC ready
 * after one to five seconds, the other ticks mDJSTime down each second and posts to mHandler on
 * the UI thread to show the last digits, charge one oil and start the race at zero. Once both
 * sides are ready, the countdown is cut to four. entryGame builds a GameData from the opponent's
 * AI data, the player's items, the prize list and a random map, then hands it to Handler3D.
 */
package com.belletra.jsbc.view2d.challenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.math.MathUtils;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.RelativeLayout2;
import com.belletra.gui.customview.TextView2;
import com.belletra.gui.customview.ViewMeasureUtils;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.play.ai.PKSettingData;
import com.belletra.jsbc.play.data.EquipItemInfo;
import com.belletra.jsbc.play.data.GameData;
import com.belletra.jsbc.play.data.MulitPlayerData;
import com.belletra.jsbc.play.data.RaceDescriptor;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.belletra.jsbc.view2d.util.Util;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;
import com.yueyou.sksc3d.uc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 复仇 选装备
 */
public class RenvengeSelectItem extends BaseActivity {

	/**
	 * Static, so it is shared by every instance: it is filled with fourteen "cup,race" strings on
	 * the first entryGame and reused after that, and createRaceMapInfo splits and parses each
	 * value.
	 */
	private static SparseArray<String> mPKMaps;

	/**
	 * Set in onPause and cleared in onResume. While true, the countdown thread still wakes each
	 * second but skips the decrement, so time off screen is not counted.
	 */
	private boolean mPauseCountdown = false;
	// 倒计时
	private Thread mThread;
	/**
	 * Seconds left before the race starts automatically. Three places write it, each holding the
	 * activity's lock: the countdown thread, the NPC thread and begin().
	 */
	private int mDJSTime = 20;
	/**
	 * Loop condition of the countdown thread. It is cleared when the count reaches 0 or in back(),
	 * and the thread then exits at its next check, up to one second later.
	 */
	private boolean mTimeFlag = true;

	private DisplayMetrics mDisplayMetrics;
	// npc 信息
	private ChallengerInfo mChallengerInfo;
	// 玩家自己的信息 player
	private ChallengerInfo mPlayerChallengeInfo;

	/**
	 * Taken from the "pkid" extra and copied unchanged into ChallengeRaceInfo.pkid.
	 */
	private long pkid;

	/**
	 * Created only in updateTime, so it exists only in PK mode. Its callback runs on the UI thread
	 * and handles what 1 (show the digit in arg1), 2 (NPC ready marker and left items) and 3
	 * (charge oil).
	 */
	private Handler mHandler;
	private Handler mAniHandle;// 动画处理
	/**
	 * Schedules hideAwardRunnable. showAwardDescripe removes any pending run before posting a new
	 * one.
	 */
	private Handler mHideHandler;

	// 判断 对手和自己是否选择好了
	private volatile boolean mNpcIsReady;

	/**
	 * Set by begin() and read by the NPC thread, hence volatile. Whichever side becomes ready
	 * second is the one whose lock block clamps the countdown.
	 */
	private volatile boolean mPlayerIsReady;

	private Thread mNpcThread;

	private ImageView djs;
	private ImageView next;
	private LinearLayout prepare_layout;
	private ImageView cha_read_img;
	private LinearLayout awardsLayout;
	/**
	 * Guards cutYouTong so at most one oil is taken per screen, whether begin() or message 3
	 * arrives first.
	 */
	private boolean mYetCutYouTong;
	private static final String LOG_TAG = "RenvengeSelectItem";
	private TextView2 tvRevengeEnemy;
	private TextView2 tvRevengeMyself;
	private RelativeLayout revengeAwardLayout;
	private RelativeLayout rlAwardDescripe;
	private TextView txtAwardDescripe;
	/**
	 * Both widths are design values that onCreate multiplies by ViewMeasureUtils.getScaleX; for
	 * example, an offset of 80 at scale 1.5 becomes 120 pixels.
	 */
	private int mAwardDescripeOffset = 80;// 详细描述和点击图片水平偏移量
	private int mAwardDescripWidth = 430; // 详细描述区域的宽度
	private ImageView revenge_specialattr;

	// 右侧可点选的装备图标
	private ImageView[] mRightItemImg;
	/**
	 * Check marks parallel to mRightItemImg: index 0 missile, 1 mine, 2 defense, 3 speed. Item id
	 * iconId uses slot iconId - 1.
	 */
	private View[] mRightGouImg;
	private int mSelectCounts;// 选中装备的数量
	/**
	 * Set in updateItemRight to the available slot count minus one.
	 */
	private int mCanSelecCounts;// 可选中装备的数量

	/**
	 * Right-side item ids 1 to 4, with 0 marking a free entry. The length is mCanSelecCounts, and
	 * entries are not kept packed, so a removal leaves a hole that the next add fills first.
	 */
	private int[] mSelectIndex;

	/**
	 * Ids of grayed icons, with 0 meaning none. The length is 4 minus mCanSelecCounts, and
	 * grayViewToNormal restores each listed icon and zeroes its entry.
	 */
	private int[] mGrayViewIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("test","PlayerInfo.getInstance().CAR_ID:"+PlayerInfo.getInstance().CAR_ID);
		
		setContentView(R.layout.revenge_select_item);
		mAniHandle = new Handler();
		mAwardDescripeOffset = (int) (mAwardDescripeOffset * ViewMeasureUtils.getScaleX(getApplicationContext()));
		mAwardDescripWidth = (int) (mAwardDescripWidth * ViewMeasureUtils.getScaleX(getApplicationContext()));
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		djs = (ImageView) this.findViewById(R.id.djs);
		next = (ImageView) this.findViewById(R.id.next);
		prepare_layout = (LinearLayout) findViewById(R.id.prepare_layout);
		cha_read_img = (ImageView) findViewById(R.id.cha_read_img);
		awardsLayout = (LinearLayout) findViewById(R.id.awardsLayout);
		revenge_specialattr = (ImageView) findViewById(R.id.revenge_specialattr);
		// Kept hidden until startAnimation makes it visible 200 ms later, so the player's car
		// enters by animation instead of showing in place first.
		this.findViewById(R.id.revenge_item_right_img).setVisibility(View.INVISIBLE);
		ImageView ivRevengeAward = (ImageView) findViewById(R.id.ivRevengeAward);
		ImageView ivNpcEquipment = (ImageView) findViewById(R.id.ivNpcEquipment);
		ImageView ivRevengEnemy = (ImageView) findViewById(R.id.ivRevengEnemy);

		// 获取挑战bundle中的数据
		getData();
		// getData has to come first: initActivity, updateCarImg, updateCarLevel and updateItemLeft
		// all read the two ChallengerInfo fields it fills.
		initYouTong();
		initActivity();
		updateCarImg();
		updateCarLevel();

		updateItemLeft();
		updateItemRight();

		/********* 复仇 *********/
		if (Challenge.pkType == 0) {
			// PK mode has no next button. The race starts through the prepare button (begin) plus
			// the countdown, and the prize cards are hidden.
			next.setVisibility(View.INVISIBLE);
			prepare_layout.setVisibility(View.VISIBLE);
			cha_read_img.setVisibility(View.VISIBLE);
			awardsLayout.setVisibility(View.INVISIBLE);
			revenge_specialattr.setVisibility(View.INVISIBLE);

			//隐藏装备图标
			ivRevengeAward.setImageResource(R.drawable.revenge_award_transparent);
			ivNpcEquipment.setImageResource(R.drawable.challenge_anemy_equipment);
			ivRevengEnemy.setImageResource(R.drawable.challenge_enemy);
			
			// Only PK mode starts the NPC and countdown threads.
			updateTime();
		} else {
			// Revenge mode starts the race only when next() is clicked, and the prize cards stay
			// visible.
			next.setVisibility(View.VISIBLE);
			prepare_layout.setVisibility(View.INVISIBLE);
			cha_read_img.setVisibility(View.INVISIBLE);
			awardsLayout.setVisibility(View.VISIBLE);
			
			ivNpcEquipment.setImageResource(R.drawable.revenge_anemy_equipment);
			ivRevengEnemy.setImageResource(R.drawable.revenge_enemy);
		}

		// A spacialattr of 0 shows no badge. Any other value selects a small image through Util
		// and raises the badge above its siblings.
		if (PlayerInfo.getInstance().spacialattr == 0) {
			revenge_specialattr.setVisibility(View.INVISIBLE);
		} else {
			revenge_specialattr.setVisibility(View.VISIBLE);
			revenge_specialattr.setBackgroundResource(Util.specialAttrToSmallResImgId(PlayerInfo.getInstance().spacialattr));
			revenge_specialattr.bringToFront();
		}

		View playerChooseEquipmentLayout = findViewById(R.id.playerChooseEquipmentLayout);
		View npcChooseEquipmentLayout = findViewById(R.id.npcChooseEquipmentLayout);
		// Moved to the top of their parent's drawing order so both equipment panels draw over
		// views set up earlier.
		playerChooseEquipmentLayout.bringToFront();
		npcChooseEquipmentLayout.bringToFront();

		startAnimation();
		
	}

	@Override
	protected void onPause() {
		// This pauses only the countdown tick. The NPC thread's sleep keeps running while the
		// activity is paused.
		mPauseCountdown = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		mPauseCountdown = false;
		super.onResume();
	}

	/********* 初始化优桶 ***********/
	private void initYouTong() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.youtongLayout);
		// Draws the current oil count as digit images into the layout. cutYouTong redraws it after
		// charging.
		Util.showNum(layout, getApplicationContext(), PlayerInfo.getInstance().getOil(), 1, null);
	}

	/***************** 游戏倒计时 ***************************/
	private void updateTime() {

		// Must be built before either thread starts, because both threads send to it from their
		// first message on.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					updateTimeNum(msg.arg1);
				}
				if (msg.what == 2) {
					cha_read_img.setImageResource(R.drawable.cha_item_readed);
					updateItemLeft();
				}
				if (msg.what == 3) {
					cutYouTong();
				}
				// Returning false passes the message on to the Handler's own handleMessage, which
				// does nothing for a plain Handler.
				return false;
			}
		});
		updateNPCDJS();
		updateUltimateDJS();
	}

	/********** 扣除优桶的方法 *********************/
	private void cutYouTong() {
		// Reached from begin() and from message 3, both on the UI thread, so the flag alone limits
		// the charge to one.
		if (!mYetCutYouTong) {
			mYetCutYouTong = true;
			PlayerInfo.getInstance().setOil(PlayerInfo.getInstance().getOil() - 1);
			// Example: with 6 oil the charge leaves 5 and no date is stored. With 5 it leaves 4,
			// and the current time is stored only if getOilDate is still 0.
			if (PlayerInfo.getInstance().getOil() < 5 && PlayerInfo.getInstance().getOilDate() == 0) {
				PlayerInfo.getInstance().setOilDate(new Date().getTime());
			}
			// The save happens before the UI changes, so the reduced count is stored even if the
			// user leaves during the animation.
			Init.save(this);

			LinearLayout layout = (LinearLayout) findViewById(R.id.youtongLayout);
			Util.showNum(layout, getApplicationContext(), PlayerInfo.getInstance().getOil(), 1, null);
			View layoutPrepare = findViewById(R.id.prepare_layout);
			// The prepare button switches to its used image and stops taking clicks.
			layoutPrepare.setBackgroundResource(R.drawable.prepare_img2);
			layoutPrepare.setEnabled(false);
			layoutPrepare.setClickable(false);
			((ImageView) findViewById(R.id.prepare_text)).setImageResource(R.drawable.prepare_img_ed);
			SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
			final View img = findViewById(R.id.anim_img);
			img.setVisibility(View.VISIBLE);
			// Moves anim_img up 100 pixels and fades it out over 500 ms, then hides it when the
			// move ends.
			AnimationSet set = new AnimationSet(true);
			AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
			alphaAnim.setDuration(500);
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -100);
			anim.setDuration(500);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					img.setVisibility(View.INVISIBLE);
				}
			});
			set.addAnimation(anim);
			set.addAnimation(alphaAnim);
			img.startAnimation(set);
		}
	}

	/**************** 游戏自动跳转 *****************************/
	private void updateUltimateDJS() {
		// Each pass sleeps one second, then decrements under the lock unless paused. Values 9 down
		// to 0 each post what 1; value 1 also posts what 3 first, and 0 also clears mTimeFlag to
		// end the loop. From the start value 20, the first digit appears after 11 ticks. After a
		// clamp to 4, the next ticks give 3, 2, 1 and 0, so the race starts within four seconds.
		mThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (mTimeFlag) {
						Thread.sleep(1000);
						if (!mPauseCountdown) {
							synchronized (RenvengeSelectItem.this) {
								mDJSTime--;
							}
							if (mDJSTime <= 9) {
								if (mDJSTime == 1) {
									Message msg = new Message();
									msg.what = 3;
									mHandler.sendMessage(msg);
								}
								if (mDJSTime == 0) {
									mTimeFlag = false;
								}
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = mDJSTime;
								mHandler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					// Interruption or any other failure inside the loop is rethrown unchecked on
					// this thread.
					throw new RuntimeException(e.getMessage());
				}
			}
		});
		mThread.start();
	}

	/**
	 * Shows the digit image for seconds. Zero starts the race.
	 */
	private void updateTimeNum(int seconds) {
		// The view is raised on every call so the digit draws over the animations started in
		// onCreate.
		djs.setVisibility(View.VISIBLE);
		djs.bringToFront();
		djs.setImageResource(Util.numToImgGold(seconds));
		if (seconds == 0) {
			entryGame();
		}
	}

	private void startAnimation() {
		// The NPC car enters at once and the player's car 200 ms later. When the player's car
		// finishes, PK mode flashes the VS image and, 300 ms later, a light that hides itself at
		// the end. Revenge mode instead starts the frame-by-frame light and, 200 ms later, the
		// revenge banner.
		Animation npcCarAnimation = AnimationUtils.loadAnimation(this, R.anim.npc_car_coming);
		final View revenge_item_left_img = findViewById(R.id.revenge_item_left_img);

		revenge_item_left_img.startAnimation(npcCarAnimation);
		// 自己的车的动画
		final View revenge_item_right_img = findViewById(R.id.revenge_item_right_img);
		final Animation playerCarAnimation = AnimationUtils.loadAnimation(this, R.anim.play_car_coming);
		playerCarAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final ImageView light_descripe_bg = (ImageView) findViewById(R.id.light_descripe_bg);
				if (Challenge.pkType == 0) { /******* PK *********/
					Animation vsAnimation = AnimationUtils.loadAnimation(RenvengeSelectItem.this, R.anim.challenge_light);
					light_descripe_bg.setBackgroundResource(R.drawable.pk_vs);
					light_descripe_bg.setVisibility(View.VISIBLE);
					light_descripe_bg.bringToFront();
					light_descripe_bg.startAnimation(vsAnimation);
					final ImageView light_bg = (ImageView) findViewById(R.id.light_bg);
					final Animation lightAnimation = AnimationUtils.loadAnimation(RenvengeSelectItem.this, R.anim.challenge_light);
					lightAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							light_bg.setVisibility(View.INVISIBLE);
						}
					});
					mAniHandle.postDelayed(new Runnable() {
						@Override
						public void run() {
							light_bg.setBackgroundResource(R.drawable.pk_vs_light);
							light_bg.setVisibility(View.VISIBLE);
							light_bg.startAnimation(lightAnimation);
						}
					}, 300);

				} else { /******* 复仇 *********/
					startLightAnimation();
					final Animation revengeAnimation = AnimationUtils.loadAnimation(RenvengeSelectItem.this, R.anim.to_revenge);
					mAniHandle.postDelayed(new Runnable() {
						@Override
						public void run() {
							light_descripe_bg.setBackgroundResource(R.drawable.fuchou);
							light_descripe_bg.setVisibility(View.VISIBLE);
							light_descripe_bg.bringToFront();
							light_descripe_bg.startAnimation(revengeAnimation);
						}
					}, 200);
				}
			}
		});
		mAniHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				revenge_item_right_img.setVisibility(View.VISIBLE);
				revenge_item_right_img.startAnimation(playerCarAnimation);
			}
		}, 200);
	}

	private void startLightAnimation() {
		// The background must be set to the animation-list drawable before getBackground is cast
		// to AnimationDrawable. revengeAwardLayout, found in initActivity, is raised after the
		// light so the prize cards stay above it.
		final ImageView light_bg = (ImageView) findViewById(R.id.light_bg);
		light_bg.setVisibility(View.VISIBLE);
		light_bg.bringToFront();
		revengeAwardLayout.bringToFront();

		light_bg.setBackgroundResource(R.drawable.revenge_light_anmlist);

		AnimationDrawable animationDrawable = (AnimationDrawable) light_bg.getBackground();
		animationDrawable.start();
	}

	/***************** NPC倒计时 *****************************/
	private void updateNPCDJS() {
		// nextInt(5) + 1 gives a delay of 1 to 5 seconds.
		final int npcTime = new Random().nextInt(5) + 1;
		mNpcThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(npcTime * 1000);
					mNpcIsReady = true;
					mHandler.sendEmptyMessage(2);
					// Both this block and begin() set their own flag before taking the lock, so at
					// least one of them sees both flags. A second clamp changes nothing.
					synchronized (RenvengeSelectItem.this) {
						if(mPlayerIsReady){
							// Example: with 12 seconds left the count becomes 4, and with 3 left
							// it stays 3, so the clamp only ever shortens the wait.
							if(mDJSTime >= 4){
								mDJSTime = 4;
							}
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		});
		mNpcThread.start();
	}

	/****************** 车 *******************************/
	private void updateCarLevel() {
		ImageView npcLevel = (ImageView) findViewById(R.id.cha_item_left_level);
		ImageView playerLevel = (ImageView) findViewById(R.id.cha_item_right_level);
		// The NPC's level image uses its own car index. The player's uses the global CAR_ID with
		// the level from the "player" extra.
		npcLevel.setImageResource(Util.getCarLevelImg(mChallengerInfo.mUseCarIndex, mChallengerInfo.mCarLevel));
		Log.i("test","对手的车辆id："+mChallengerInfo.mUseCarIndex);
		playerLevel.setImageResource(Util.getCarLevelImg(PlayerInfo.getInstance().CAR_ID, mPlayerChallengeInfo.mCarLevel));
		Log.i("test","RenvengeSelect 复仇时的车辆id:"+PlayerInfo.getInstance().CAR_ID);
	}

	private void initActivity() {
		// Must run before startAnimation, which raises revengeAwardLayout found here. The prize
		// click listeners also rely on mHideHandler and txtAwardDescripe being set here.
		mHideHandler = new Handler();

		tvRevengeEnemy = (TextView2) findViewById(R.id.tvRevengeEnemy);
		tvRevengeMyself = (TextView2) findViewById(R.id.tvRevengeMyself);
		revengeAwardLayout = (RelativeLayout) findViewById(R.id.revengeAwardLayout);

		revengeAwardLayout.bringToFront();

		tvRevengeEnemy.setText(mChallengerInfo.mName);
		tvRevengeMyself.setText(mPlayerChallengeInfo.mName);
		rlAwardDescripe = (RelativeLayout) findViewById(R.id.rlAwardDescripe);
		
		rlAwardDescripe.setVisibility(View.INVISIBLE);
		txtAwardDescripe = (TextView) findViewById(R.id.txtAwardDescripe);
		addAwardImageButtonClickLister();

	}

	/**
	 * Shared by all seven prize buttons: it sets the description text by button id, then positions
	 * and shows the box under the clicked button.
	 */
	View.OnClickListener imageButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ibAngry:
					txtAwardDescripe.setText(R.string.award_angry_desc);
					break;

				case R.id.ibCool:
					txtAwardDescripe.setText(R.string.award_cool_desc);
					break;

				case R.id.ibFair:
					txtAwardDescripe.setText(R.string.award_fair_desc);
					break;
				case R.id.ibCrazy:
					txtAwardDescripe.setText(R.string.award_crazy_desc);
					break;

				case R.id.ibGreed:
					txtAwardDescripe.setText(R.string.award_greed_desc);
					break;

				case R.id.ibBigbomb:
					txtAwardDescripe.setText(R.string.award_bigbomb_desc);
					break;

				case R.id.ibOilbox:
					txtAwardDescripe.setText(R.string.award_oilbox_desc);
					break;

				// An unknown id keeps the previous text but still shows the box.
				default:
					break;
			}

			showAwardDescripe(view);
		}
	};

	/**
	 * 显示奖励卡牌的描述框
	 */
	private void showAwardDescripe(View view) {
		// Places the box below the clicked view, shifted left by mAwardDescripeOffset, then limits
		// it so it does not cover the equipment panel on either side.
		int[] clicklocation = new int[2];
		view.getLocationOnScreen(clicklocation);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlAwardDescripe.getLayoutParams();
		// 玩家选择装备的页面宽度
		int chooseEqipentWidth = findViewById(R.id.playerChooseEquipmentLayout).getWidth();

		// 左半部分的点击图标
		int leftMargin = clicklocation[0] - mAwardDescripeOffset;

		// 确定描述框在显示的时候是否被左侧装备框所遮盖. 默认是刚好挨着旁边!
		if (leftMargin < chooseEqipentWidth) {
			leftMargin = chooseEqipentWidth;
		}

		// 右半部分的图标
		int rightMargin = mDisplayMetrics.widthPixels - mAwardDescripeOffset - mAwardDescripWidth - clicklocation[0];
		// The right check uses the raw click x and overwrites the left result when both apply.
		// Example: screen 1280, offset 120, width 645, panel 200, icon at x 500: rightMargin is
		// 1280-120-645-500 = 15, which is below 200, so leftMargin becomes 1280-645-200-120 = 315.
		if (rightMargin < chooseEqipentWidth) {
			leftMargin = mDisplayMetrics.widthPixels - mAwardDescripWidth - chooseEqipentWidth - mAwardDescripeOffset;
		}

		params.leftMargin = leftMargin;
		params.topMargin = clicklocation[1] + view.getHeight();
		rlAwardDescripe.setLayoutParams(params);

		// 箭头的位置也要进行动态调整, 对准点击图标的中心位置
		View imageAwardDescrpeArrow = findViewById(R.id.imageAwardDescrpeArrow);
		// The arrow offset is measured inside the box. Example: click x 500, box left 315, icon
		// width 100, arrow width 20 gives 185 + 40 = 225.
		int arrowOffet = clicklocation[0] - leftMargin + (view.getWidth() - imageAwardDescrpeArrow.getWidth()) / 2;
		RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) imageAwardDescrpeArrow.getLayoutParams();
		arrowParams.leftMargin = arrowOffet;
		imageAwardDescrpeArrow.setLayoutParams(arrowParams);

		rlAwardDescripe.setVisibility(View.VISIBLE);

		// 判断是否存在没有隐藏的操作, 一旦有之前的操作就要取消调!
		mHideHandler.removeCallbacks(hideAwardRunnable);
		// Each click restarts the two-second hide timer.
		mHideHandler.postDelayed(hideAwardRunnable, 2000);

	}

	private Runnable hideAwardRunnable = new Runnable() {
		public void run() {
			rlAwardDescripe.setVisibility(View.INVISIBLE);
		}
	};

	private void addAwardImageButtonClickLister() {
		ImageButton ibFair = (ImageButton) findViewById(R.id.ibFair);
		ibFair.setOnClickListener(imageButtonListener);
		ImageButton ibCrazy = (ImageButton) findViewById(R.id.ibCrazy);
		ibCrazy.setOnClickListener(imageButtonListener);
		ImageButton ibAngry = (ImageButton) findViewById(R.id.ibAngry);
		ibAngry.setOnClickListener(imageButtonListener);
		ImageButton ibCool = (ImageButton) findViewById(R.id.ibCool);
		ibCool.setOnClickListener(imageButtonListener);
		ImageButton ibGreed = (ImageButton) findViewById(R.id.ibGreed);
		ibGreed.setOnClickListener(imageButtonListener);
		ImageButton ibBigBomb = (ImageButton) findViewById(R.id.ibBigbomb);
		ibBigBomb.setOnClickListener(imageButtonListener);
		ImageButton ibOilBox = (ImageButton) findViewById(R.id.ibOilbox);
		ibOilBox.setOnClickListener(imageButtonListener);
	}

	@SuppressLint("NewApi")
	private void updateCarImg() {
		// The NPC's car image is mirrored horizontally through reflectImg, and the player's
		// resource is set unmirrored.
		final ImageView npc = (ImageView) findViewById(R.id.revenge_item_left_img);
		ImageView player = (ImageView) findViewById(R.id.revenge_item_right_img);

		int imgNpcResId = Util.challengeIndexToResImgId(mChallengerInfo.mUseCarIndex);
		Bitmap bitmap = reflectImg(imgNpcResId);
		npc.setImageBitmap(bitmap);

		int imgPlayerResId = Util.challengeIndexToResImgId(PlayerInfo.getInstance().CAR_ID);
		player.setImageResource(imgPlayerResId);
		
	}

	/***
	 * 获取水平翻转后的bitmap
	 */
	private Bitmap reflectImg(int imgId) {
		// Decodes the resource and makes a copy scaled by -1 on x over its full width and height.
		// That copy is drawn into a fresh ARGB_8888 bitmap of the same size, which is returned.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgId);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap resBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 架设画板
		Canvas canvas = new Canvas(resBitmap);
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, resBitmap.getWidth(), resBitmap.getHeight(), matrix, true);
		canvas.drawBitmap(newBitmap, new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), null);
		return resBitmap;
	}

	/********* 返回挑战界面 ********************************/
	public void back(View view) {
		// Both the layout's back button and the system back key go to back().
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	public void begin(View view) {

		// Marks the player ready, charges oil and locks the right-hand icons. The flag is set
		// before the lock so that, if the NPC thread finishes later, it can clamp the count
		// itself.
		mPlayerIsReady = true;
		cutYouTong();
		for (int i = 0; i < mRightItemImg.length; i++) {
			mRightItemImg[i].setEnabled(false);
			mRightItemImg[i].setClickable(false);
		}
		// 复仇准备完成, 如果mNpcIsReady为true, 则将mDJS修改成4来进行具体的操作
		synchronized (this) {
			if (mNpcIsReady && mDJSTime >= 4) {
				mDJSTime = 4;
			}
		}
	}

	private void back() {
		Init.DontPauseBGMusic = true;
		// Clearing the flag makes the countdown loop exit at its next check.
		mTimeFlag = false;
		Intent intent = new Intent(this, Challenge.class);
		startActivity(intent);
		finish();
	}

	/****************** 获取数据 *********************************************/
	private void getData() {
		// Reads the two ChallengerInfo objects under "npc" and "player" plus the pkid. The intent
		// has to carry extras, since getExtras returns null when there are none.
		Bundle bundle = this.getIntent().getExtras();
		mChallengerInfo = (ChallengerInfo) bundle.getSerializable("npc");
		mPlayerChallengeInfo = (ChallengerInfo) bundle.getSerializable("player");
		pkid = bundle.getLong("pkid");
	}

	/********** 跳转到游戏页面 *******************/
	public void next(View view) {
		entryGame();
	}

	private void entryGame() {
		// Reached from next() in revenge mode or from the count reaching 0 in PK mode. The
		// GameData gets mode MULIT with 0 for PK or 1 for revenge, then the opponent, the player's
		// items, the race info and a map.
		Log.i("test", "revenge entry game...");
		GameData gameData;
		if (Challenge.pkType == 0) {
			gameData = GameData.create(RaceDescriptor.RaceMode.MULIT, 0);
		} else {
			gameData = GameData.create(RaceDescriptor.RaceMode.MULIT, 1);
		}

		MulitPlayerData info;
		// When the console's debug PK setting is on, the opponent comes from PKSettingData instead
		// of the challenger's AIData.
		if(Console.getInstance().isDebugPK()){
			info = PKSettingData.getPKInfo();
		}else{
			info = createOpponentMsg();
		}
		gameData.setMulitPlayerData(info);
		logMulitPlayerData(info);

		EquipItemInfo infoPlayerSelf = createPlayerSelfMsg();
		gameData.getPlayerData().setEquipItemInfo(infoPlayerSelf);
		Log.i("test", "infoPlayerSelf:" + infoPlayerSelf + infoPlayerSelf.toString());
		ChallengeRaceInfo cInfo = createChallenRaceInfo();

		gameData.setcChallengeRaceInfo(cInfo);
		Log.i("test", "playerId:" + cInfo.playerId + " mulitPlayerId:" + cInfo.mulitPlayerId + " pkid:" + cInfo.pkid);

		createRaceMapInfo(gameData);
		// The activity finishes before the 3D game starts, so it is no longer on the back stack.
		finish();
		Handler3D.entryGame(this, gameData);
	}
	

	private MulitPlayerData createOpponentMsg() {
		return mChallengerInfo.AIData;
	}

	private void logMulitPlayerData(MulitPlayerData info) {
		// Writes the opponent's car index, enhanced flag, items and skill tree under the "mulit"
		// tag.
		ZLog.d("mulit", "-------------------");
		ZLog.d("mulit", "car index: " + info.getEquipCarInfo().getCarIndex());
		ZLog.d("mulit", "car enhanced: " + info.getEquipCarInfo().isEnhanced());
		info.getEquipItemInfo().log("mulit");
		info.getSkillTree().log("mulit");
	}

	/********** 更新左侧装备 ***************************/
	private void updateItemLeft() {
		// Hides all four NPC item slots, then shows one slot per enabled item: type 1 missile, 2
		// mine, 3 defense, 4 speed. An enabled type 5 has no slot, and any other enabled type
		// throws. Message 2 runs this again once the NPC is ready.
		RelativeLayout2 rl_item_defense = (RelativeLayout2) findViewById(R.id.rl_item_defense);
		RelativeLayout2 rl_item_mine = (RelativeLayout2) findViewById(R.id.rl_item_mine);
		RelativeLayout2 rl_item_missile = (RelativeLayout2) findViewById(R.id.rl_item_missile);
		RelativeLayout2 rl_item_speed = (RelativeLayout2) findViewById(R.id.rl_item_speed);
		EquipItemInfo.EquipItem[] items = mChallengerInfo.AIData.getEquipItemInfo().getEquipItems();
		rl_item_defense.setVisibility(View.INVISIBLE);
		rl_item_mine.setVisibility(View.INVISIBLE);
		rl_item_missile.setVisibility(View.INVISIBLE);
		rl_item_speed.setVisibility(View.INVISIBLE);
		Log.i("item", "items size=" + items.length);
		for (int i = 0; i < items.length; i++) {
			if (items[i].enable) {
				int type = items[i].type;
				switch (type) {
					case 1:
						rl_item_missile.setVisibility(View.VISIBLE);
						break;
					case 2:
						rl_item_mine.setVisibility(View.VISIBLE);
						break;
					case 3:
						rl_item_defense.setVisibility(View.VISIBLE);
						break;
					case 4:
						rl_item_speed.setVisibility(View.VISIBLE);
						break;
					case 5:
						break;
					default:
						throw new RuntimeException("not find type==" + type);
				}
			}
		}
	}

	/********** 更新右侧装备 ***************************/
	private void updateItemRight() {
		// The order of this array fixes the item ids: position i handles id i + 1, the same type
		// numbers updateItemLeft uses.
		mRightItemImg = new ImageView[] { 
				(ImageView) findViewById(R.id.revenge_item_right_missile), 
				(ImageView) findViewById(R.id.revenge_item_right_mine),
				(ImageView) findViewById(R.id.revenge_item_right_defense), 
				(ImageView) findViewById(R.id.revenge_item_right_speed)
		};
		mRightGouImg = new View[]{
				findViewById(R.id.revenge_item_right_missile_gou), 
				findViewById(R.id.revenge_item_right_mine_gou),
				findViewById(R.id.revenge_item_right_defense_gou), 
				findViewById(R.id.revenge_item_right_speed_gou), 
				};

		// 初始化需要配置的信息
		mCanSelecCounts = PlayerInfo.getInstance().getAvailableSlot() - 1;
		int[] nextSelections = new int[mCanSelecCounts];
		// 已经选择的索引
		if (mSelectIndex != null) {
			for (int i = 0; i < mSelectIndex.length; i++) {
				nextSelections[i] = mSelectIndex[i];
			}
		}
		mSelectIndex = nextSelections;
		mGrayViewIndex = new int[4 - mCanSelecCounts];
		for (int i = 0; i < mRightItemImg.length; i++) {
			// Listeners are replaced on every call and read the mSelectIndex field at click time,
			// so a resized array takes effect immediately.
			final int iconId = i + 1;
			mRightItemImg[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click on a picked icon removes it; any other click adds it to the first 0
					// entry. Example with two open slots: missile gives [1,0] with count 1, and
					// defense gives [1,3] with count 2. Mine then returns at once because the
					// count is full. Missile again first runs grayViewToNormal and then gives
					// [0,3] with count 1.
					boolean isHas = false;// 判断是否已经选中
					int removeIndex = 0;// 删除数组的索引
					for (int j = 0; j < mSelectIndex.length; j++) {
						if (mSelectIndex[j] == iconId) { // 表示数组中存在这个索引
							isHas = true;
							removeIndex = j;
							break;
						}
					}
					if (!isHas) { // 添加
						// With every open slot taken, a further item is not picked.
						if (mSelectCounts >= mCanSelecCounts) {
							return;
						}
						mRightGouImg[iconId - 1].setVisibility(View.VISIBLE);
						boolean addSuccessful = false;
						for (int j = 0; j < mSelectIndex.length; j++) {
							// 表示该数组的索引中没有被选中
							if (mSelectIndex[j] == 0) {
								mSelectIndex[j] = iconId;
								addSuccessful = true;
								break;
							}
						}
						// Adding to a full selection array throws; the count check above returns
						// first. Every entry is non-zero only when the count equals the array length.
						if (false == addSuccessful) {
							throw new RuntimeException("error! 无法将现在的索引压入到已选中的数组中!");
						}
						mSelectCounts++; // 总数量加1
						return;
					}
					if (mSelectCounts == mCanSelecCounts) { // 表示有灰色的状态
						grayViewToNormal();
					}
					mSelectCounts--;// 减少1
					mRightGouImg[iconId - 1].setVisibility(View.INVISIBLE);
					mSelectIndex[removeIndex] = 0;// 将该数组的索引设为0
				}
			});
		}
	}

	private void showToPayDialog(String message) {
		// On confirm, the price is charged from gold, the slot count is raised and reported, the
		// state is saved, and updateItemRight rebuilds the selection with the new count. If gold
		// is short, a second dialog offers the gold store instead.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The price depends on the current slot count: 1 costs 100000, 2 costs 200000, 3
				// costs 300000, and any other count costs 500000.
				int cost = 0;
				PlayerInfo.Info info = PlayerInfo.getInstance();
				if (info.getAvailableSlot() == 1) {
					cost = 100000;
				} else if (info.getAvailableSlot() == 2) {
					cost = 200000;
				} else if (info.getAvailableSlot() == 3) {
					cost = 300000;
				} else {
					cost = 500000;
				}
				if (info.getMoney() >= cost) {
					info.setMoney(info.getMoney() - cost);
					info.setAvailableSlot(info.getAvailableSlot() + 1);
					// ReportData
					reportSlot(info.getAvailableSlot());
					Report.item.onPurchaseItem("槽" + (info.getAvailableSlot() + 1), 1, cost);
					Toast.makeText(RenvengeSelectItem.this, "购买成功", Toast.LENGTH_SHORT).show();
					Init.save(getApplicationContext());
					updateItemRight();
				} else {
					showGoldNotEnoughDialog("金币不够, 是否到商城购买?");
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

	private void showGoldNotEnoughDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goToStore();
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
	
	private void goToStore(){
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
		startActivity(intent);
	}

	private void reportSlot(int num) {
		Map<String, Object> desc = Event.create("槽数", "" + num);
		Report.event.onEvent(getApplicationContext(), "开启装备槽", desc);
	}

	/**
	 * 只刷新灰色置为初始的状态.
	 */
	private void grayViewToNormal() {
		// Each non-zero id from 1 to 4 resets the icon at position id - 1 to a normal image and
		// zeroes its entry, so a second call does nothing. An id outside that range throws.
		for (int k = 0; k < mGrayViewIndex.length; k++) {
			int index = mGrayViewIndex[k];
			if(index == 0){
				continue;
			}
			int imgResId;
			switch(index){
			case 1:
				imgResId = R.drawable.game_normal_missile;
				break;
			case 2:
				imgResId = R.drawable.game_normal_mine;
				break;
			case 3:
				imgResId = R.drawable.game_normal_speed;
				break;
			case 4:
				imgResId = R.drawable.game_normal_defense;
				break;
			default:
				throw new RuntimeException("not find index=="+index);
			}
			mRightItemImg[index - 1].setImageResource(imgResId);
			mGrayViewIndex[k] = 0; 
		}
	}

	/******************** 更新 所选的道具 装备***************************************/
	// 不显示弹出框, 只有一个玩家自身的信息而已
	private EquipItemInfo createPlayerSelfMsg() {
		// The right-hand picks are overwritten here: mSelectCounts becomes 4 and mSelectIndex
		// becomes ids 1 to 4, so every type goes into the race with the player's stored amount.
		// entryGame finishes the activity right after, so nothing reads the old picks again.
		mSelectCounts = 4;
		mSelectIndex = new int[mSelectCounts];
		for (int i = 0; i < mSelectIndex.length; i++) {
			mSelectIndex[i] = i + 1;
		}

		// 存储选中的结果
		EquipItemInfo.EquipItem[] playerItems = new EquipItemInfo.EquipItem[mSelectCounts + 1];
		for (int i = 0; i < mSelectIndex.length; i++) {
			if (mSelectIndex[i] >= 1 && mSelectIndex[i] <= 5) {
				switch (mSelectIndex[i]) {
					case 1:// 导弹类型
						playerItems[i] = new EquipItemInfo.EquipItem(1, PlayerInfo.getInstance().getItemMissile(), true);
						break;
					case 2:// 地雷
						playerItems[i] = new EquipItemInfo.EquipItem(2, PlayerInfo.getInstance().getItemMine(), true);
						break;
					case 3:// 防御
						playerItems[i] = new EquipItemInfo.EquipItem(3, PlayerInfo.getInstance().getItemDefense(), true);
						break;
					case 4:// 加速
						playerItems[i] = new EquipItemInfo.EquipItem(4, PlayerInfo.getInstance().getItemSpeedUp(), true);
						break;
					default:
						throw new RuntimeException("not find index=" + mSelectIndex[i]);
				}
			}
		}

		// 游戏中的终极技能类型
		playerItems[playerItems.length - 1] = new EquipItemInfo.EquipItem(5, PlayerInfo.getInstance().getItemBig(), true);

		return new EquipItemInfo(playerItems);
	}

	private ChallengeRaceInfo createChallenRaceInfo() {
		ChallengeRaceInfo cInfo = new ChallengeRaceInfo();
		cInfo.mulitPlayerId = mChallengerInfo.mId;
		Log.i("test", "对手id:" + cInfo.mulitPlayerId);
		cInfo.playerId = mPlayerChallengeInfo.mId;
		// PK passes the challenger's prizes through unchanged. Revenge passes them through
		// addSpecialAttr first.
		if (Challenge.pkType == 0) {
			cInfo.prize = mChallengerInfo.mPrize;
		} else {
			cInfo.prize = addSpecialAttr(mChallengerInfo.mPrize);
		}
		cInfo.pkid = pkid;
		return cInfo;
	}

	// 自动添加特殊属性
	private ChallengePrize[] addSpecialAttr(ChallengePrize[] prizes) {
		ChallengePrize prizeBombAndOil = null;
		ChallengePrize prizeSpecialAttr = null;
		List<ChallengePrize> prizeList = new ArrayList<ChallengePrize>();
		for (int i = 0; i < prizes.length; i++) {
			prizeList.add(prizes[i]);
		}
		// A single roll from 1 to 100 chooses both extras. Rolls 1-19 add (5,1), 20-59 add (404,1)
		// and 60-100 add nothing. The second entry is (34,1) for 1-29, (30,1) for 30-59, (32,1)
		// for 60-79, (31,1) for 80-89 and (33,1) for 90-100, so it is always added. Example: a
		// roll of 25 appends (404,1) and then (34,1) after the original prizes.
		int random = MathUtils.random(1, 100);
		if (random < 20 && random >= 1) {
			prizeBombAndOil = new ChallengePrize(5, 1);
		} else if (random >= 20 && random < 60) {
			prizeBombAndOil = new ChallengePrize(404, 1);
		}
		if (prizeBombAndOil != null) {
			prizeList.add(prizeBombAndOil);// 将属性加入
		}
		if (random >= 1 && random < 30) {
			prizeSpecialAttr = new ChallengePrize(34, 1);
		} else if (random >= 30 && random < 60) {
			prizeSpecialAttr = new ChallengePrize(30, 1);
		} else if (random >= 60 && random < 80) {
			prizeSpecialAttr = new ChallengePrize(32, 1);
		} else if (random >= 80 && random < 90) {
			prizeSpecialAttr = new ChallengePrize(31, 1);
		} else if (random >= 90) {
			prizeSpecialAttr = new ChallengePrize(33, 1);
		}

		if (prizeSpecialAttr != null) {
			prizeList.add(prizeSpecialAttr);// 将属性加入
		}

		ChallengePrize[] newPrizes = new ChallengePrize[prizeList.size()];
		for (int i = 0; i < prizeList.size(); i++) {
			newPrizes[i] = prizeList.get(i);
		}
		return newPrizes;
	}

	private void createRaceMapInfo(GameData gameData) {
		if (mPKMaps == null) {
			mPKMaps = new SparseArray<String>(16);
			// The mode is assigned only in this first-use branch, so it runs once per process;
			// GameData.create was already given MULIT.
			gameData.getRaceDescriptor().mode = RaceDescriptor.RaceMode.MULIT;

			mPKMaps.put(0, "1,2");
			mPKMaps.put(1, "3,2");
			mPKMaps.put(2, "4,1");
			mPKMaps.put(3, "4,2");
			mPKMaps.put(4, "5,1");
			mPKMaps.put(5, "7,1");
			mPKMaps.put(6, "8,2");
			mPKMaps.put(7, "8,3");
			mPKMaps.put(8, "9,1");
			mPKMaps.put(9, "11,1");
			mPKMaps.put(10, "12,1");
			mPKMaps.put(11, "13,1");
			mPKMaps.put(12, "13,3");
			mPKMaps.put(13, "14,3");
		}

		// nextInt(14) gives 0 to 13, one key per entry above. For example, key 7 gives "8,3",
		// which becomes cupIndex 8 and raceIndex 3.
		int num = MathUtils.random.nextInt(14);
		String cupAndRace[] = mPKMaps.get(num).split(",");
		gameData.getRaceDescriptor().cupIndex = Integer.parseInt(cupAndRace[0]);
		gameData.getRaceDescriptor().raceIndex = Integer.parseInt(cupAndRace[1]);
		// With the debug PK setting on, the configured cup and race replace the random pick.
		if(Console.getInstance().isDebugPK()){
			gameData.getRaceDescriptor().cupIndex = PKSettingData.raceDescriptor.cupIndex;
			gameData.getRaceDescriptor().raceIndex =PKSettingData.raceDescriptor.raceIndex;
		}

	}
}
