/*
 * Handles the new-player gift, a seven-day login reward and random item gifts. showNewPlayerGift
 * inflates a gift view over the start page. Tapping it marks the gift as taken, saves that, and
 * then calls show7DaysGift. show7DaysGift reads the claimed-day count and the last claim time from
 * the "reward7day" preferences and shows a reward dialog when fewer than seven days are claimed
 * and none has been claimed today. Claiming grants that day's items through PlayerInfo and writes
 * the count plus one and the current time back. giveGift adds random item counts to PlayerInfo and
 * records them in a map.
 */
package com.belletra.jsbc.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.badlogic.gdx.math.MathUtils;
import com.belletra.f3d.debug.ZLog;
import com.belletra.base.util.DateUtil;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.debug.Debug;
import com.belletra.jsbc.view2d.dialog.MyDialogReward7Day;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.net.NetworkHelper;
import com.belletra.thirdparty.report.Report;
import com.yueyou.sksc3d.uc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * 七天送礼和随机送礼的管理类
 *
 *
 */
public class Gift {

    /**
     * One hour in milliseconds: 60 * 1000 * 60 = 3,600,000.
     */
    private static final long TIME_FOR_GIVING_GIFT = 60 * 1000 * 60; // 每一个小时随机送礼
    /**
     * Static, so it is shared by every Gift instance. While it is true, show7DaysGift does
     * nothing.
     */
    private static boolean mHasGetNotice = false;
    private Dialog mReward7DayDialog;
    private Activity mActivity;
    /**
     * Keys item1, item2 and item3 hold the speed-up, missile and mine counts from the latest
     * giveGift call. An item that was not given is stored as 0.
     */
    private HashMap<String, Integer> randomGiftHashMap = new HashMap<String, Integer>();// 用来存储随机礼包的数据
    private int rewardDay = 0;// 用来记录已经领取了几天的奖励了
    /**
     * True when a reward has already been claimed today. It is refreshed by getRewardDay.
     */
    private boolean has_get = false;

