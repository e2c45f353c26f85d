/*
 * Backs the challenge screen's ranking list: an adapter that binds ChallengerInfo rows into a
 * ListView2 and also toggles the screen's loading, error, no-network and cannot-challenge views.
 * When a result arrives with the list from before the challenge, the player's row is first shown
 * at its old place and then climbs one row at a time to the challenged NPC's slot. Each step is a
 * pair of opposite translate animations followed by a swap of the two list entries. getView caches
 * bound rows in mapViews and starts that chain once the player's row and the one above it exist;
 * steps are posted through mHandler, and a final LOAD_LIST_VIEW message swaps in the new list. The
 * constructor looks the activity's views up at once, so they must exist by then.
 */
package com.belletra.jsbc.view2d.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ImageView2;
import com.belletra.gui.customview.ListView2;
import com.belletra.jsbc.play.normalrace.SkillTree;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.skill.Skill;
import com.belletra.jsbc.view2d.util.Util;
import com.yueyou.sksc3d.uc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Each getView call inflates a fresh row with no holder, which this suppression covers; every new
 * row is then cached by position for the climb animation.
 */
@SuppressLint("ViewHolder")
class ChallengeListShower extends BaseAdapter {
	
	private static final String LOG_TAG = "MyAdapter";
	
	/**
	 * The latest list from the server; finishAnimation reloads it once the climb ends, while
	 * mCurrentListData may still hold the old list.
	 */
	private List<ChallengerInfo> mListData;
	
	private LayoutInflater layoutInflater;
	private Challenge mChallengeActivity;
	
	/**
	 * Set by finishAnimation or cancelAnimation; once true, endAnimation stops chaining further
	 * steps. Nothing here resets it.
	 */
	private boolean finishAnimation = false;
	/**
	 * Set once the chain has started, so later getView calls, including those caused by each data
	 * swap, do not start it again; it is never reset, so one adapter starts at most one climb.
	 */
	private boolean beginAnimation = false;
	/**
	 * Each flag is cleared when its translate animation starts and set when it ends; endAnimation
	 * runs only when both are set.
	 */
	private volatile boolean animation1Finished = true;
	private volatile boolean animation2Finished = true;
	
	/**
	 * Counts down by one after each swap; the climb ends when it is no longer greater than
	 * mNpcPositionForAni.
	 */
	private int mPlayerPositionForAni = -1;	// 挑战时玩家有动画的位置
	private int mNpcPositionForAni = -1;	// 挑战时Npc动画的位置
	
	private ProgressBar mProgerss;
	private ListView2 mMyListView;
	private View btnOnLinePk;
	private View mClickButton;	// 记录点击按钮用于显示不能挑战图片
	
	/**
	 * Message codes for mHandler: INVOKE_ANIMATION runs one climb step, LOAD_LIST_VIEW reloads the
	 * list carried in msg.obj.
	 */
	private static final int INVOKE_ANIMATION = 0;
	private static final int LOAD_LIST_VIEW = 1;
	
	/**
	 * Taken in loadView from the row at the player's index, before that row may be removed;
	 * noticeBeChallenge reads it.
	 */
	private ChallengerInfo mPlayerChallengeInfo;	// 主玩家挑战信息
	
	public enum RefusePK {
		CANT_PK,		// 不能挑战
		CANT_REVENGE,	// 不能复仇
	}

	/**
	 * The listeners are stored before init runs, because init installs mClickListener on the
	 * no-network button and mItemClickListener on the list; assigning them afterwards would
	 * install null.
	 */
	public ChallengeListShower(Challenge context, View.OnClickListener clickListener, AdapterView.OnItemClickListener itemListener) {
		initMsgHandler();
		mClickListener = clickListener;
		mItemClickListener = itemListener;
		layoutInflater = LayoutInflater.from(context);
		mChallengeActivity = context;
		mapViews = new HashMap<String, View>();
		init(context);
	}
	
