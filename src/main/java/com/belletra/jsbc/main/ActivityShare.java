/*
 * Shared lifecycle steps that every screen runs from its own callbacks, so logging, usage
 * reporting, one-time setup and the payment context are handled in one place. onCreate and
 * onResume point the Fee and GivenForPay singletons at the current activity. onPause raises and
 * onResume lowers one static counter, and isAppRunningInBackGround reads that counter. The two
 * playBGMusic methods start a looping 2D or 3D track on the shared AudioPlayer.
 */
package com.belletra.jsbc.main;

import android.app.Activity;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.pay.GivenForPay;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.report.Report;
import com.yueyou.sksc3d.uc.R;

/**
 * 各个说明页面需要执行的共同方法
 */
public final class ActivityShare
{
    /**
     * Starts at 1, so the app counts as in the background until the first onResume brings it to 0.
     * When one screen opens another, the old screen's pause (1) and the new screen's resume (0)
     * cancel out.
     */
    private static int mOnPauseCount = 1;

    /**
     * 获得当前页面的名字，格式为xxx.xxx.xxx
     */
    public static String getActivityName(Activity activity)
    {
        return activity.getClass().getName();
    }

    public static boolean isAppRunningInBackGround()
    {
        // True whenever pauses outnumber resumes.
        return mOnPauseCount > 0;
    }

    public static void onCreate(Activity activity)
    {
        WLog.d(getActivityName(activity) + " onCreate");
        WLog.d("task id: " + activity.getTaskId());
        ReportHelper.setActivityName(activity);
        StaticInit.init(activity);

        Fee.getSingleton().setContext(activity);
        GivenForPay.getSingleton().setContext(activity);
    }

    public static void onDestroy(Activity activity)
    {
        WLog.d(getActivityName(activity) + " onDestory");
    }

    public static void onPause(Activity activity)
    {
        WLog.d(getActivityName(activity) + " onPause");
        ReportHelper.playPause(activity);
        Report.base.onPause(activity);
        mOnPauseCount++;
    }

    public static void onResume(Activity activity)
    {
        WLog.d(getActivityName(activity) + " onResume");
        ReportHelper.setActivityName(activity);
        ReportHelper.playBegin(activity);
        Report.base.onResume(activity);
        Report.account.register(activity);

        // The player level is read and sent to account reporting on every resume, not only on
        // create.
        int lv = ReportHelper.getPlayerLV();
        WLog.d("set LV: " + lv);
        Report.account.setLv(lv);

        // Set again on resume so that returning to an earlier screen points the payment singletons
        // back at it.
        Fee.getSingleton().setContext(activity);
        GivenForPay.getSingleton().setContext(activity);
        mOnPauseCount--;
    }

    public static void onStop(Activity activity)
    {
        WLog.d(getActivityName(activity) + " onStop");
    }

    public static void playBGMusic2D()
    {
        AudioPlayer.getSingleton().play(R.raw.game_2d, true);
    }

    public static void playBGMusic3D()
    {
        AudioPlayer.getSingleton().play(R.raw.game_3d, true);
    }
}