    /**
     * Format of the stored claim time, which getRewardDay later passes to DateUtil.daysOfToday.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Gift(Activity activity) {
        mActivity = activity;
    }

    // 反注册广播接收器
    public void destroy() {
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(1301);
    }

    public void showNewPlayerGift() {
        // The gift appears only while this flag is set. clickGift clears and saves it, so the gift
        // is offered once.
        if (PlayerInfo.getInstance().mNewPlayerGift == true) {
            final View begin_page = mActivity.findViewById(R.id.begin_page);

            final ViewStub stub = (ViewStub) mActivity.findViewById(R.id.newPlayer);
            Debug.assertNotNull(stub);
            View inflate = stub.inflate();
            final View giftBtn = inflate.findViewById(R.id.gift);

            // The start page stays hidden while the gift overlay is up. The click handler makes it
            // visible again.
            begin_page.setVisibility(View.INVISIBLE);

            giftBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickGift();
                    giftBtn.clearAnimation();

                    begin_page.setVisibility(View.VISIBLE);
                    stub.setVisibility(View.GONE);

                    // The seven-day dialog is chained after the new-player gift.
                    show7DaysGift();
                }

            });
        }
    }

    public void show7DaysGift() {
        if (!mHasGetNotice) {
            // This must run before the check below, because it refreshes both rewardDay and
            // has_get from storage.
            getRewardDay();
            if (rewardDay < 7 && !has_get) {
                // 再判断在记录中已经领取了几天的奖励
                showReward7DayDialog();
            }
        }
    }

    private void getRewardDay() {
        SharedPreferences sp = mActivity.getSharedPreferences("reward7day", Context.MODE_PRIVATE);
        String day = sp.getString("day", null);// 已领取奖励的天数
        String login_date = sp.getString("login", null);
        // Assumes a claim was made today, then clears that when no claim time is stored or
        // DateUtil.daysOfToday reports more than zero days since it.
        has_get = true;
        if (login_date == null) {
            has_get = false;
        } else {

            if (DateUtil.daysOfToday(login_date) > 0) {
                has_get = false;
            }
        }

        rewardDay = StringUtil.stringToInt(day);

    }

    private void setRewardDay(int day) {
        SharedPreferences sp = mActivity.getSharedPreferences("reward7day", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the claimed count plus one as a string. For example, day 2 is written as "3".
        editor.putString("day", day + 1 + "");
        editor.putString("login", formatter.format(new Date()));
        // commit writes synchronously, so the count and time are stored before the method returns.
        editor.commit();
    }

    private void give7DayGift() {
        // 给七天礼包
        ZLog.d("Robin", "give7DayGift rewardDay = " + rewardDay);
        Log.i("test", "give7DayGift rewardDay = " + rewardDay);
        int itemType = 0;
        // Default reward: (rewardDay + 1) * 100,000 of item type 0. For example, rewardDay 3 gives
        // 400,000.
        int itemNum = (rewardDay + 1) * 10 * 10000;


        // Day 7 replaces this with a fixed 1,000,000. Day 2 instead gives 5 each of item types 2,
        // 5, 3, 1 and 4, then returns before the single grant below.
        if (rewardDay + 1 == 7) {
            itemType = 0;
            itemNum = 1000000;
        } else if (rewardDay + 1 == 2) {
            itemType = 2;
            itemNum = 5;
            PlayerInfo.setPlayerInfoByItemId(mActivity, itemType, itemNum);
            itemType = 5;
            PlayerInfo.setPlayerInfoByItemId(mActivity, itemType, itemNum);
            itemType = 3;
            PlayerInfo.setPlayerInfoByItemId(mActivity, itemType, itemNum);
            itemType = 1;
            PlayerInfo.setPlayerInfoByItemId(mActivity, itemType, itemNum);
            itemType = 4;
            PlayerInfo.setPlayerInfoByItemId(mActivity, itemType, itemNum);
            return;
        }

        ZLog.d("Robin", "give7DayGift itemType = " + itemType);
        ZLog.d("Robin", "give7DayGift itemNum = " + itemNum);
        Log.i("test", "give7DayGift itemType = " + itemType);
        PlayerInfo.setPlayerInfoByItemId(mActivity, itemType, itemNum);
    }

    private void showReward7DayDialog() {
        // Skips building a new dialog while one is already showing, so dialogs do not stack.
        if (mReward7DayDialog == null || !mReward7DayDialog.isShowing()) {
            MyDialogReward7Day.Builder builder = new MyDialogReward7Day.Builder(mActivity, rewardDay);
            builder.setGetReward(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 领奖的时候
                    give7DayGift();
                    Toast.makeText(mActivity, "领取成功！", Toast.LENGTH_SHORT).show();
                    // Uses the rewardDay read before the dialog opened, so each claim advances the
                    // stored count by exactly one.
                    setRewardDay(rewardDay);
                }
            });
            mReward7DayDialog = builder.create();
            mReward7DayDialog.show();
        }
    }

    /**
     * Returns true only when an active network exists and reports being connected.
     */
    public static boolean checkConnState(Context context) {
        // 得到一个connectivityManager对于网络
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false; // 网络未连接
        } else {
            return true; // 网络已连接
        }
    }

    /***
     * 记录最后一次登录的时间
     */
    private void recordLoginDate() {
        // Stores the current time in epoch milliseconds, then saves it through Init.save.
        PlayerInfo.getInstance().mLastLoginDate = new Date().getTime();
        Init.save(mActivity);
    }

    private void clickGift() {
        Toast.makeText(mActivity, "领取成功！", Toast.LENGTH_SHORT).show();
        PlayerInfo.getInstance().mNewPlayerGift = false;
        Init.save(mActivity);

        // Reports the mission begin and completion back to back, because claiming is instant.
        Report.mission.onBegin("领取新手礼包");
        Report.mission.onCompleted("领取新手礼包");
    }

    private void giveGift() {
        int speedUp = 0;
        int missile = 0;
        int mine = 0;
        Random random = MathUtils.random;
        // Chooses whether one, two or three item kinds are given.
        switch (random.nextInt(3) + 1) {
            case 1:
                speedUp = random.nextInt(5) + 1;
                PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + speedUp);
                randomGiftHashMap.put("item1", speedUp);
                randomGiftHashMap.put("item2", 0);
                randomGiftHashMap.put("item3", 0);
                break;
            case 2:
                speedUp = random.nextInt(5) + 1;
                // The missile count is at least 1. Math.max keeps the bound at 1 when speedUp is
                // 5, so nextInt never receives 0. For example, speedUp 3 gives nextInt(2) + 1,
                // which is 1 or 2.
                missile = random.nextInt(Math.max(1, (5 - speedUp))) + 1;
                PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + speedUp);
                PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + missile);
                randomGiftHashMap.put("item1", speedUp);
                randomGiftHashMap.put("item2", missile);
                randomGiftHashMap.put("item3", 0);
                break;
            case 3:
                // Bounds are chosen so every nextInt argument stays at least 1 and the three
                // counts total 3 to 5. For example, speedUp 3 forces missile = nextInt(1) + 1 = 1
                // and mine = nextInt(1) + 1 = 1.
                speedUp = random.nextInt(3) + 1;
                missile = random.nextInt(5 - speedUp - 1) + 1;
                mine = random.nextInt(5 - missile - speedUp) + 1;
                PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + speedUp);
                PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + missile);
                PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + mine);
                randomGiftHashMap.put("item1", speedUp);
                randomGiftHashMap.put("item2", missile);
                randomGiftHashMap.put("item3", mine);
                break;
            default:
                throw new RuntimeException("随机数错误！");
        }
    }

}