	/**
	 * 根据ID值获取该ID在列表中的位置
	 * @param list
	 * @param id
	 * @return
	 */
	private static int getPositionByID(List<ChallengerInfo> list, int id) {
		// Linear scan returning the first index whose mId matches, or -1 when none does or the
		// list is empty.
		int ret = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).mId == id) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 取消Loading界面
	 */
	public void cancleLoading() {
		mProgerss.setVisibility(View.GONE);
	}

	@Override
	public int getCount() {
		// Counts the list currently shown, which during the climb is the old list rather than
		// mListData.
		return mCurrentListData.size();
	}

	@Override
	public Object getItem(int position) {
		if (mCurrentListData.get(position) != null) {
			return mCurrentListData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes when entries are swapped.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ZLog.d(LOG_TAG, "-----------------------");
		ZLog.d(LOG_TAG, "get view: " + position);
		
		// convertView is ignored and a new row is inflated each time, so every position gets its
		// own view object for mapViews to hold.
		convertView = layoutInflater.inflate(R.layout.challenge_list_item, null);
		ImageView2 item_bg = (ImageView2) convertView.findViewById(R.id.item_bg);
		
		TextView nameText = (TextView) convertView.findViewById(R.id.item_name);
		TextView powerText = (TextView) convertView.findViewById(R.id.item_power);
		
		View car = convertView.findViewById(R.id.car_img);
		View icon = convertView.findViewById(R.id.iconCar);

		nameText.setText(mCurrentListData.get(position).mName);
		ZLog.d(LOG_TAG, "name: " + nameText.getText());
		powerText.setText(mCurrentListData.get(position).mFighting + "");
		
		handlerRank(mCurrentListData.get(position).mRanking, convertView);

		
		// Both the car picture and its icon come from Util, chosen by the challenger's
		// mUseCarIndex.
		car.setBackgroundResource(Util.getCarImg(mCurrentListData.get(position).mUseCarIndex));
		icon.setBackgroundResource(Util.getCarIcon(mCurrentListData.get(position).mUseCarIndex));
		
		// mType 0 marks an NPC; any other value takes the player branch (getPlayerPosition looks
		// for 1).
		if (mCurrentListData.get(position).mType == 0) {	// npc
			// challenge_btn belongs to the activity, not to this row, so every bound row changes
			// the same button.
			if (mCurrentListData.get(position).mState == 1) {			// 处于复仇态
				mChallengeActivity.findViewById(R.id.challenge_btn).setVisibility(View.INVISIBLE);
			} else {
				mChallengeActivity.findViewById(R.id.challenge_btn).setVisibility(View.VISIBLE);
			}
			
			// On pkType 0, the revenge list per the comments below, the button is also hidden for
			// NPCs whose ispk is not 1.
			if (Challenge.pkType == 0) {
				if (mCurrentListData.get(position).ispk != 1) {
					mChallengeActivity.findViewById(R.id.challenge_btn).setVisibility(View.INVISIBLE);
				}
			} 
			
			int len = mCurrentListData.get(position).mPrize.length;
			for (int j = 0; j < len; j++) {
				int type = mCurrentListData.get(position).mPrize[j].type;
			}
			
			// Restores the highlight on the selected NPC whenever its row is rebound, since each
			// row is freshly inflated.
			if (mSelectedPos == position) {
				if (Challenge.pkType == 0) {
					convertView.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.challenge_choosed_bg2);
				} else {
					convertView.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.challenge_choosed_bg2);
				}
				
			}
		} else {
			Toast.makeText(mChallengeActivity, "玩家正在PK", Toast.LENGTH_SHORT);
			if (Challenge.pkType == 0) { // 如果是复仇列表，当前玩家使用未选中背景
				convertView.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.challenge_notchoosedbg3);
			}
			// The player's own row shows power computed locally by calcPower instead of the
			// server's mFighting value.
			powerText.setText(calcPower() + "");
		}
		
		// These calls run after the branches above, so the shared button and its text end up
		// visible when the row just bound is an NPC and hidden otherwise; whichever row is bound
		// last decides.
		mChallengeActivity.findViewById(R.id.challenge_btn).setVisibility(View.INVISIBLE);
		mChallengeActivity.findViewById(R.id.challenge_btn_txt).setVisibility(View.INVISIBLE);
		if ((mCurrentListData.get(position).mType == 0)) {
			mChallengeActivity.findViewById(R.id.challenge_btn).setVisibility(View.VISIBLE);
			mChallengeActivity.findViewById(R.id.challenge_btn_txt).setVisibility(View.VISIBLE);
			
			// Only NPC rows get this click handler.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int normalBgResId; // 要置成的状态
					int selectedBgResId;
					int playerBgResId;

					// Both branches pick the same drawables and a zero player background, so the
					// player's row falls back to the normal background.
					if (Challenge.pkType == 0) { // 复仇态
						normalBgResId = R.drawable.challenge_notchoosedbg3;
						selectedBgResId = R.drawable.challenge_choosed_bg2;
						playerBgResId = 0 ;
					} else {
						normalBgResId = R.drawable.challenge_notchoosedbg3;
						selectedBgResId = R.drawable.challenge_choosed_bg2;
						playerBgResId = 0;
					}

					// Only on-screen children are reset; getPositionForView maps each child back
					// to its adapter index. Off-screen rows are rebuilt with the mSelectedPos
					// check when bound again.
					for (int i = 0; i < mMyListView.getChildCount(); i++) {
						View row = mMyListView.getChildAt(i);
						int rowPosition = mMyListView.getPositionForView(row);
						if (mCurrentListData.get(rowPosition).mType == 0) { 	// NPC
							row.findViewById(R.id.item_bg).setBackgroundResource(normalBgResId);
							
						} else {											// 玩家自己
							if (playerBgResId != 0) {
								row.findViewById(R.id.item_bg).setBackgroundResource(playerBgResId);
							} else {
								row.findViewById(R.id.item_bg).setBackgroundResource(normalBgResId);
							}
						}
					}
					
					if (mCurrentListData.get(position).mType == 0) { 	// NPC
						v.findViewById(R.id.item_bg).setBackgroundResource(selectedBgResId);
						
					} else {											// 玩家自己
						if (playerBgResId != 0) {
							v.findViewById(R.id.item_bg).setBackgroundResource(playerBgResId);
						} else {
							v.findViewById(R.id.item_bg).setBackgroundResource(selectedBgResId);
						}
					}
					// Remembered so getView can re-highlight this row; exposed through
					// getmSelectedPos.
					mSelectedPos = position;
				}
			});
		}
		
		cacheViews(position, convertView);
		
		return convertView;
	}
	
	public int getmSelectedPos() {
		return mSelectedPos;
	}

	/**
	 * Adds the current car's power, the enhanced value when Util.checkStreng reports the car
	 * enhanced, to the mPower of every skill at its current level. For example, a car power of 300
	 * and two skills worth 20 and 35 give 355.
	 */
	private int calcPower() {
		int carId = PlayerInfo.getInstance().CAR_ID;
		int power = 0;
		// 强化后的强化数据
		if (Util.checkStreng(carId)) {
			power = Init.ALL_CAR.get(carId).getPowerEnchanced();
		} else {	//强化前
			power = Init.ALL_CAR.get(carId).getPower();
		}
		
		// 技能数据
		SkillTree skillTree = PlayerInfo.getInstance().skillTree;
		int[] skillid = skillTree.getAllSkillIndex();
		for (int i = 0; i < skillid.length; i++) {
			int idx = skillid[i];
			int lv = skillTree.getSkillLV(idx);
			power += Skill.getSkillInfo(idx, lv).mPower;
		}
		
		return power;
	}
	
	/**
	 * Does nothing unless setmClickButton has stored a button.
	 */
	public void showCantPk(RefusePK refusePK) {
		// 显示在按钮的右侧，底边与按钮底边对齐
		if (mClickButton != null) {
			// Starts at the button's bottom-right corner in its parent's coordinates. For example,
			// a button at top 40, height 60, right 200 inside a parent at top 100, left 20, whose
			// own parent is not a View, yields top 200 and left 220.
			int top = mClickButton.getTop() + mClickButton.getHeight() ;
			int left = mClickButton.getRight();
			View ancestor = mClickButton;
			while (true) {
				// 逐级累加父控件的偏移，得到相对根布局的坐标
				ViewParent parent = ancestor.getParent();
				if (parent != null && parent instanceof View) {
					ancestor=(View) parent;
					top += ancestor.getTop();
					left += ancestor.getLeft();
				} else {
					break;
				}
			}
			View canotPK = mChallengeActivity.findViewById(R.id.challenge_cannot_pk);
			canotPK.setBackgroundResource(R.drawable.challenge_can_not_pk);
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) canotPK.getLayoutParams();
			// The popup overlaps the button's right edge by 10 pixels, and subtracting its height
			// puts its bottom on the button's bottom; a popup not yet laid out reports height 0
			// and is placed with its top there instead.
			layoutParams.leftMargin = left - 10;
			layoutParams.topMargin = top - canotPK.getHeight() ;
			canotPK.setLayoutParams(layoutParams);
			
			canotPK.setVisibility(View.VISIBLE);
			// Removing the pending hide first restarts the 1600 ms timer on each call, so repeated
			// taps keep the popup up.
			mAniHandler.removeCallbacks(mHideCannotPK);
			mAniHandler.postDelayed(mHideCannotPK, 1600);
		}
	}
	
	public void showChallengeList(ArrayList<ChallengerInfo> listData, AnimationData animationData) throws JSONException {
		ZLog.d(LOG_TAG, "showChallengeList.......");
		
		mListData = listData;
		
		// The climb is prepared only when the caller passes the list from before the challenge.
		ArrayList<ChallengerInfo> oldListData = animationData.getOldListData();
		
		if (oldListData != null) { 
			ZLog.d(LOG_TAG, "加载旧的数据，并执行动画 mOLdListData.size(): " + oldListData.size() + " mListData.size():" + mListData.size());
			
			int playerPosition = getPlayerPosition(oldListData);	// 获取挑战跌落玩家的位置
			int npcPosition = getNpcPosition(oldListData, animationData.getNpcId());
			// If the challenged NPC is not in the old list, the new list is shown straight away,
			// with no animation and no be-challenged notice.
			if (npcPosition == -1) {
			    loadView(mListData);
                return ;
            }
			mPlayerPositionForAni = playerPosition;
			mNpcPositionForAni = npcPosition;
			
			// Rows the player passes, from the NPC's index up to just above the player, get ispk
			// 0, so getView hides the challenge button for them on the revenge list.
			for(int i = npcPosition; i < playerPosition; i++){
				ChallengerInfo challengerInfo = oldListData.get(i);
				challengerInfo.ispk = 0;
			}
			
			// Only a player below the NPC gets the climb: the old list is shown with the player at
			// its old index, and cacheViews starts the animation once those rows are bound. This
			// path skips noticeBeChallenge. For example, player 5 and NPC 2 give three swaps.
			if (playerPosition > npcPosition
					&& npcPosition >= 0) {
				loadView(oldListData, playerPosition);
				return;
			}
		} 
		
		// Reached with no old list or when the player is already at or above the NPC; the new list
		// is shown and the notice may pop up.
		int playerPosition = getPlayerPosition(mListData);
		loadView(mListData, playerPosition);
		
		noticeBeChallenge();
	}
	
	public void setSelectedPos(int pos) {
		mSelectedPos = pos;
	}
	/**
	 * Shows the list as given with no climb animation, then the be-challenged notice if its flag
	 * is set.
	 */
	public void showRenvengeList(ArrayList<ChallengerInfo> listData, AnimationData animationData) throws JSONException {
		ZLog.d(LOG_TAG, "showChallengeList.......");
		
		mListData = listData;
		
		int playerPosition = getPlayerPosition(mListData);
		loadView(mListData, playerPosition);
		
		noticeBeChallenge();
	}
	
	public void showLoading() {	// 显示加载等待画面
		mChallengeActivity.findViewById(R.id.challenge_text_error).setVisibility(View.INVISIBLE);
		mMyListView.setVisibility(View.VISIBLE);
		// The no-network retry button is hidden while loading.
		btnOnLinePk.setVisibility(View.GONE);
		
		mProgerss.setVisibility(View.VISIBLE);
	}
	
	public void removeListViews() {
		mMyListView.setVisibility(View.GONE);
	}
	
	public void showNoNetwork() {
		mMyListView.setVisibility(View.INVISIBLE);
		mChallengeActivity.findViewById(R.id.activity_rl).setVisibility(View.INVISIBLE);
		btnOnLinePk.setVisibility(View.VISIBLE);
	}
	
	public void showServerError() {
		cancleLoading();
		mChallengeActivity.findViewById(R.id.challenge_text_error).setVisibility(View.VISIBLE);
		mMyListView.setVisibility(View.INVISIBLE);
	}
	
	private int mSelectedPos = -1;
	private List<ChallengerInfo> mCurrentListData;
	private Handler mHandler;
	private Map<String, View> mapViews;
	
	private View.OnClickListener mClickListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	
	/**
	 * Keys are positions as strings and are overwritten whenever a position is rebound, so the map
	 * holds the latest row view for each index.
	 */
	private void cacheViews(int position, View view) {
		ZLog.d(LOG_TAG, "beginAnimation: " + beginAnimation + " mPlayerPositionForAni:" + mPlayerPositionForAni
				+ " mNpcPositionForAni:" + mNpcPositionForAni + " position:" + position + "  view:" + view);
		mapViews.put(String.valueOf(position), view);
		
		// The chain starts once, and only after both the player's row and the row above it have
		// been bound, since changeLocation needs both rows' tops.
		if (!beginAnimation 
				&& mPlayerPositionForAni > mNpcPositionForAni 
				&& mNpcPositionForAni >= 0 
				&& mapViews.get(String.valueOf(mPlayerPositionForAni)) != null
				&& mapViews.get(String.valueOf(mPlayerPositionForAni-1)) != null) {
		  ZLog.d(LOG_TAG, "entry");
			beginAnimation = true;
			invokeAnimation();
		}
	}
	
	/**
	 * The current step's animations and views, kept in fields so cancelAnimation can clear them.
	 */
	private TranslateAnimation translateAnimation1;
	private TranslateAnimation translateAnimation2;
	private View playerView;
	private View preView;
	/**
	 * 改变两个View的位置
	 * @param playerPosition
	 * @param npcPosition
	 */
	private void changeLocation(int playerPosition, int npcPosition) {
		try {
			ZLog.d(LOG_TAG, "change playPosition:" + playerPosition);
			
			// Both rows must be cached; a missing view ends the climb early and reloads the new
			// list.
			playerView = mapViews.get(String.valueOf(playerPosition));
			preView = mapViews.get(String.valueOf(playerPosition - 1));

			if (playerPosition > npcPosition && playerPosition >= 0) {
				if (preView == null) {
					ZLog.d(LOG_TAG, "preView is null");
					finishAnimation();
				} else if (playerView == null) {
					ZLog.d(LOG_TAG, "playerView is null");
					finishAnimation();					
				} else {
					int playerTop = playerView.getTop();
					int preTop = preView.getTop();
					
					// A player row that is not lower than the row above it ends the climb rather
					// than moving either row the wrong way.
					if (playerTop <= preTop) {
						ZLog.d(LOG_TAG, "top1<=top2 top1:" + playerView + "  preView:" + preView);
						finishAnimation();
						return;
					} else {
						ZLog.d(LOG_TAG, "top1:" + playerTop + "  top2:" + preTop);
					}
					
					// The player's row slides up by the gap between the two tops and the row above
					// slides down by the same amount, each over 500 ms; for tops 300 and 200 that
					// is -100 and +100. Only drawing moves here; the data swap happens in
					// endAnimation.
					translateAnimation1 = new TranslateAnimation(0, 0, 0, preTop - playerTop);
					ZLog.d(LOG_TAG, "new translateAnimation1...");
					translateAnimation1.setDuration(500);
					 
					translateAnimation2 = new TranslateAnimation(0, 0,  0, playerTop - preTop);
					ZLog.d(LOG_TAG, "new translateAnimation2...");
					translateAnimation2.setDuration(500);
					
					translateAnimation1.setAnimationListener(listener1);
					translateAnimation2.setAnimationListener(listener2);
					
					playerView.startAnimation(translateAnimation1);
					preView.startAnimation(translateAnimation2);
					ZLog.d(LOG_TAG, "start...");
				}
			} else {
				ZLog.d(LOG_TAG, "finishAnimation.....");
				finishAnimation();
			}
		} catch (Exception exception) {
			// Any failure while looking up or animating the views is rethrown unchecked with the
			// cause's text.
			throw new RuntimeException("改变位置失败:" + exception);
		}
	}
	
	/**
	 * 对两个索引位置的元素进行数据的更新
	 * @param first
	 * @param second
	 */
	private void changePosition(int first, int second) {
		// Swaps two entries of the shown list in place and rebinds; since rows are inflated fresh,
		// the rebound views replace the old ones in mapViews.
		ChallengerInfo challengerInfo = mCurrentListData.get(first);
		mCurrentListData.set(first, mCurrentListData.get(second));
		mCurrentListData.set(second, challengerInfo);
		
		notifyDataSetChanged();
	}
	
	/**
	 * 交换位置动画的监听，两个动画都结束后调用endAnimation
	 */
	private Animation.AnimationListener listener1 = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			animation1Finished = false;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			animation1Finished = true;
			
			// Paired with listener2: whichever of the two animations ends last calls endAnimation.
			if (animation1Finished && animation2Finished) {
				endAnimation();
			}
		}
	};
	private Animation.AnimationListener listener2 = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			animation2Finished = false;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
			
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animation animation) {
			animation2Finished = true;
			
			if (animation1Finished && animation2Finished) {
				endAnimation();
			}
		}
	};
	/**
	 * 动画结束
	 */
	private void endAnimation() {
		ZLog.d(LOG_TAG, "onAnimationEnd..");
		try {
			// Scrolls to three rows above the player's current index, clamped at 0, to keep it in
			// view; index 7 scrolls to 4, index 1 to 0.
			int smoothScroolPosition = mPlayerPositionForAni - 3;
			if (smoothScroolPosition < 0) {
				smoothScroolPosition = 0;
			}
			mMyListView.smoothScrollToPosition(smoothScroolPosition);
		
			// The data swap follows the animation, so the rows rebound at their swapped places
			// match where they were last drawn; the index then drops by one for the next step.
			changePosition(mPlayerPositionForAni, mPlayerPositionForAni - 1);
			--mPlayerPositionForAni; 
			ZLog.d(LOG_TAG, "playerPosition:" + mPlayerPositionForAni);
			// The next step is posted only if nothing has finished or cancelled the climb.
			if (beginAnimation && !finishAnimation && animation1Finished && animation2Finished) {
				invokeAnimation();
			}
		} catch (Exception exception) {	
			ZLog.d(LOG_TAG, "onAnimationEnd failed:" + exception);
			throw new RuntimeException(exception);
		}
	}
	
	/**
	 * Stops the climb where it is: the flag blocks further steps and the list is re-enabled, but
	 * unlike finishAnimation the new list is not loaded, so the partly swapped list stays shown.
	 */
	public void cancelAnimation() {
		finishAnimation = true;
		
		if (playerView != null) {
			playerView.clearAnimation();
		}
		
		if (preView != null) {
			preView.clearAnimation();
		}
			
		mMyListView.setEnabled(true);
		mMyListView.setTouchable(true);
	}
	
	/**
	 * Ends the climb and hands mListData to the handler, which reloads it through
	 * loadView(Object); sending a message defers the reload until the current call, possibly
	 * changeLocation, has returned.
	 */
	private void finishAnimation() {
		finishAnimation = true;
		mMyListView.setEnabled(true);
		mMyListView.setTouchable(true);
		
		Message message = Message.obtain();
		message.obj = mListData;
		message.what = LOAD_LIST_VIEW;
		
		mHandler.sendMessage(message);
	}
	
	private int getNpcPosition(List<ChallengerInfo> list, int npcID) {
		int npcPosition = getPositionByID(list, npcID);
		ZLog.d(LOG_TAG, "获取位置.... npcPosition: " + npcPosition);
		return npcPosition;
	}
	
	/**
	 * 找出玩家的位置
	 * @param list
	 * @return
	 */
	private int getPlayerPosition(List<ChallengerInfo> list) {
		// Returns the index of the first row with mType 1, the player's own row, or -1 if there is
		// none.
		int playerPosition = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).mType == 1) {
				playerPosition = i;
				break;
			}
		}
		ZLog.d(LOG_TAG, "获取位置.... playerPosition:" + playerPosition);
		return playerPosition;
	}
	
	/**
	 * Maps prize types 0 to 4 to their drawables; any other type throws rather than returning a
	 * placeholder.
	 */
	private int getPrizeImg(int type) {
		int iret = -1;
		switch (type) {
		case 0: 
			iret = R.drawable.challenge_gold_img;
			break;
		case 1:
			iret = R.drawable.challenge_missile;
			break;
		case 2: 
			iret = R.drawable.challenge_mine;
			break;
		case 3:
			iret = R.drawable.challenge_defense;
			break;
		case 4:
			iret = R.drawable.challenge_speed;
			break;
		default:
			throw new RuntimeException("not find type ="+type);
		}
		return iret;
	}

	/**
	 * Ranks up to 3 use ranking_img, 4 to 9 use ranking_img1, and 10 to 19 pair ranking_img2,
	 * given one fixed drawable, with ranking_img3, given one chosen by rank; from 20 on none is
	 * set VISIBLE. Rank 0 or below takes the first branch but gets no drawable. For example, rank
	 * 14 shows ranking_img2 and ranking_img3, with challenge_014 on ranking_img3.
	 */
	private void handlerRank(int rank, View convertView) {
		ImageView2 ranking_img = (ImageView2) convertView.findViewById(R.id.ranking_img);
		ImageView2 ranking_img1 = (ImageView2) convertView.findViewById(R.id.ranking_img1);
		ImageView2 ranking_img2 = (ImageView2) convertView.findViewById(R.id.ranking_img2);
		ImageView2 ranking_img3 = (ImageView2) convertView.findViewById(R.id.ranking_img3);
		
		if (rank <= 3) {
			ranking_img.setVisibility(View.VISIBLE);
			ranking_img1.setVisibility(-1);
			ranking_img2.setVisibility(-1);
			ranking_img3.setVisibility(-1);
		} else if (rank < 10) {
			ranking_img.setVisibility(-1);
			ranking_img1.setVisibility(View.VISIBLE);
			ranking_img2.setVisibility(-1);
			ranking_img3.setVisibility(-1);
		}  else if (rank < 20) {
			ranking_img.setVisibility(-1);
			ranking_img1.setVisibility(-1);
			ranking_img2.setVisibility(View.VISIBLE);
			ranking_img3.setVisibility(View.VISIBLE);
			
			ranking_img2.setBackgroundResource(R.drawable.challenge_011);	// 十位数
		} else {
			ranking_img.setVisibility(-1);
			ranking_img1.setVisibility(-1);
			ranking_img2.setVisibility(-1);
			ranking_img3.setVisibility(-1);
		}
		
		if (rank == 1) {
			ranking_img.setBackgroundResource(R.drawable.challenge_first);
		} else if (rank == 2) {
			ranking_img.setBackgroundResource(R.drawable.challenge_second);
		} else if (rank == 3) {
			ranking_img.setBackgroundResource(R.drawable.challenge_third);
		} 
		else if (rank == 4) {
			ranking_img1.setBackgroundResource(R.drawable.challenge_014);
		} else if (rank == 5) {
			ranking_img1.setBackgroundResource(R.drawable.challenge_015);
		} else if (rank == 6) {
			ranking_img1.setBackgroundResource(R.drawable.challenge_016);
		} else if (rank == 7) {
			ranking_img1.setBackgroundResource(R.drawable.challenge_017);
		} else if (rank == 8) {
			ranking_img1.setBackgroundResource(R.drawable.challenge_018);
		} else if (rank == 9) {
			ranking_img1.setBackgroundResource(R.drawable.challenge_019);
		} 
		
		else if (rank == 10) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_010);
		} else if (rank == 11) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_011);
		} else if (rank == 12) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_012);
		} else if (rank == 13) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_013);
		} else if (rank == 14) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_014);
		} else if (rank == 15) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_015);
		} else if (rank == 16) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_016);
		} else if (rank == 17) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_017);
		} else if (rank == 18) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_018);
		} else if (rank == 19) {
			ranking_img3.setBackgroundResource(R.drawable.challenge_019);
		} 
	}
	
	private void hideCantPk() {
		mChallengeActivity.findViewById(R.id.challenge_cannot_pk).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 初始化控件
	 * @param activity
	 */
	private void init(Activity activity) {
		// Views are looked up in the activity's current layout, so its content view must already
		// be set when the adapter is built.
		mProgerss = (ProgressBar) activity.findViewById(R.id.challenge_progress);
		btnOnLinePk = activity.findViewById(R.id.click_challenge_no_net);
		
		btnOnLinePk.setOnClickListener(mClickListener);
		initList(activity);
	}
	
	/**
	 * 初始化列表控件
	 * @param activity
	 */
	private void initList(Activity activity) {
		mMyListView = (ListView2) activity.findViewById(R.id.challenge_list);
		mMyListView.setDividerHeight(5);
		mMyListView.setVerticalScrollBarEnabled(false);
		mMyListView.setOnItemClickListener(mItemClickListener);
	}
	
	/**
	 * 初始化消息的处理
	 */
	@SuppressLint("HandlerLeak")
	private void initMsgHandler() {
		// Created with no Looper argument, so it binds to the thread that constructs the adapter
		// and handles messages there in order; unknown codes throw.
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case INVOKE_ANIMATION:
						// Touch and clicks stay blocked through each step until finishAnimation or
						// cancelAnimation restores them.
						mMyListView.setEnabled(false);
						mMyListView.setTouchable(false);
						changeLocation(mPlayerPositionForAni, mNpcPositionForAni);
						break;
					case LOAD_LIST_VIEW:
						loadView(msg.obj);
						break;
				default:
					throw new RuntimeException("错误的消息ID：" + msg.what);
				}
			}
		};
	}
	
	/**
	 * Posts one climb step instead of running it directly, so it runs after getView or
	 * endAnimation has returned.
	 */
	private void invokeAnimation() {
		Message message = Message.obtain();
		message.what = INVOKE_ANIMATION;
		mHandler.sendMessage(message);
	}
	
	/**
	 * 加载视图
	 * @param list
	 * @param position
	 */
	private void loadView(List<ChallengerInfo> list, int position) {
		ZLog.d(LOG_TAG, "load view....");
		// For a non-empty list, position must be a valid index. On pkType 1 the player's row is
		// taken out of the shown list, while its info stays in mPlayerChallengeInfo.
		if (list != null && list.size() > 0) {
			mPlayerChallengeInfo = list.get(position);
			
			if (Challenge.pkType == 1) {
				list.remove(position);
			}
			
			mCurrentListData = list;
			// Setting the adapter again makes the list rebind all its rows.
			mMyListView.setAdapter(this);
			
			// Players near the top, and a player whose climb is about to play, are pre-scrolled to
			// three rows above them, so the player's row gets bound. For example, position 5
			// selects 2 and position 2 selects 0.
			if (position < 9 || position == mPlayerPositionForAni) {
				int smoothScroolPosition = position - 3 > 0 ? position - 3: 0; 
				ZLog.d(LOG_TAG, "smooth:" + smoothScroolPosition);
				mMyListView.setSelection(smoothScroolPosition);
			}
		} else {
			mCurrentListData = list;
			mMyListView.setAdapter(this);
		}
		
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}
	
	/**
	 * Handler entry point: the message object is cast back to a list and the player's index is
	 * found again in it.
	 */
	private void loadView(Object listData) {
		List<ChallengerInfo> list = (List<ChallengerInfo>)listData;
		loadView(list, getPlayerPosition(list));
	}
	
	private void noticeBeChallenge() {
		// Shows a dialog when the player's row is flagged as beaten by someone else's challenge,
		// stating the new mRanking; its OK button only dismisses it.
		if (mPlayerChallengeInfo != null && mPlayerChallengeInfo.isBeChallenge == 1) {			
			AlertDialog.Builder builder = new AlertDialog.Builder(mChallengeActivity);
			builder.setMessage("很遗憾，你被别人挑战成功, 排名下降到" + mPlayerChallengeInfo.mRanking);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} 
	}

	public List<ChallengerInfo> getmCurrentListData() {
		return mCurrentListData;
	}

	public void setmCurrentListData(List<ChallengerInfo> mCurrentListData) {
		this.mCurrentListData = mCurrentListData;
	}

	/**
	 * Posted on mAniHandler by showCantPk to hide the popup again.
	 */
	private Runnable mHideCannotPK = new Runnable() {
		
		@Override
		public void run() {
			hideCantPk();
		}
	};
	/**
	 * Kept apart from mHandler, so removeCallbacks here touches only the hide task.
	 */
	private Handler mAniHandler = new Handler();
	public Challenge getmChallengeActivity() {
		return mChallengeActivity;
	}

	public void setmChallengeActivity(Challenge mChallengeActivity) {
		this.mChallengeActivity = mChallengeActivity;
	}

	public ChallengerInfo getmPlayerChallengeInfo() {
		return mPlayerChallengeInfo;
	}

	public void setmPlayerChallengeInfo(ChallengerInfo mPlayerChallengeInfo) {
		this.mPlayerChallengeInfo = mPlayerChallengeInfo;
	}

	public View getmClickButton() {
		return mClickButton;
	}

	public void setmClickButton(View mClickButton) {
		this.mClickButton = mClickButton;
	}
}
