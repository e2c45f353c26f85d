/*
 * Shows a modal dialog where the player types a five-character redeem code, checks the code
 * against a server off the UI thread, and on success adds gold and tells the server the code is
 * used. show builds the dialog, and its positive button checks the code locally before starting
 * getExchangeThread. That task's onPostExecute passes the server's integer to handleResult. Wrong
 * entries are counted in the "tries" SharedPreferences file, and after MAX_RETRY of them the
 * button is blocked for RETRY_INTERVAL. The dialog's internal mShowing flag is set by reflection
 * so that a button press can leave the dialog open.
 */
package com.belletra.jsbc.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belletra.gui.customview.ImageButton2;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.network.R;

import java.lang.reflect.Field;

public class Exchange {

    /**
     * progressDialog is created anew in each onPreExecute; inputDialog is set by show and
     * dismissed on a successful result.
     */
    protected AlertDialog inputDialog = null, progressDialog;
    /**
     * True from onPreExecute until the end of onPostExecute; while it is set, the positive button
     * does nothing, so a second request cannot start.
     */
    protected boolean isLoading = false;

    /**
     * Stops show from stacking a second dialog; it is cleared on each path that lets the dialog
     * close.
     */
    private boolean mIsShowing;
    private Activity mActivity;
    /**
     * Last segment of the package name, sent as the app parameter; it stays null when the name has
     * no dot.
     */
    private String APP_TYPE = null;
    /**
     * Code of the request in flight, kept so the success path can report it as used.
     */
    private String currCode = null;
    private ImageButton2 exchange_Button1 = null;
    private View layout;
    private Context context;

    /**
     * Values the server returns in the "re" field. Any other value, including -1 from
     * ExchangeService on failure, is treated as a network error.
     */
    private static int CODE_NOT_FOUND = 0;
    private static int CODE_OK = 1;
    private static int CODE_USED = 2;

    private static final String PREF_NAME  = "tries";
    private static final int    MAX_RETRY  = 3;

    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private static final long RETRY_INTERVAL = 1000 * 60 * 30;

    private static final int AWARD_GOLD = 5000000;
    private final int CODE_LENGTH = 5;

    public Exchange(Activity activity) {
        mActivity = activity;

        String packageName = mActivity.getPackageName();

        // For example, a package name ending in ".game" gives "game".
        int pos = packageName.lastIndexOf('.');
        if (pos >= 0) {
            APP_TYPE = packageName.substring(pos + 1);
        }
    }

    public void handleResult(int result) {
        if (result == CODE_NOT_FOUND) {
            showNotify("兑换码错误, 请重新输入!");
            // Only an unknown code counts toward the lockout; an already-used code does not.
            increaseTryTimes();
        } else if (result == CODE_USED) {
            showNotify("兑换码已经兑换过了, 请重新输入!");
        } else if (result == CODE_OK) {
            showNotify("兑换成功, 您已经兑换到500万金币");

            setDialogClosable(inputDialog, true); // 避免错误导致窗口无法关闭
            inputDialog.dismiss();

            giveAward();
            // Resets the failure count so a later wrong entry starts again from zero.
            setTryTimes(0);

            mIsShowing = false;

            // Marking the code used is a network call, so it runs on a plain thread and its
            // outcome is ignored.
            new Thread(new Runnable() {
                public void run() {
                    ExchangeService exchgServ = new ExchangeService();
                    exchgServ.setExchangeCodeUsed(APP_TYPE, currCode);
                }

            }).start();
        } else {
            showNotify("网络异常, 请稍候再试");
        }
    }

    public void show() {
        if (mIsShowing) {
            return;
        }

        mIsShowing = true;

        final EditText input = new EditText(mActivity);
        input.setSingleLine();
        input.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                // Asks the keyboard for capital letters, though both cases are accepted.
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }

