/*
 * Shows the player's task and notice records from PersisitenceHelper in a ListView and handles
 * taps on them. showNoticeList is the central refresh: it updates task completion, may send a
 * ranking request, picks the list for the current mode and hands it to loadView, which binds this
 * adapter. A tap either opens a detail dialog (notice mode) or grants the task's reward and
 * rewrites its stored status, then highlights the row and calls showNoticeList again. All views
 * are looked up once from the hosting Challenge activity during construction, so they must exist
 * in its layout before the adapter is created.
 */
package com.belletra.jsbc.view2d.challenge;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.base.util.StringUtil;
import com.belletra.f3d.debug.ZLog;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.save.PersisitenceHelper;
import com.belletra.jsbc.save.model.Tasks;
import com.belletra.jsbc.view2d.dialog.MyDialogItemActivity;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.belletra.net.NetworkCallback;
import com.belletra.net.NetworkHelper;
import com.yueyou.sksc3d.uc.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ActivitiesListShower extends BaseAdapter {

	private static final String LOG_TAG = "MyAdapter";

	/**
	 * Selects between notice mode, where rows show title and start date and a tap opens a dialog,
	 * and reward mode, where rows show the reward and a tap claims it.
	 */
	private boolean isNoticeBtn = true;
	/**
	 * Count of completed tasks, reset to zero on each showNoticeList call and filled in only in
	 * notice mode.
	 */
	private int mCompleteTasks = 0;

	/**
	 * Latest list read from storage; onItemClick indexes into it, so it has to match what the
	 * ListView shows.
	 */
	private List<Tasks> mListData;
	/**
	 * The list the adapter actually serves; loadView replaces it only with a non-empty list, so
	 * after an empty load it can differ from mListData.
	 */
	private List<Tasks> mCurrentListData;
	/**
	 * Row to scroll to on the next loadView.
	 */
	private int mListPosition;

	private ListView mMyListView;
	private ProgressBar mProgerss;
	private RelativeLayout mAcivityView;
	private View btnOnLinePk;

	private LayoutInflater layoutInflater;
	private Challenge mChallengeActivity;

	private View.OnClickListener mClickListener;
	private AdapterView.OnItemClickListener mItemClickListener;

	/**
	 * Position of the highlighted row, -1 until the first tap; getView reapplies the highlight
	 * from it.
	 */
	private int mSelectedPos = -1;

	/**
	 * The listeners and inflater are set before init because init attaches mClickListener to the
	 * no-network button and mItemClickListener to the list.
	 */
	public ActivitiesListShower(final Challenge challenge,
			View.OnClickListener clickListener,
			AdapterView.OnItemClickListener itemClickListener) {
		mClickListener = clickListener;
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				final Tasks tasks = mListData.get(position);
				if (isNoticeBtn) {
					MyDialogItemActivity.Builder builder = new MyDialogItemActivity.Builder(
							challenge);
					builder.setNegativeButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (tasks.getStatus().equals("1")) {
								Toast.makeText(challenge, "领取任务！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					// The stored status moves from 1 to 2 as soon as the dialog opens, before any
					// button is pressed, so the reload at the end of this method already hides the
					// row's new marker.
					if (tasks.getStatus().equals("1")) {
						PersisitenceHelper.getSingleton().updateTasksStatus(
								tasks.getId(), 2);
					}

					builder.create(
							tasks.getTitle(),
							tasks.getTaskDesc() + tasks.getRewardDesc()).show();
					// Leaves one row of context above the tapped one after the reload: tapping
					// position 4 scrolls to 3, tapping 0 stays at 0.
					mListPosition = position > 0 ? position - 1 : 0;
				} else {
					// Status "3" grants the reward, refreshes money and oil on the activity and
					// stores status 5.
					if (tasks.getStatus().equals("3")) {
						giveGift(tasks);
						challenge.updateMoney();
						challenge.updateOil();
						PersisitenceHelper.getSingleton().updateTasksStatus(
								tasks.getId(), 5);

						Toast.makeText(challenge, "领取成功！", Toast.LENGTH_SHORT).show();

					} else {

						// Statuses 300 to 399 are also claimable; "3" gives 0 here and was handled
						// above. The remainder is stored in the 200 range, so "305" becomes 205,
						// and a second tap on it then reaches the repeat-claim branch.
						if ((StringUtil.stringToInt(tasks.getStatus())) / 100 == 3) {
							giveGift(tasks);
							updateMoney(challenge);
							int ranking = StringUtil.stringToInt(tasks
									.getStatus()) - 300;
							PersisitenceHelper.getSingleton().updateTasksStatus(
									tasks.getId(),
									ranking + 200);

							Toast.makeText(challenge, "领取成功！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(challenge, "不能重复领取！",
									Toast.LENGTH_SHORT).show();
						}
					}

					mListPosition = 0;
				}

				// Only the row views currently attached are reset, giving immediate feedback
				// before showNoticeList rebuilds the list.
				for (int i = 0; i < mMyListView.getChildCount(); i++) {
					mMyListView.getChildAt(i).setBackgroundResource(
							R.drawable.activity_item_bg);
				}

				view.setBackgroundResource(R.drawable.activity_item_bg2);
				mSelectedPos = position;
				// Reloads from storage so the status changes made above appear in the rows.
				showNoticeList();
			}
		};

		layoutInflater = LayoutInflater.from(challenge);
		mChallengeActivity = challenge;
		init(challenge);
		
	}

	/**
	 * Removes the tag-11 callback that resultOfRanking registers.
	 */
	public void destroy() {
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(11);
	}

	/**
	 * Redraws the money counter from PlayerInfo, so it has to run after giveGift has changed the
	 * balance.
	 */
	private void updateMoney(Challenge challenge) {
		LinearLayout layout_money = (LinearLayout) challenge.findViewById(R.id.money);
		Util.showNum(layout_money, challenge
				.getApplicationContext(), PlayerInfo
				.getInstance().getMoney(), 1, null);
	}

	/**
	 * Reward type and count are stored as strings and converted to ints before being applied to
	 * the player.
	 */
	private void giveGift(Tasks tasks) {
		int itemType = StringUtil.stringToInt(tasks.getRewardType());
		int itemNum = StringUtil.stringToInt(tasks.getRewardNum());
		PlayerInfo.setPlayerInfoByItemId(mChallengeActivity, itemType, itemNum);
	}

	public void cancleLoading() {
		mProgerss.setVisibility(View.GONE);
	}

	@Override
	public int getCount() {
		return mCurrentListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mCurrentListData.get(position) != null ? mCurrentListData
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup container) {
		final Tasks theTask = mCurrentListData.get(position);
		ZLog.d(LOG_TAG, "-----------------------");
		ZLog.d(LOG_TAG, "get view: " + position);
		// A new row is inflated on every call and convertView is not reused, so every row state,
		// including the selected background, is set again here.
		View layout = layoutInflater.inflate(R.layout.activities_list_item,
				null);
		TextView titleTV = (TextView) layout.findViewById(R.id.title);
		TextView descTV = (TextView) layout.findViewById(R.id.desc);
		TextView startTimeTV = (TextView) layout.findViewById(R.id.startTime);
		TextView sysTipsTV = (TextView) layout.findViewById(R.id.sys_tips);
		ImageView itemGetIV = (ImageView) layout.findViewById(R.id.item_get);

		titleTV.setText(theTask.getTitle());
		ZLog.d(LOG_TAG, "name: " + titleTV.getText());
		descTV.setText(theTask.getRewardDesc());
		// The new marker stays visible only for status "1".
		if (!theTask.getStatus().equals("1")) {
			layout.findViewById(R.id.item_new).setVisibility(View.INVISIBLE);
		}
		// A start time shorter than ten characters throws StringIndexOutOfBoundsException here.
		String strTime = theTask.getStartTime().substring(0, 10);
		startTimeTV.setText(strTime);

		// A task number of 0 selects the first label, any other value the second.
		if (StringUtil.stringToInt(theTask.getNum()) == 0) {
			sysTipsTV.setText("系统公告");
		} else {
			sysTipsTV.setText("任务公告");
		}
		ZLog.d("PersisitenceHelper", "position: " + position
				+ "; Status: " + theTask.getStatus());
		if (isNoticeBtn) {
			itemGetIV.setVisibility(View.GONE);
			startTimeTV.setVisibility(View.VISIBLE);
			descTV.setVisibility(View.GONE);
		} else {
			itemGetIV.setVisibility(View.VISIBLE);
			startTimeTV.setVisibility(View.GONE);
			titleTV.setVisibility(View.GONE);
			descTV.setVisibility(View.VISIBLE);
		}
		if (mSelectedPos == position) {
			layout.setBackgroundResource(R.drawable.activity_item_bg2);
		}
		return layout;
	}

	/**
	 * Returns 0 when storage yields null or an empty list, otherwise that list's size.
	 */
	public int findTasksNum() {
		int num = 0;
		List<Tasks> list = PersisitenceHelper.getSingleton().findTasks();
		if (list != null && list.size() > 0) {
			num = list.size();
		}

		return num;
	}

	public void showNoticeList() {
		ZLog.d(LOG_TAG, "showChallengeList.......");
		mCompleteTasks = 0;

		// 初始化要显示的列表最新记录数据
		PersisitenceHelper.getSingleton().checkTasksCompleted();

		// A positive id triggers the ranking request; JSON or IO errors are only printed and the
		// list still loads.
		int task_id = PersisitenceHelper.getSingleton().getRankingTasksId();
		if (task_id > 0) {
			try {
				resultOfRanking(task_id);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// In notice mode the completed list is read only to count it, and mListData then holds all
		// tasks; reward mode shows only the completed ones.
		if (isNoticeBtn) {
			mListData = PersisitenceHelper.getSingleton()
					.findCompleteTasks();
			if (mListData != null && mListData.size() > 0) {
				mCompleteTasks = mListData.size();
			}

			mListData = PersisitenceHelper.getSingleton().findTasks();

		} else {
			mListData = PersisitenceHelper.getSingleton().findCompleteTasks();
		}

		loadView(mListData, mListPosition);

		Calendar calendar = Calendar.getInstance();
		// 周三时合并本周期的用户行为数据并删除单日记录
		calendar.setTime(PersisitenceHelper.mMarkTodayDate);
		// The weekday comes from PersisitenceHelper.mMarkTodayDate, not the device clock, and the
		// merge runs on every showNoticeList call made while that date is a Wednesday.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			PersisitenceHelper.getSingleton().mergeUserBehaviorCycle(
					PersisitenceHelper.mMarkTodayDate);

			PersisitenceHelper.getSingleton().deleteUserBehaviorSingle(
					PersisitenceHelper.mMarkTodayDate);
		}

	}

	/**
	 * Sends only when Util.checkConnState reports a connection. The request carries command 11,
	 * the user name and the task id; its reply arrives under tag 11 at the callback registered
	 * right after, which destroy later removes.
	 */
	private void resultOfRanking(int taskId) throws JSONException, IOException {
		ZLog.d(LOG_TAG, "resultOfRanking..");
		if (Util.checkConnState(mChallengeActivity)) {
			JSONObject params = new JSONObject();
			params.put("cmd", 11);
			params.put("username", Constant.getUserName());
			params.put("tskRst", taskId);
			ZLog.d(LOG_TAG, "getTasksInfo..." + params);

			NetworkHelper.getSingleton().requestByGet(params, 11);
			NetworkHelper.getSingleton().dynamicRegisterBroadcast(
					11, new NetworkCallback() {
						@Override
						public void onCallback(int tag, JSONObject data) {
							switch (tag) {

							}
						}
					});
		}
	}

	/**
	 * 显示loading状态
	 */
	public void showLoading() {
		// cancleLoading hides only the progress bar, leaving the list and button as set here.
		mMyListView.setVisibility(View.VISIBLE);
		btnOnLinePk.setVisibility(View.GONE);

		mProgerss.setVisibility(View.VISIBLE);
	}

	/**
	 * Acts only when nothing has been loaded, so an error after a successful load leaves the
	 * existing list on screen.
	 */
	public void showServerError() {
		if (mListData == null || mListData.size() <= 0) {
			cancleLoading();
			mChallengeActivity.findViewById(R.id.challenge_text_error).setVisibility(
					View.VISIBLE);
			mMyListView.setVisibility(View.INVISIBLE);
			mAcivityView.setVisibility(View.INVISIBLE);
		}
	}

	private void init(Activity activity) {
		mProgerss = (ProgressBar) activity.findViewById(R.id.challenge_progress);
		btnOnLinePk = activity.findViewById(R.id.click_challenge_no_net);
		btnOnLinePk.setOnClickListener(mClickListener);

		initList(activity);
	}

	private void initList(Activity activity) {
		mMyListView = (ListView) activity.findViewById(R.id.notice_list);
		mAcivityView = (RelativeLayout) activity
				.findViewById(R.id.activity_rl);
		mMyListView.setDividerHeight(5);
		mMyListView.setVerticalScrollBarEnabled(false);
		mMyListView.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * A null or empty list detaches the adapter and leaves mCurrentListData unchanged; otherwise
	 * the list becomes the adapter data, the adapter is reattached and the view scrolls to
	 * listPosition.
	 */
	private void loadView(List<Tasks> list, int listPosition) {
		ZLog.d(LOG_TAG, "load view....");
		if (list == null || list.size() == 0) {
			mMyListView.setAdapter(null);
			notifyDataSetChanged();
			return;
		}
		mCurrentListData = list;
		mMyListView.setAdapter(this);

		mMyListView.setSelection(listPosition);
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

}
