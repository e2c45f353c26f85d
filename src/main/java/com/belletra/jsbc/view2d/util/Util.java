/*
 * Static helpers for the 2D screens: lookups from a car index, digit or attribute code to a
 * drawable id. They also draw a number as a row of gold digit images and pass calls through to
 * Gift, FirstCharge, PlayerInfo and Init. Lookups index their arrays directly, so an out-of-range
 * index throws rather than returning a default.
 */
package com.belletra.jsbc.view2d.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belletra.gui.customview.TextView2;
import com.belletra.jsbc.main.Gift;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.FirstCharge;
import com.yueyou.sksc3d.uc.R;

/**
 * 2D 页面共用的工具方法
 */
public class Util {

	/**
	 * Each car table has seven entries, so car indices 0 to 6 are valid for CAR_IMG, CAR_ICON,
	 * CAR_NAME and CHALLENGE_CAR.
	 */
	private static final int[] CAR_IMG = { R.drawable.car_0, R.drawable.car_1, R.drawable.car_2, R.drawable.car_3,
			R.drawable.car_4, R.drawable.car_5, R.drawable.car_6 };
	private static final int[] CAR_ICON = { R.drawable.car_icon_0, R.drawable.car_icon_1, R.drawable.car_icon_2,
			R.drawable.car_icon_3, R.drawable.car_icon_4, R.drawable.car_icon_5, R.drawable.car_icon_6 };
	private static final int[] CAR_NAME = { R.drawable.car_name_0, R.drawable.car_name_1, R.drawable.car_name_2,
			R.drawable.car_name_3, R.drawable.car_name_4, R.drawable.car_name_5, R.drawable.car_name_6 };
	private static final int[] CHALLENGE_CAR = { R.drawable.challenge_car_0, R.drawable.challenge_car_1,
			R.drawable.challenge_car_2, R.drawable.challenge_car_3, R.drawable.challenge_car_4,
			R.drawable.challenge_car_5, R.drawable.challenge_car_6 };
	private static final int[] CAR_LEVEL = { R.drawable.car_level_0, R.drawable.car_level_1 };
	/** 特殊属性 30-34 */
	private static final int[] SPECIAL_ATTR_SMALL = { R.drawable.special_attr_30, R.drawable.special_attr_31,
			R.drawable.special_attr_32, R.drawable.special_attr_33, R.drawable.special_attr_34 };
	/**
	 * Indexed by digit value 0 to 9.
	 */
	private static final int[] NUM_GOLD = { R.drawable.num_25_px_0, R.drawable.num_25_px_1, R.drawable.num_25_px_2,
			R.drawable.num_25_px_3, R.drawable.num_25_px_4, R.drawable.num_25_px_5, R.drawable.num_25_px_6,
			R.drawable.num_25_px_7, R.drawable.num_25_px_8, R.drawable.num_25_px_9 };

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static boolean checkConnState(Context context) {
		return Gift.checkConnState(context);
	}

	/**
	 * 用数字图片在 layout 中显示 number
	 * 
	 * @param style
	 *            数字样式，目前只有 1（金色数字）
	 * @param params
	 *            每个数字图片的布局参数，null 为 wrap_content
	 */
	public static void showNum(LinearLayout layout, Context context, int number, int style, LinearLayout.LayoutParams params) {
		// Cleared first, so repeated calls replace the digits instead of adding more.
		layout.removeAllViews();
		// Only the magnitude is drawn: -305 and 305 both show as 3, 0, 5.
		String digits = String.valueOf(Math.abs(number));
		for (int i = 0; i < digits.length(); i++) {
			ImageView img = new ImageView(context);
			// Subtracting '0' turns the character into its digit value, such as '7' to 7, which
			// then indexes NUM_GOLD.
			img.setImageResource(numToImgGold(digits.charAt(i) - '0'));
			// The same params object is used for every digit; null falls back to addView(View).
			if (params != null) {
				layout.addView(img, params);
			} else {
				layout.addView(img);
			}
		}
	}

	public static void showNum2(TextView2 view, Context context, int number) {
		view.setText(String.valueOf(number));
	}

	public static int numToImgGold(int digit) {
		return NUM_GOLD[digit];
	}

	public static int getCarImg(int carIndex) {
		return CAR_IMG[carIndex];
	}

	public static int getCarIcon(int carIndex) {
		return CAR_ICON[carIndex];
	}

	public static int getCarName(int carIndex) {
		return CAR_NAME[carIndex];
	}

	public static int challengeIndexToResImgId(int carIndex) {
		return CHALLENGE_CAR[carIndex];
	}

	/**
	 * @param level
	 *            0 普通, 1 强化
	 */
	public static int getCarLevelImg(int carIndex, int level) {
		// The image depends on level alone: 0 gives car_level_0, 1 gives car_level_1, and any
		// other value throws.
		return CAR_LEVEL[level];
	}

	public static int specialAttrToSmallResImgId(int attr) {
		// Codes start at 30, so 30 maps to index 0 and 34 to index 4; codes outside 30 to 34
		// throw.
		return SPECIAL_ATTR_SMALL[attr - 30];
	}

	public static boolean hasCar(int carIndex) {
		// carIndex is boxed to Integer, so contains compares by value against the owned list.
		return PlayerInfo.getInstance().car.contains(carIndex);
	}

	/** 车 a 是否比车 b 好（战斗力更高） */
	public static boolean isBetterCar(int a, int b) {
		// Strictly greater: of two cars with equal power, neither counts as better.
		return Init.ALL_CAR.get(a).getPower() > Init.ALL_CAR.get(b).getPower();
	}

	/** 车是否已强化 */
	public static boolean checkStreng(int carIndex) {
		return PlayerInfo.getInstance().strengCar.contains(carIndex);
	}

	public static void updateMapTime(int id, int model, long time) {
		FirstCharge.updateMapTime(id, model, time);
	}
}