            @Override
            protected char[] getAcceptedChars() {
                // Fills 62 slots in order: 'a' to 'z' from 97, 'A' to 'Z' from 65, then '0' to '9'
                // from 48. Any other key is rejected.
                char[] chars = new char[10 + 26 + 26];
                int start = 0;

                // 26 lower case characters
                for (int i = 0; i < 26; i++) {
                    chars[i + start] = (char) (i + 97);
                }

                start += 26;
                // 26 upper case characters
                for (int i = 0; i < 26; i++) {
                    chars[i + start] = (char) (i + 65);
                }

                start += 26;
                // 10 digital characters
                for (int i = 0; i < 10; i++) {
                    chars[i + start] = (char) (i + 48);
                }
                return chars;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("奖品兑换")
                .setMessage("请输入您获得的" + mActivity.getResources().getString(R.string.app_name) + "游戏兑换码, 兑换奖品")
                .setIcon(android.R.drawable.ic_dialog_info).setView(input)
                .setPositiveButton("兑换", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        boolean canTry = false;

                        // While a request is loading, canTry stays false and the click is ignored.
                        if (!isLoading) {
                            if (getTryTimes() < MAX_RETRY) {
                                canTry = true;
                            } else {
                                // The lockout is reached here. The 30-minute window starts at the
                                // first blocked click, because LastTryTime stays -1 until then.
                                long lastTryTime = getLastTryTime();
                                long curr = System.currentTimeMillis();

                                // 第一次获取
                                if (lastTryTime < 0) {
                                    lastTryTime = System.currentTimeMillis();
                                    setLastTryTime(lastTryTime);
                                }

                                // Example: the first blocked click at time t stamps t, so curr - t
                                // = 0 and it is refused. A click at t + 1,800,001 ms passes and
                                // clears both the count and the stamp.
                                if (curr - lastTryTime > RETRY_INTERVAL) {
                                    canTry = true;
                                    setTryTimes(0);
                                    setLastTryTime(-1);
                                } else {
                                    showNotify("连续输入错误" + MAX_RETRY + "次, " + "30分钟后再试!");
                                    // Lets this click close the dialog, so the user is not left in
                                    // a blocked dialog.
                                    setDialogClosable(dialog, true);
                                    mIsShowing = false;
                                }
                            }
                        }

                        if (canTry) {
                            // Keeps the dialog open after this click so the user can fix the code
                            // or wait for the result; handleResult or the cancel button later lets
                            // it close.
                            setDialogClosable(dialog, false);

                            String code = input.getText().toString();
                            // Length is checked locally; a wrong length counts as a failed try
                            // without contacting the server.
                            if (code.length() != CODE_LENGTH) {
                                showNotify("兑换码无效, 请重新输入兑换码.");
                                increaseTryTimes();
                            } else {

                                currCode = code;
                                new getExchangeThread().execute(new String[] {
                                        APP_TYPE, code
                                });
                            }
                        }
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    // Restores mShowing so the cancel click closes the dialog, even after an
                    // earlier click set it false.
                    public void onClick(DialogInterface dialog, int which) {
                        setDialogClosable(dialog, true);
                        mIsShowing = false;
                    }
                });

        inputDialog = builder.create();
        // With outside touches and the back key disabled, only the two buttons can close the
        // dialog.
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.setCancelable(false);
        inputDialog.show();

    }

    /**
     * Runs the server check. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground runs on a worker; params are APP_TYPE, then the code.
     */
    class getExchangeThread extends AsyncTask<String, Void, Integer> {

        public getExchangeThread() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            ExchangeService exchgServ = new ExchangeService();
            return exchgServ.getExchangeResult(params[0], params[1]);
        }

        protected void onPostExecute(Integer result) {
            System.out.println("result:" + result);
            // The progress dialog is dismissed before handleResult shows its toast.
            progressDialog.dismiss();
            handleResult(result);

            isLoading = false;
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            isLoading = true;
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setTitle("请稍候…");
            progressDialog.setMessage("正在获取兑换信息……");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            super.onPreExecute();
        }

    }

    /**
     * 增加连续输入错误的次数
     */
    private void increaseTryTimes() {
        int time = getTryTimes();
        time++;
        setTryTimes(time);
    }

    /**
     * 读取连续输入错误的次数
     */
    private int getTryTimes() {
        // All counters live in the private "tries" preferences file, so the lockout persists
        // across app restarts.
        SharedPreferences preference = mActivity.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return preference.getInt("TryTimes", 0);
    }

    /**
     * 设置尝试次数
     */
    private void setTryTimes(int time) {
        SharedPreferences preference = mActivity.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the next read sees the new count.
        preference.edit().putInt("TryTimes", time).commit();
    }

    /**
     * 设置最后一次输入错误时间
     */
    private void setLastTryTime(long time) {
        SharedPreferences preference = mActivity.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        preference.edit().putLong("LastTryTime", time).commit();
    }

    /**
     * 获取最后一次输入错误时间
     */
    private long getLastTryTime() {
        SharedPreferences preference = mActivity.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // -1 means no lockout start time has been recorded.
        return preference.getLong("LastTryTime", -1);
    }

    private void showNotify(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置dialog是否可关闭
     */
    private void setDialogClosable(DialogInterface dialog, boolean closable) {
        try {
            // Looks up mShowing on the dialog's superclass. If the field is not found, the
            // exception is printed and the dialog's closing behaviour is left unchanged.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // mShowing为false时, 点击按钮后对话框不会关闭
            field.set(dialog, closable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void giveAward() {
        // Adds AWARD_GOLD (5,000,000) to the current money, then calls Init.save with the
        // activity.
        PlayerInfo.getInstance().setMoney(
                PlayerInfo.getInstance().getMoney() +
                        AWARD_GOLD);

        Init.save(mActivity);
    }

}
