/*
 * Runs the skill upgrade screen for four item groups (missile, mine, shield, acceleration) plus an
 * info-only big skill tile. onCreate loads the layout and gives every tile one shared
 * ToolOnClickListener. Tapping a tile makes it currView, and setDetailInfo shows its HTML
 * description and stores the next level's price in upgradeGold. Tapping detailEnhance charges that
 * price, raises the level in PlayerInfo's skill tree through mSkillMap, shifts the group's cooling
 * timer, saves, and redraws. A tutorial mode steps through showInstruction and enables one target
 * view at a time, and payment callbacks add cups, items and gold.
 */
package com.belletra.jsbc.view2d.skill;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ImageView2;
import com.belletra.gui.customview.TextView2;
import com.belletra.gui.customview.ViewMeasureUtils;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.pay.GivenForPay;
import com.belletra.jsbc.play.item.data.Item;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.dialog.MyDialog3Button;
import com.belletra.jsbc.view2d.dialog.MyDialogItemGuide;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.luck.LuckDrawActivity;
import com.belletra.jsbc.view2d.skill.passive.SKMineHit;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.belletra.jsbc.view2d.util.NavigatorUtil;
import com.belletra.jsbc.view2d.util.Util;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;
import com.yueyou.sksc3d.uc.R;

import java.util.Map;

/**
 * Holds per-screen state in instance fields: currView, upgradeGold, the tutorial step and the
 * ring-animation flag. The click listener, the tutorial dialogs and the payment callbacks all read
 * and write these fields, so most methods depend on setDetailInfo having run for the current
 * selection.
 */
public class ToolsEnhance extends BaseActivity {
	/**
	 * Skill levels run from 0 to this value. The levelIds table in setDetailInfo holds one
	 * drawable per level from 1 to 5, indexed as level - 1, and a skill at this level gets no
	 * next-level price.
	 */
	private static final int MAX_LEVEL = 5;

	/**
	 * Group headers (this one, the mine, shield and acceleration titles, and the big skill title)
	 * pair with a plain description that takes no format arguments. setDetailInfo passes them to
	 * Html.fromHtml as they are.
	 */
	private static final String missleDescTitle = "流星飞弹";
	private static final String missleDesc = "发射后追踪攻击前方敌人,命中时令其在原地停滞一段时间.<br><br><font color=#ebb80a>使用技巧:</font>在飞弹射程之内再发射,注意敌人的护盾.";
	
	
	/**
	 * Upgrade titles serve two roles: setDetailInfo shows them in the detail panel, and getEventId
	 * returns them as the report event id when a level is bought.
	 */
	private static final String missleAccDescTitle = "神风";
	/**
	 * Takes three int arguments in order: current trigger percent, next-level percent and price.
	 * "%%" prints a literal percent sign. The price placeholder receives the value that
	 * setDetailInfo multiplies by 10000 to get upgradeGold.
	 */
	private static final String missleAccDesc = "击中对手时,有机率触发风驰电掣效果.<br><br><font color=#ebb80a>当前等级:</font>%1$d%%机率触发.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%2$d%%机率触发.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	/**
	 * Max-level variants keep only the current-value placeholders and drop the next-level and
	 * price arguments, so setDetailInfo formats them with fewer arguments.
	 */
	private static final String missleAccMaxDesc = "击中对手时,有机率触发风驰电掣效果.<br><br><font " +
			"color=#ebb80a>当前等级:</font>%1$d%%机率触发.<br><br>当前已经是最高等级.";
	
	private static final String missleDoubleDescTitle = "多重火力";
	/**
	 * Takes five arguments: current missile count (int), current stop time (float, one decimal),
	 * next count, next stop time, and price (int).
	 */
	private static final String missleDoubleDesc = "发射多重流星飞弹攻击对手.<br><br><font color=#ebb80a>当前等级:</font>%1$d发飞弹,令对手停滞%2$.1f秒.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%3$d发飞弹,令对手停滞%4$.1f秒.<br><br><font color=#ebb80a>强化价格:</font>%5$d万金币.";
	private static final String missleDoubleMaxDesc = "发射多重流星飞弹攻击对手.<br><br>" +
			"<font color=#ebb80a>当前等级:</font>%1$d发飞弹,令对手停滞%2$.1f秒.<br><br>当前已经是最高等级.";
	
	private static final String missleRangeDescTitle = "鹰眼";
	/**
	 * Takes three ints: current range, next range and price. The range values from getRange go
	 * into the format unconverted.
	 */
	private static final String missleRangeDesc = "增加流星飞弹的射程.<br><br><font color=#ebb80a>当前等级:</font>射程%1$d.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>射程%2$d.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String missleRangeMaxDesc = "增加流星飞弹的射程.<br><br><font color=#ebb80a>当前等级:" +
			"</font>射程%1$d米.<br><br>当前已经是最高等级.";
	

	private static final String missleCoolDescTitle = "快速装填";
	/**
	 * Takes two floats printed with one decimal, for the current and next cooling value, then an
	 * int price.
	 */
	private static final String missleCoolDesc = "减少流星飞弹的冷却时间.<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%2$.1f秒.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String missleCoolMaxDesc = "减少流星飞弹的冷却时间.<br><br><font color=#ebb80a>当前等级:" +
			"</font>%1$.1f秒.<br><br>当前已经是最高等级.";
	
	
	private static final String mineDescTitle = "霹雳暴雷";
	private static final String mineDesc = "向后发射地雷,阻击后方敌人.<br><br><font color=#ebb80a>使用技巧:</font>超过敌人车辆之后,立刻发射地雷,可保证高命中率.";

	private static final String mineStopDescTitle = "炸药专家";
	/**
	 * Takes the current and next stop time as one-decimal floats, then the price.
	 */
	private static final String mineStopDesc = "霹雳暴雷威力加强,增加对手触雷时的停滞时间.<br><br><font color=#ebb80a>当前等级:" +
			"</font>%1$.1f秒.<br><br><font color=#ebb80a>下一等级:</font>%2$.1f秒.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String mineStopMaxDesc = "霹雳暴雷威力加强,增加对手触雷时的停滞时间.<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"当前已经是最高等级.";
	
	private static final String mineEarnDescTitle = "抢钱专家";
	/**
	 * Takes five ints in order: current percent, current prize, next percent, next prize and
	 * price. The percents come from the prize info's hit rate times 100.
	 */
	private static final String mineEarnDesc = "霹雳暴雷击中对手时,有机率掠夺金钱.<br><br><font color=#ebb80a>当前等级:</font>%1$d%%机率获得%2$d金币.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%3$d%%机率获得%4$d金币.<br><br><font color=#ebb80a>强化价格:</font>%5$d万金币.";
	private static final String mineEarnMaxDesc = "霹雳暴雷击中对手时,有机率掠夺金钱.<br><br>" +
			"<font color=#ebb80a>当前等级:</font>%1$d%%机率获得%2$d金币.<br><br>" +
			"当前已经是最高等级.";
	
	private static final String mineCoolDescTitle = "布雷专家";
	/**
	 * Takes the same argument shape as the missile cooling text: two one-decimal floats, then an
	 * int price.
	 */
	private static final String mineCoolDesc = "减少霹雳暴雷的冷却时间.<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%2$.1f秒.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String mineCoolMaxDesc = "减少霹雳暴雷的冷却时间.<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"当前已经是最高等级.";

	
	private static final String shieldDescTitle = "钢铁壁垒";
	private static final String shieldDesc = "持续期间内无视敌人一切攻击.<br><br><font color=#ebb80a>使用技巧:</font>在“被敌人瞄准”的准星出现之后及时释放;在接近终点时释放.";

	private static final String shieldLongDescTitle = "高硬合金";
	/**
	 * Takes the current and next duration as one-decimal floats, then the price.
	 */
	private static final String shieldLongDesc = "增加钢铁壁垒的持续时间。<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%2$.1f秒.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String shieldLongMaxDesc = "增加钢铁壁垒的持续时间。<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"当前已经是最高等级.";
	
	private static final String shieldAbsorbDescTitle = "生物合金";
	/**
	 * Takes three ints: current absorb count, next absorb count and price.
	 */
	private static final String shieldAbsorbDesc = "吸收所有攻击，并增加己身同类道具的攻击次数。<br><br><font color=#ebb80a>当前等级:</font>吸收%1$d次攻击.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>吸收%2$d次攻击.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String shieldAbsorbMaxDesc = "吸收所有攻击，并增加己身同类道具的攻击次数。<br><br>" +
			"<font color=#ebb80a>当前等级:</font>吸收%1$d次攻击.<br><br>" +
			"当前已经是最高等级.";

	private static final String shieldCoolDescTitle = "再组织";
	/**
	 * Takes the current and next cooling values as one-decimal floats, then the price.
	 */
	private static final String shieldCoolDesc = "减少钢铁壁垒的冷却时间。<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%2$.1f秒.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String shieldCoolMaxDesc = "减少钢铁壁垒的冷却时间。<br><br>" +
			"<font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>当前已经是最高等级.";
	

	
	private static final String accDescTitle = "风驰电掣";
	private static final String accDesc = "开启液氮加速系统，瞬间爆发出强大的速度。<br><br><font color=#ebb80a>使用技巧:</font>冷却时间一到立刻使用；被敌人击中后使用，可抵消停滞效果。";

	private static final String accLongDescTitle = "燃料浓缩";
	/**
	 * Takes the current and next duration as one-decimal floats, then the price.
	 */
	private static final String accLongDesc = "增加风驰电掣的持续时间。<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%2$.1f秒.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String accLongMaxDesc = "增加风驰电掣的持续时间。<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"当前已经是最高等级";

	private static final String accCoolDescTitle = "快速点燃";
	/**
	 * Takes the current and next cooling values as one-decimal floats, then the price.
	 */
	private static final String accCoolDesc = "减少风驰电掣的冷却时间。<br><br><font color=#ebb80a>当前等级:</font>%1$.1f秒.<br><br>" +
			"<font color=#ebb80a>下一等级:</font>%2$.1f秒.<br><br><font color=#ebb80a>强化价格:</font>%3$d万金币.";
	private static final String accCoolMaxDesc = "减少风驰电掣的冷却时间。<br><br><font color=#ebb80a>当前等级:" +
			"</font>%1$.1f秒.<br><br>当前已经是最高等级.";
	

	
	private static final String bigSkillTitle = "雷霆万钧";
	/**
	 * Has no placeholders. The big skill tile is not in mSkillMap, so it shows only this text and
	 * no level or price.
	 */
	private static final String bigSkillDesc = "使用道具后，所有敌方车辆被困在天空中，无法进行任何动作，持续时间5秒.";

	/**
	 * The tile whose details are on screen. onCreate sets it to missleToolsAccImg before any tap.
	 * The enhance handler passes it to getSkillLV, which throws for ids outside mSkillMap.
	 */
	private View currView = null;
	/**
	 * True while the ring animation from showChangeAni is running. The enhance handler ignores
	 * taps while it is set, and the animation's end callback clears it.
	 */
	private boolean isShowAni = false;
	/**
	 * Gold cost of the next level for the last upgradeable tile that setDetailInfo rendered below
	 * MAX_LEVEL, equal to the per-level price times 10000. For example, a price of 3 stores 30000.
	 * Header tiles and maxed tiles leave the previous value in place.
	 */
	private int upgradeGold = 0;

	/**
	 * Tutorial mode, read from the "instruction" intent extra. While it is true, back is gated and
	 * clicks on tiles also move the guide rings.
	 */
	private boolean newerInstruction = false;
	/**
	 * Read from the "flag" intent extra. When it is set, onBackPressed opens Challenge before
	 * finishing this screen.
	 */
	private boolean mBackToChallenge = false;
	/**
	 * Tutorial step numbers from 1 to 8, compared against instructionStep in showInstruction and
	 * onBackPressed.
	 */
	private static int STEP_1ST = 1, STEP_2ND = 2, STEP_3RD = 3, STEP_FOURTH = 4,
					STEP_FIFTH=5 , STEP_SIXTH = 6, STEP_SEVENTH = 7, STEP_EIGHTH = 8;
	/**
	 * The step that the next call to showInstruction will run. It starts at step 1 and rises by
	 * one after every call.
	 */
	private int instructionStep = STEP_1ST;

	/**
	 * Maps each upgradeable tile's view id to its index in PlayerInfo's skill tree. The indexes
	 * are grouped as 11–14 for the missile tiles, 21–23 for mine, 31–33 for shield and 41–42 for
	 * acceleration. Headers and the big skill tile are absent, so lookups for them return the
	 * default.
	 */
	private static SparseIntArray mSkillMap;
	static{
		initSkill();
	}
	
	/**
	 * Scales by display density and adds 0.5 before the int cast, which rounds to the nearest
	 * pixel. For example, 11dp at density 1.5 gives 16.5 + 0.5 = 17.0, so the result is 17.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale=context.getResources().getDisplayMetrics().density;
		return (int)(dpValue*scale+0.5f);
	}
	
	/**
	 * Sums the base value from the time_acc string resource with one entry from each acceleration
	 * int array, each indexed by the current level of skill 41 or 42, then multiplies by 60. For
	 * example, base 20 plus entries 2 and -3 gives 19, and 19 × 60 = 1140. Each array needs an
	 * entry for every level from 0 to MAX_LEVEL, and the string must parse as an int or parseInt
	 * throws.
	 */
	public static int getAccCoolTime(Context context){
		int ret = 0;
		//基础默认值
		String org = context.getResources().getString(R.string.time_acc);
		ret += Integer.parseInt(org);
		
		int[] arr = context.getResources().getIntArray(R.array.time_acc_long);
		// Only the entry for the current level is added. Raising a level therefore changes the
		// total by the difference between two neighbouring array entries, which the enhance
		// handler measures before and after the change.
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(41)];
		
		arr = context.getResources().getIntArray(R.array.time_acc_cool);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(42)];
		
		return ret * 60;
	}
	
	/**
	 * Follows the same scheme as getAccCoolTime: the time_mine base plus three arrays indexed by
	 * the levels of skills 21, 22 and 23, then × 60. Every mine upgrade, not just the cooling one,
	 * can move this total.
	 */
	public static int getMineCoolTime(Context context){
		int ret = 0;
		//基础默认值
		String org = context.getResources().getString(R.string.time_mine);
		ret += Integer.parseInt(org);
		
		int[] arr = context.getResources().getIntArray(R.array.time_mine_stop);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(21)];
		
		arr = context.getResources().getIntArray(R.array.time_mine_earn);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(22)];
		
		arr = context.getResources().getIntArray(R.array.time_mine_cool);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(23)];
		
		return ret *60;
	}
	
	/**
	 * Follows the same scheme with the time_missle base and four arrays indexed by the levels of
	 * skills 11 to 14, then × 60.
	 */
	public static int getMissleCoolTime(Context context){
		int ret = 0;
		//基础默认值
		String org = context.getResources().getString(R.string.time_missle);
		ret += Integer.parseInt(org);
		
		int[] arr = context.getResources().getIntArray(R.array.time_missle_acc);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(11)];
		
		arr = context.getResources().getIntArray(R.array.time_missle_double);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(12)];
		
		arr = context.getResources().getIntArray(R.array.time_missle_range);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(13)];
		
		arr = context.getResources().getIntArray(R.array.time_missle_cool);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(14)];
		
		return ret *60;
	}
	
	/**
	 * Follows the same scheme with the time_shild base and three arrays indexed by the levels of
	 * skills 31 to 33, then × 60.
	 */
	public static int getShieldCoolTime(Context context){
		int ret = 0;
		//基础默认值
		String org = context.getResources().getString(R.string.time_shild);
		ret += Integer.parseInt(org);
		
		int[] arr = context.getResources().getIntArray(R.array.time_shield_stop);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(31)];
		
		arr = context.getResources().getIntArray(R.array.time_shield_absorb);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(32)];
		
		arr = context.getResources().getIntArray(R.array.time_shield_cool);
		ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(33)];
		
		return ret * 60;
	}
	
	/**
	 * Returns true as soon as any mapped skill has a level above 0, and false when all twelve are
	 * at 0. It reads only the map's values, so the view ids in the keys play no part here.
	 */
	public static boolean hasEnhance(){
		Debug.assertNotNull(mSkillMap);
		final int size = mSkillMap.size();
		for (int i = 0; i < size; i++) {
			int skillIndex = mSkillMap.valueAt(i);
			if (PlayerInfo.getInstance().skillTree.getSkillLV(skillIndex) > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The null check makes repeated calls harmless. The capacity matches the twelve entries, and
	 * SparseIntArray keeps keys sorted, so the order of the put calls does not matter.
	 */
	private static void initSkill(){
		if(mSkillMap == null){
			mSkillMap = new SparseIntArray(12);
			mSkillMap.put(R.id.missleToolsAccImg, 11);
			mSkillMap.put(R.id.missleToolsRangeImg, 13);
			mSkillMap.put(R.id.missleToolsDoubleImg, 12);
			mSkillMap.put(R.id.missleToolsCoolImg, 14);
			mSkillMap.put(R.id.mineToolsStopImg, 21);
			mSkillMap.put(R.id.mineToolsEarnImg, 22);
			mSkillMap.put(R.id.mineToolsCoolImg, 23);
			mSkillMap.put(R.id.shieldToolsLongImg, 31);
			mSkillMap.put(R.id.shieldToolsAbsorbImg, 32);
			mSkillMap.put(R.id.shieldToolsCoolImg, 33);
			mSkillMap.put(R.id.accToolsLongImg, 41);
			mSkillMap.put(R.id.accToolsCoolImg, 42);
		}
	}

	@Override
	public void onBackPressed() {
		// During the tutorial, back is ignored until instructionStep equals STEP_EIGHTH, which is
		// while the last dialog is open. Once step 8 runs, newerInstruction is false and back
		// works normally.
		if (!newerInstruction || instructionStep == STEP_EIGHTH) {
			// Set before every screen change in this class (back, store, luck draw), ahead of
			// starting or finishing an activity.
			Init.DontPauseBGMusic = true;
			if (mBackToChallenge) {
				Intent intent = new Intent(ToolsEnhance.this, Challenge.class);
				startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * Assigned by updatename and used later by buyGoldGift's success callback to write the name
	 * key. updatename must therefore run before a gold gift purchase can succeed; onCreate and
	 * onResume both call it.
	 */
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenMatching();
		updateState(null);
		setHandler();
		currView = findViewById(R.id.missleToolsAccImg);
		setDetailInfo(currView);
		showHilit();
		updatename();
		findViewById(R.id.cup_bg).setVisibility(View.VISIBLE);
		findViewById(R.id.next).setVisibility(View.GONE);

		Intent intent = getIntent();
		newerInstruction = intent.getBooleanExtra("instruction", false);
		mBackToChallenge = intent.getBooleanExtra("flag", false);
		// Tutorial start: all tiles and buttons are disabled first, then step 1 shows the first
		// guide dialog.
		if (newerInstruction) {
			enableButton(false);
			showInstruction();
		}

		updateNewPlayerGift();
	}
	

	/**
	 * Reads the "name" key from the "setting" preferences in private mode, falling back to a
	 * literal default. It keeps the editor for later writes. The commit here has no pending edits.
	 */
	public void updatename() {
		SharedPreferences settings = getSharedPreferences("setting", 0);
		editor = settings.edit();
		name = settings.getString("name", "默认值");
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateCup();
		updateMoney();
		updatename();
		updateNewPlayerGift();
	}
	
	/**
	 * Shortens or lengthens the group's entry in toolslastUsedTime by diff: index 0 for the
	 * missile tiles, 1 for mine, 2 for shield, 3 for acceleration. It subtracts only when the
	 * entry is larger than diff. With a negative diff (cooling got shorter) the entry grows: for
	 * example, 100000 with diff -60000 becomes 160000. Header and big skill ids match no case and
	 * change nothing.
	 */
	private void adjustCoolTime(View v, int diff){
		switch(v.getId()){
		case R.id.missleToolsAccImg:
		case R.id.missleToolsDoubleImg:
		case R.id.missleToolsRangeImg:
		case R.id.missleToolsCoolImg:
			if (PlayerInfo.getInstance().toolslastUsedTime[0] > diff) {
				PlayerInfo.getInstance().toolslastUsedTime[0] -= diff;
			}
			break;
		case R.id.mineToolsStopImg:
		case R.id.mineToolsEarnImg:
		case R.id.mineToolsCoolImg:
			if (PlayerInfo.getInstance().toolslastUsedTime[1] > diff) {
				PlayerInfo.getInstance().toolslastUsedTime[1] -= diff;
			}
			break;
		case R.id.shieldToolsLongImg:
		case R.id.shieldToolsAbsorbImg:
		case R.id.shieldToolsCoolImg:
			if (PlayerInfo.getInstance().toolslastUsedTime[2] > diff) {
				PlayerInfo.getInstance().toolslastUsedTime[2] -= diff;
			}
			break;
		case R.id.accToolsLongImg:
		case R.id.accToolsCoolImg:
			if (PlayerInfo.getInstance().toolslastUsedTime[3] > diff) {
				PlayerInfo.getInstance().toolslastUsedTime[3] -= diff;
			}
			break;
		}
	}
	
	/**
	 * Toggles exactly the views that setHandler wires. The tutorial calls it with false and then
	 * re-enables the single view the current step points at.
	 */
	private void enableButton(boolean val){
		findViewById(R.id.imageMissle).setEnabled(val);
		findViewById(R.id.missleToolsAccImg).setEnabled(val);
		findViewById(R.id.missleToolsRangeImg).setEnabled(val);
		findViewById(R.id.missleToolsDoubleImg).setEnabled(val);
		findViewById(R.id.missleToolsCoolImg).setEnabled(val);
		
		findViewById(R.id.imageMine).setEnabled(val);
		findViewById(R.id.mineToolsStopImg).setEnabled(val);
		findViewById(R.id.mineToolsEarnImg).setEnabled(val);
		findViewById(R.id.mineToolsCoolImg).setEnabled(val);
		
		findViewById(R.id.imageShield).setEnabled(val);
		findViewById(R.id.shieldToolsLongImg).setEnabled(val);
		findViewById(R.id.shieldToolsAbsorbImg).setEnabled(val);
		findViewById(R.id.shieldToolsCoolImg).setEnabled(val);
		
		findViewById(R.id.imageAcc).setEnabled(val);
		findViewById(R.id.accToolsLongImg).setEnabled(val);
		findViewById(R.id.accToolsCoolImg).setEnabled(val);

		findViewById(R.id.bigSkillImg).setEnabled(val);
		
		findViewById(R.id.back).setEnabled(val);
		findViewById(R.id.detailEnhance).setEnabled(val);
	}
	
	/**
	 * Returns the upgrade title of the tile as the analytics event id. It returns null for headers
	 * and the big skill, which the enhance path never reaches because the enhance button is hidden
	 * for them.
	 */
	private String getEventId(View v){
		String id = null;
		switch (v.getId()) {
		case R.id.missleToolsAccImg:
			id = missleAccDescTitle;
			break;
		case R.id.missleToolsDoubleImg:
			id = missleDoubleDescTitle;
			break;
		case R.id.missleToolsRangeImg:
			id = missleRangeDescTitle;
			break;
		case R.id.missleToolsCoolImg:
			id = missleCoolDescTitle;
			break;
		case R.id.mineToolsStopImg:
			id = mineStopDescTitle;
			break;
		case R.id.mineToolsEarnImg:
			id = mineEarnDescTitle;
			break;
		case R.id.mineToolsCoolImg:
			id = mineCoolDescTitle;
			break;
		case R.id.shieldToolsLongImg:
			id = shieldLongDescTitle;
			break;
		case R.id.shieldToolsAbsorbImg:
			id = shieldAbsorbDescTitle;
			break;
		case R.id.shieldToolsCoolImg:
			id = shieldCoolDescTitle;
			break;
		case R.id.accToolsLongImg:
			id = accLongDescTitle;
			break;
		case R.id.accToolsCoolImg:
			id = accCoolDescTitle;
			break;
		}
		
		return id;
	}
	
	/**
	 * Returns the current total cooling time of the group the tile belongs to, or 0 for ids
	 * outside the four groups. The enhance handler calls it before and after a level change to
	 * measure the shift.
	 */
	private int getRelativeCoolTime(View v){
		int retValue = 0;
		switch (v.getId()) {
		case R.id.missleToolsAccImg:
		case R.id.missleToolsDoubleImg:
		case R.id.missleToolsRangeImg:
		case R.id.missleToolsCoolImg:
			retValue = getMissleCoolTime(this);
			break;
		case R.id.mineToolsStopImg:
		case R.id.mineToolsEarnImg:
		case R.id.mineToolsCoolImg:
			retValue = getMineCoolTime(this);
			break;
		case R.id.shieldToolsLongImg:
		case R.id.shieldToolsAbsorbImg:
		case R.id.shieldToolsCoolImg:
			retValue = getShieldCoolTime(this);
			break;
		case R.id.accToolsLongImg:
		case R.id.accToolsCoolImg:
			retValue = getAccCoolTime(this);
			break;
		}
		
		return retValue;
	}
	
	/**
	 * Maps each tappable tile to the id of its highlight overlay, and returns -1 for anything
	 * else, such as back or enhance. Android resource ids are positive, so the callers' ">= 0"
	 * check separates the two cases.
	 */
	private int getSelectedImage(View view) {
		int selectedId = -1;
		switch (view.getId()) {
		case R.id.imageMissle:
			selectedId = R.id.imageMissleBlock;
			break;
		case R.id.missleToolsAccImg:
			selectedId = R.id.missleToolsAccBlockSelected;
			break;
		case R.id.missleToolsDoubleImg:
			selectedId = R.id.missleToolsDoubleBlockSelected;
			break;
		case R.id.missleToolsRangeImg:
			selectedId = R.id.missleToolsRangeBlockSelected;
			break;
		case R.id.missleToolsCoolImg:
			selectedId = R.id.missleToolsCoolBlockSelected;
			break;

		case R.id.imageMine:
			selectedId = R.id.imageMineBlock;
			break;
		case R.id.mineToolsStopImg:
			selectedId = R.id.mineToolsStopBlockSelected;
			break;
		case R.id.mineToolsEarnImg:
			selectedId = R.id.mineToolsEarnBlockSelected;
			break;
		case R.id.mineToolsCoolImg:
			selectedId = R.id.mineToolsCoolBlockSelected;
			break;

		case R.id.imageShield:
			selectedId = R.id.imageShieldBlock;
			break;
		case R.id.shieldToolsLongImg:
			selectedId = R.id.shieldToolsLongBlockSelected;
			break;
		case R.id.shieldToolsAbsorbImg:
			selectedId = R.id.shieldToolsAbsorbBlockSelected;
			break;
		case R.id.shieldToolsCoolImg:
			selectedId = R.id.shieldToolsCoolBlockSelected;
			break;

		case R.id.imageAcc:
			selectedId = R.id.imageAccBlock;
			break;
		case R.id.accToolsLongImg:
			selectedId = R.id.accToolsLongBlockSelected;
			break;
		case R.id.accToolsCoolImg:
			selectedId = R.id.accToolsCoolBlockSelected;
			break;
		case R.id.bigSkillImg:
			selectedId = R.id.bigSkillBlockSelected;
			break;
		default:
			break;
		}

		return selectedId;
	}
	
	/**
	 * Throws a RuntimeException naming the id when the view is not an upgradeable tile. Callers
	 * such as the enhance handler and updateState must only pass ids from mSkillMap.
	 */
	private int getSkillLV(View v){
		int skillIndex = mSkillMap.get(v.getId(), -1);
		if(skillIndex == -1){
			throw new RuntimeException("错误的View id: " + v.getId());
		}
		return PlayerInfo.getInstance().skillTree.getSkillLV(mSkillMap.get(v.getId()));
	}

	/**
	 * Opens the gold store through the application context without the "back" extra that goToStore
	 * adds. goldMarket reaches it for the goldmarket view.
	 */
	public void store(View view) {
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
		startActivity(intent);
	}

	/**
	 * Hides the overlay that showHilit made visible. The click listener calls it with the previous
	 * selection before highlighting the new one.
	 */
	private void hideHilit(View view) {
		int selectedId = getSelectedImage(view);
		if (selectedId >= 0) {
			findViewById(selectedId).setVisibility(View.INVISIBLE);
		}
	}

	//设计图布局
	private void screenMatching() {
		// Must run before any findViewById on this screen, because it installs the layout they all
		// search.
		setContentView(R.layout.tools_enhance);
	}

	/**
	 * Fills the detail panel: the frame takes the background of the first sibling of v in its
	 * parent that is not v, and the icon takes v's own background. If v is its parent's only
	 * child, the frame background is cleared.
	 */
	private void setDetailImage(View v) {
		View frame = findViewById(R.id.detailImageBG);
		ImageView icon = (ImageView) findViewById(R.id.detailIcon);

		View sibling = null;

		ViewGroup parent = (ViewGroup) v.getParent();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (child != v) {
				sibling = child;
				break;
			}
		}
		if (sibling != null) {
			frame.setBackgroundDrawable(sibling.getBackground());
		} else {
			frame.setBackgroundDrawable(null);
		}

		icon.setBackgroundDrawable(v.getBackground());
	}

	/**
	 * Starts by restoring the enhance button's enabled look, label and visibility, so that moving
	 * away from a header or a maxed tile does not leave it hidden or greyed. Each upgradeable case
	 * then reads the level, formats current stats, and either uses the max-level text or adds
	 * next-level stats and stores the new upgradeGold. Headers and the big skill hide the button
	 * and make it unclickable.
	 */
	private void setDetailInfo(View v) {
		TextView descView = (TextView) findViewById(R.id.detailDescrip);
		View enhance = findViewById(R.id.detailEnhance);
		TextView title = (TextView) findViewById(R.id.detailTitleText);
		TextView2 tools_shengji = (TextView2) findViewById(R.id.tools_shengji);
		View levelImg = findViewById(R.id.detailIconLevel);
		// Level badges in order: level 1 uses index 0 and level 5 uses index 4, so a level of 0
		// must never index this table.
		int[] levelIds = new int[] { R.drawable.item_notice_lv1,
				R.drawable.item_notice_lv2, R.drawable.item_notice_lv3,
				R.drawable.item_notice_lv4, R.drawable.item_notice_lv5 };

		enhance.setBackgroundResource(R.drawable.selecter_detail_enhance);
		tools_shengji.setVisibility(View.VISIBLE);
		enhance.setVisibility(View.VISIBLE);
		enhance.setClickable(true);

		switch (v.getId()) {
		// Header case: no level and no price, so the enhance button, its label and the level badge
		// are all hidden and upgradeGold is left unchanged.
		case R.id.imageMissle:
			setDetailImage(v);
			title.setText(missleDescTitle);
			descView.setText(Html.fromHtml(missleDesc));
			enhance.setVisibility(View.INVISIBLE);
			tools_shengji.setVisibility(View.INVISIBLE);
			enhance.setClickable(false);
			levelImg.setVisibility(View.INVISIBLE);
			break;

		case R.id.missleToolsAccImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			// The hit rate is a fraction scaled to a whole percent by truncation. For example,
			// 0.25 gives 25.
			int currRate = (int) (Skill.missileHit.getSpeedUpInfo(level).mHitRate * 100);
			Log.i("skill", "currRate" + currRate);
			String desc;

			// At MAX_LEVEL there is no next level to query, so only the current rate is formatted
			// and upgradeGold keeps its earlier value. The enhance handler does not charge in that
			// case.
			if (level == MAX_LEVEL) {
				String descOrg = missleAccMaxDesc;
				desc = String.format(descOrg,currRate);
			} else {
				int nextRate = (int) (Skill.missileHit.getSpeedUpInfo(level + 1).mHitRate * 100);
				int levelUpGold = Skill.missileHit.getCurrentLevelUpGold(level);
				String descOrg = missleAccDesc;
				desc = String.format(descOrg, currRate, nextRate, levelUpGold);
				// The price is kept in units of ten thousand gold, so 5 becomes 50000, the amount
				// checked against and deducted from the player's money.
				upgradeGold = levelUpGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (level >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
				tools_shengji.setVisibility(View.INVISIBLE);
			}
			title.setText(missleAccDescTitle);

			// Level 0 has no badge. Levels 1 to 5 show levelIds[level - 1]; for example, level 3
			// shows the third drawable.
			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		case R.id.missleToolsDoubleImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			int currNum = Skill.missilePower.getMissileNum(level);
			// Converts the stop time from thousandths to the one-decimal value the format prints.
			// For example, 1500 gives 1.5.
			float currWait = Skill.missilePower.getHitWait(level) / 1000.0f;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = missleDoubleMaxDesc;
				desc = String.format(descOrg, currNum, currWait);
			} else {
				String descOrg = missleDoubleDesc;

				int nextNum = Skill.missilePower.getMissileNum(level + 1);
				float nextWait = Skill.missilePower.getHitWait(level + 1) / 1000.0f;
				int upLevelGold = Skill.missilePower.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currNum, currWait, nextNum,
						nextWait, upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(missleDoubleDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		case R.id.missleToolsRangeImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			// Range values are ints and go into the format unconverted, unlike the timing values
			// in the other cases.
			int currRange = Skill.missileRange.getRange(level);
			Log.i("skill", "currRange=" + currRange);

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = missleRangeMaxDesc;
				desc = String.format(descOrg, currRange);
			} else {
				String descOrg = missleRangeDesc;
				int nextRange = Skill.missileRange.getRange(level + 1);
				int levelUpGold = Skill.missileRange.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currRange, nextRange, levelUpGold);
				upgradeGold = levelUpGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(missleRangeDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		case R.id.missleToolsCoolImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			// Converts the cooling value from thousandths for the one-decimal output. For example,
			// 8500 gives 8.5.
			float currCD = Skill.missileCD.getCD(level) / 1000.0f;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = missleCoolMaxDesc;
				desc = String.format(descOrg, currCD);
			} else {
				String descOrg = missleCoolDesc;
				float nextCD = Skill.missileCD.getCD(level + 1) / 1000.0f;
				int levelUpGold = Skill.missileCD.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currCD, nextCD, levelUpGold);
				upgradeGold = levelUpGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(missleCoolDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		// Mine header case: it hides the enhance button, its label and the badge, and leaves
		// upgradeGold unchanged.
		case R.id.imageMine:
			setDetailImage(v);
			descView.setText(Html.fromHtml(mineDesc));
			enhance.setVisibility(View.INVISIBLE);
			enhance.setClickable(false);
			tools_shengji.setVisibility(View.INVISIBLE);
			title.setText(mineDescTitle);
			levelImg.setVisibility(View.INVISIBLE);
			break;

		case R.id.mineToolsStopImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			// Converts the mine stop time from thousandths to the one-decimal value, as in the
			// missile stop case.
			float currWait = Skill.minePower.getWait(level) / 1000.0f;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = mineStopMaxDesc;
				desc = String.format(descOrg, currWait);
			} else {
				String descOrg = mineStopDesc;
				float nextWait = Skill.minePower.getWait(level + 1) / 1000.0f;
				int upLevelGold = Skill.minePower
						.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currWait, nextWait, upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(mineStopDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		case R.id.mineToolsEarnImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			// A single prize info gives both the hit rate (scaled to a whole percent) and the
			// prize amount. The same variable is reassigned to the next level's info in the else
			// branch.
			SKMineHit.MinePrizeInfo prizeInfo = Skill.mineHit.getPrizeInfo(level);
			int currRate = (int) (prizeInfo.mHitRate * 100);
			int currPrize = prizeInfo.mHitPrize;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = mineEarnMaxDesc;

				desc = String.format(descOrg, currRate, currPrize);
			} else {
				String descOrg = mineEarnDesc;

				prizeInfo = Skill.mineHit.getPrizeInfo(level + 1);
				int nextRate = (int) (prizeInfo.mHitRate * 100);
				int nextPrize = prizeInfo.mHitPrize;
				int upLevelGold = Skill.mineHit.getCurrentLevelUpGold(level);

				desc = String.format(descOrg, currRate, currPrize, nextRate,
						nextPrize, upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(mineEarnDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		case R.id.mineToolsCoolImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			float currCD = Skill.mineCD.getCD(level) / 1000L;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = mineCoolMaxDesc;
				desc = String.format(descOrg, currCD);
			} else {
				String descOrg = mineCoolDesc;

				float nextCD = Skill.mineCD.getCD(level + 1) / 1000L;
				int upLevelGold = Skill.mineCD.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currCD, nextCD, upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(mineCoolDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}
		// Shield header case: it hides the enhance button, its label and the badge.
		case R.id.imageShield:
			setDetailImage(v);
			descView.setText(Html.fromHtml(shieldDesc));
			enhance.setVisibility(View.INVISIBLE);
			enhance.setClickable(false);
			tools_shengji.setVisibility(View.INVISIBLE);
			title.setText(shieldDescTitle);
			levelImg.setVisibility(View.INVISIBLE);
			break;

		case R.id.shieldToolsLongImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			// Converts the shield duration from thousandths for the one-decimal output. For
			// example, 3000 gives 3.0.
			float currTime = Skill.defenseTime.getContinueTime(level) / 1000.0f;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = shieldLongMaxDesc;
				desc = String.format(descOrg, currTime);
			} else {
				String descOrg = shieldLongDesc;
				float nextTime = Skill.defenseTime.getContinueTime(level + 1) / 1000.0f;
				int upLevelGold = Skill.defenseTime.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currTime, nextTime, upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(shieldLongDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		case R.id.shieldToolsAbsorbImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			// Absorb counts are ints and go into the format unconverted.
			int currAbsorCount = Skill.defenseAbsor.getAbsorCount(level);

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = shieldAbsorbMaxDesc;
				desc = String.format(descOrg, currAbsorCount);
			} else {
				String descOrg = shieldAbsorbDesc;
				int nextAbsorCount = Skill.defenseAbsor.getAbsorCount(level + 1);
				int upLevelGold = Skill.defenseAbsor.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currAbsorCount, nextAbsorCount, upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(shieldAbsorbDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		case R.id.shieldToolsCoolImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			float currCD = Skill.defenseCD.getCD(level) / 1000L;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = shieldCoolMaxDesc;
				desc = String.format(descOrg, currCD);
			} else {
				String descOrg = shieldCoolDesc;

				float nextCD = Skill.defenseCD.getCD(level + 1) / 1000L;
				int upLevelGold = Skill.defenseCD.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currCD, nextCD, upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(shieldCoolDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		// Acceleration header case: it hides the enhance button, its label and the badge.
		case R.id.imageAcc:
			setDetailImage(v);
			descView.setText(Html.fromHtml(accDesc));
			enhance.setVisibility(View.INVISIBLE);
			enhance.setClickable(false);
			title.setText(accDescTitle);
			levelImg.setVisibility(View.INVISIBLE);
			tools_shengji.setVisibility(View.INVISIBLE);
			break;

		case R.id.accToolsLongImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			// Converts the acceleration duration from thousandths for the one-decimal output.
			float currOverTime = Skill.speedTime.getContinueTime(level) / 1000.0f;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = accLongMaxDesc;
				desc = String.format(descOrg, currOverTime);
			} else {
				String descOrg = accLongDesc;
				float nextOverTime = Skill.speedTime.getContinueTime(level + 1) / 1000.0f;
				int upLevelGold = Skill.speedTime.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currOverTime, nextOverTime,upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(accLongDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		case R.id.accToolsCoolImg: {
			setDetailImage(v);
			int level = getSkillLV(v);
			float currCD = Skill.speedCD.getCD(level) / 1000L;

			String desc;
			if (level == MAX_LEVEL) {
				String descOrg = accCoolMaxDesc;
				desc = String.format(descOrg, currCD);
			} else {
				String descOrg = accCoolDesc;

				float nextCD = Skill.speedCD.getCD(level + 1) / 1000L;
				int upLevelGold = Skill.speedCD.getCurrentLevelUpGold(level);
				desc = String.format(descOrg, currCD, nextCD, upLevelGold);
				upgradeGold = upLevelGold * 10000;
			}
			descView.setText(Html.fromHtml(desc));

			if (getSkillLV(v) >= MAX_LEVEL) {
				enhance.setBackgroundResource(R.drawable.enhance_disable);
			}
			title.setText(accCoolDescTitle);

			if (level > 0) {
				levelImg.setVisibility(View.VISIBLE);
				levelImg.setBackgroundResource(levelIds[level - 1]);
			} else {
				levelImg.setVisibility(View.INVISIBLE);
			}
			break;
		}

		// The big skill has no entry in mSkillMap, so this case must not call getSkillLV. It shows
		// only text and hides the enhance controls.
		case R.id.bigSkillImg:
			setDetailImage(v);
			title.setText(bigSkillTitle);
			tools_shengji.setVisibility(View.INVISIBLE);
			descView.setText(Html.fromHtml(bigSkillDesc));
			enhance.setVisibility(View.INVISIBLE);
			enhance.setClickable(false);
			levelImg.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * One listener instance serves every tile plus back and enhance, and it tells them apart by
	 * view id. This list must stay in step with enableButton and getSelectedImage.
	 */
	private void setHandler() {
		View.OnClickListener listener = new ToolOnClickListener();

		findViewById(R.id.imageMissle).setOnClickListener(listener);
		findViewById(R.id.missleToolsAccImg).setOnClickListener(listener);
		findViewById(R.id.missleToolsRangeImg).setOnClickListener(listener);
		findViewById(R.id.missleToolsDoubleImg).setOnClickListener(listener);
		findViewById(R.id.missleToolsCoolImg).setOnClickListener(listener);

		findViewById(R.id.imageMine).setOnClickListener(listener);
		findViewById(R.id.mineToolsStopImg).setOnClickListener(listener);
		findViewById(R.id.mineToolsEarnImg).setOnClickListener(listener);
		findViewById(R.id.mineToolsCoolImg).setOnClickListener(listener);

		findViewById(R.id.imageShield).setOnClickListener(listener);
		findViewById(R.id.shieldToolsLongImg).setOnClickListener(listener);
		findViewById(R.id.shieldToolsAbsorbImg).setOnClickListener(listener);
		findViewById(R.id.shieldToolsCoolImg).setOnClickListener(listener);

		findViewById(R.id.imageAcc).setOnClickListener(listener);
		findViewById(R.id.accToolsLongImg).setOnClickListener(listener);
		findViewById(R.id.accToolsCoolImg).setOnClickListener(listener);

		findViewById(R.id.bigSkillImg).setOnClickListener(listener);

		findViewById(R.id.back).setOnClickListener(listener);
		findViewById(R.id.detailEnhance).setOnClickListener(listener);
	}
	
	/**
	 * Asserts that the view is mapped, then writes the new level into the shared skill tree and
	 * logs it with the skill's name. It does not persist anything; the enhance handler calls
	 * Init.save afterwards.
	 */
	private void setSkillLv(View v, int lv){
		int skillIndex = mSkillMap.get(v.getId(), -1);
		Debug.assertTrue(skillIndex >= 0);
		PlayerInfo.getInstance().skillTree.setSkillLv(skillIndex, lv);
		ZLog.d("gold", "设置技能等级：" + Skill.getSkillName(skillIndex) + ": " + lv);
	}

	// 在当前技能所在分组上播放一次光环动画，播放期间不响应强化
	@SuppressLint("NewApi")
	@TargetApi(1)
	private void showChangeAni() {
		// Walks three parents up from currView. The grandparent's layout params must be
		// RelativeLayout.LayoutParams, or the cast throws.
		ViewGroup parent = (ViewGroup) currView.getParent();
		ViewGroup grand = (ViewGroup) parent.getParent();
		final ViewGroup greatGrand = (ViewGroup) grand.getParent();

		RelativeLayout.LayoutParams grandParams = (RelativeLayout.LayoutParams) grand.getLayoutParams();
		// The ring copies the grandparent's size and margins and repeats its RIGHT_OF anchor, so
		// it sits in the same slot inside the great-grandparent.
		RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams(grandParams);
		int rightOf = grandParams.getRules()[RelativeLayout.RIGHT_OF];
		ringParams.addRule(RelativeLayout.RIGHT_OF, rightOf);
		// Moves the ring left by 4 units scaled to the screen. For example, a margin of 100 at
		// scale 1.5 becomes 100 - 6 = 94.
		int leftMargin = (int) (grandParams.leftMargin - 4.0f * ViewMeasureUtils.getScaleX(this));
		int topMargin = grandParams.topMargin;
		ringParams.setMargins(leftMargin, topMargin, 0, 0);

		final ImageView ring = new ImageView2(this);
		ring.setImageResource(R.drawable.light_cycle);
		greatGrand.addView(ring, ringParams);

		Animation ani = AnimationUtils.loadAnimation(this, R.anim.enhance_change);
		// On end, the ring is removed from the great-grandparent and the flag is cleared, which
		// lets enhance taps through again.
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				greatGrand.removeView(ring);
				isShowAni = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		ring.startAnimation(ani);
		// Set right after the animation starts. Only the end callback above clears it.
		isShowAni = true;
	}

	/**
	 * The cases below have no break statements, so control falls through. Headers and the first
	 * three missile tiles run the missile tutorial block and then the acceleration tutorial block.
	 * Every tile from the missile cooling tile through the acceleration long tile runs the
	 * acceleration block. All tiles finally reach the selection code that sets currView.
	 */
	private class ToolOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Saved so the highlight moves only when the selection actually changed. Back and
			// enhance leave currView unchanged.
			View oldView = currView;

			switch (v.getId()) {
			case R.id.imageMissle:
			case R.id.missleToolsAccImg:
			case R.id.missleToolsRangeImg:
			case R.id.missleToolsDoubleImg:
				if (newerInstruction) {
					// Tutorial only: removes the missile guide ring, locks everything, then rings
					// and enables just the enhance button as the next target.
					ImageView missleCircle = (ImageView) findViewById(R.id.enhance_missle_double_circel);
					missleCircle.setVisibility(View.INVISIBLE);
					missleCircle.clearAnimation();

					enableButton(false);
					Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this, R.anim.task_instruction_circle);
					ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
					enhanceCircle.setVisibility(View.VISIBLE);
					enhanceCircle.setAnimation(aniCircle);
					findViewById(R.id.detailEnhance).setEnabled(true);
				}
			case R.id.missleToolsCoolImg:

			case R.id.imageMine:
			case R.id.mineToolsStopImg:
			case R.id.mineToolsEarnImg:
			case R.id.mineToolsCoolImg:

			case R.id.imageShield:
			case R.id.shieldToolsLongImg:
			case R.id.shieldToolsAbsorbImg:
			case R.id.shieldToolsCoolImg:
			case R.id.imageAcc:
			case R.id.accToolsLongImg:
				if (newerInstruction) {
					// Tutorial only: clears the acceleration guide ring and again leaves the
					// enhance button as the only enabled target.
					ImageView circle = (ImageView) findViewById(R.id.enhance_acc_long_circel);
					circle.setVisibility(View.INVISIBLE);
					circle.clearAnimation();

					enableButton(false);
					Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this, R.anim.task_instruction_circle);
					ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
					enhanceCircle.setVisibility(View.VISIBLE);
					enhanceCircle.setAnimation(aniCircle);
					findViewById(R.id.detailEnhance).setEnabled(true);
				}
			case R.id.accToolsCoolImg:
			case R.id.bigSkillImg:
				// Selection point for every tile: it records the new currView and redraws the
				// detail panel, which also updates upgradeGold for that tile.
				currView = v;
				setDetailInfo(v);
				break;

			case R.id.back:
				// Goes through onBackPressed, so the tutorial gating and the return to Challenge
				// apply to the on-screen back button as well.
				onBackPressed();
				break;

			case R.id.detailEnhance:
				// Enhance taps are ignored while the ring animation runs.
				if (!isShowAni) {
					if (newerInstruction) {
						enableButton(false);
						ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
						enhanceCircle.setVisibility(View.INVISIBLE);
						enhanceCircle.clearAnimation();
					}
					int value = getSkillLV(currView);
					// At MAX_LEVEL the tap does nothing: no charge, no report and no refresh.
					if (value < MAX_LEVEL) {
						// Money equal to the price is enough. upgradeGold holds whatever
						// setDetailInfo last stored. setDetailInfo must therefore have run for
						// currView below MAX_LEVEL before this point.
						if (PlayerInfo.getInstance().getMoney() >= upgradeGold) {							
							// The level is raised before reporting, so the event and the purchase
							// name carry the new level.
							++value;
							
							Map<String, Object> desc = Event.create("等级", value + "");
							String eventId = getEventId(currView);
							Report.event.onEvent(getApplicationContext(), eventId, desc);
							// The purchase name is "LV" plus the new level plus the title; for
							// example, level 3 gives "LV3" followed by the title. It is recorded
							// as a quantity of 1 at upgradeGold.
							Report.item.onPurchaseItem("LV" + value + eventId, 1, upgradeGold);
							
							// The group's cooling total must be read before setSkillLv and again
							// after it. The difference, times 1000, is applied to the running
							// timer. For example, 600 falling to 540 passes -60000.
							int oldCoolTime = getRelativeCoolTime(currView);
							setSkillLv(currView, value);
							int newCoolTime = getRelativeCoolTime(currView);
							adjustCoolTime(currView, (newCoolTime - oldCoolTime) *1000);
							
							// The gold is deducted only after the level is set, and Init.save then
							// persists both changes together.
							PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() - upgradeGold);
							Init.save(ToolsEnhance.this);

							// The refresh is posted with a 10 ms delay on a Handler bound to the
							// UI thread's looper. It redraws the tile, re-runs setDetailInfo
							// (which prices the following level into upgradeGold), and in tutorial
							// mode moves on to the next step.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									updateState(currView);
									setDetailInfo(currView);
									if (newerInstruction) {
										enableButton(false);
										showInstruction();
									}
								}
							}, 10);
							SoundPlayer.getSingleton().playSound(
									R.raw.sound_enhance);
						} else {
							// In the tutorial, too little gold ends the guide at once: it rings
							// back, re-enables everything and turns tutorial mode off without
							// running the remaining steps. Outside the tutorial a store prompt is
							// shown.
							if (newerInstruction) {
								ImageView backCircle = (ImageView) findViewById(R.id.enhance_back_circel);
								Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this, R.anim.task_instruction_circle);
								backCircle.setVisibility(View.VISIBLE);
								backCircle.setAnimation(aniCircle);

								ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
								enhanceCircle.setVisibility(View.INVISIBLE);
								enhanceCircle.clearAnimation();

								enableButton(true);
								newerInstruction = false;
							} else {
								showGoldNotEnoughDialog(ToolsEnhance.this);
							}
						}
					}
				}
				break;
			}

			// Only a real change of selection moves the highlight from the old tile to the new
			// one.
			if (oldView != currView) {
				hideHilit(oldView);
				showHilit();
			}
		}
	};

	/**
	 * Uses NONE as the "back" destination for the store screen.
	 */
	public static void goToStore(Context context) {
		goToStore(context, NavigatorUtil.NavigativeActivity.NONE);
	}

	/**
	 * Plays the button sound, then starts the store with the given "back" extra. The context must
	 * be an Activity, because it is cast before startActivity.
	 */
	public static void goToStore(Context context, NavigatorUtil.NavigativeActivity back) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(context, StoreBuyGold.class);
		intent.putExtra("back", back);
		((Activity) context).startActivity(intent);
	}

	/**
	 * Builds a confirm/cancel dialog. Confirm dismisses and opens the store through goToStore, so
	 * this method also needs an Activity context; cancel only dismisses.
	 */
	public static void showGoldNotEnoughDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("金币不足！是否到商城购买金币?");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goToStore(context);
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
	 * Shows the overlay for currView; ids without an overlay are skipped.
	 */
	private void showHilit() {
		int selectedId = getSelectedImage(currView);
		if (selectedId >= 0) {
			findViewById(selectedId).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each guide dialog's center button calls showInstruction before dismissing, so closing a
	 * dialog always runs the next tutorial step.
	 */
	private MyDialogItemGuide createDialog() {
		final MyDialogItemGuide dialog = new MyDialogItemGuide(this);
		dialog.setOnClickListener(MyDialog3Button.Button.CENTER, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInstruction();
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Creates a new guide dialog for each step, sets its text resource and shows it.
	 */
	private void showInstructionDialog(int textId) {
		MyDialogItemGuide dialog = createDialog();
		dialog.setTextResource(textId);
		dialog.show();
	}

	/**
	 * Runs the current step, then increments. Step 1 is a dialog whose button leads to step 2,
	 * which rings and enables the missile double tile. Tapping that tile rings enhance, and each
	 * enhance purchase calls back here. Step 3 is a dialog leading to step 4, which enables
	 * enhance. Step 5 rings the acceleration long tile. Step 6 enables enhance. Step 7 is a dialog
	 * leading to step 8, which rings back, re-enables everything and ends tutorial mode.
	 */
	private void showInstruction() {
		ImageView missleCircle = (ImageView) findViewById(R.id.enhance_missle_double_circel);
		ImageView accCircle = (ImageView) findViewById(R.id.enhance_acc_long_circel);
		if (instructionStep == STEP_1ST) {
			showInstructionDialog(R.string.enhance_guid2);
		} else if (instructionStep == STEP_2ND) {
			Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
					R.anim.task_instruction_circle);

			missleCircle.setVisibility(View.VISIBLE);
			missleCircle.setAnimation(aniCircle);

			findViewById(R.id.missleToolsDoubleImg).setEnabled(true);
		} else if (instructionStep == STEP_3RD) {
			ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.INVISIBLE);
			enhanceCircle.clearAnimation();

			showInstructionDialog(R.string.enhance_guid3);
		} else if (instructionStep == STEP_FOURTH) {
			Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this, R.anim.task_instruction_circle);

			ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.VISIBLE);
			enhanceCircle.setAnimation(aniCircle);

			findViewById(R.id.detailEnhance).setEnabled(true);

		}else if (instructionStep == STEP_FIFTH) {
			ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.INVISIBLE);
			enhanceCircle.clearAnimation();
			
			Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
					R.anim.task_instruction_circle);
			accCircle.setVisibility(View.VISIBLE);
			accCircle.setAnimation(aniCircle);
			findViewById(R.id.accToolsLongImg).setEnabled(true);
			
		}else if (instructionStep == STEP_SIXTH) {
		
			Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,R.anim.task_instruction_circle);
			ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.VISIBLE);
			enhanceCircle.setAnimation(aniCircle);
			findViewById(R.id.detailEnhance).setEnabled(true);
			
		}else if(instructionStep == STEP_SEVENTH){
			ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.INVISIBLE);
			enhanceCircle.clearAnimation();
			
			showInstructionDialog(R.string.enhance_guid4);
		}
			else if (instructionStep == STEP_EIGHTH) {
			ImageView backCircle = (ImageView) findViewById(R.id.enhance_back_circel);
			Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this, R.anim.task_instruction_circle);
			backCircle.setVisibility(View.VISIBLE);
			backCircle.setAnimation(aniCircle);
			enableButton(true);
			newerInstruction = false;
		}

		// Incremented after the step runs, so instructionStep always names the step still to come.
		// After step 8 it becomes 9 and no branch matches again.
		instructionStep++;
	}

	/**
	 * Draws the player's current money in the newmoney3 view through Util.showNum2.
	 */
	private void updateMoney() {
		TextView2 newmoney = (TextView2) findViewById(R.id.newmoney3);
		Util.showNum2(newmoney, getApplicationContext(), PlayerInfo.getInstance().getMoney());
	}

	/**
	 * With null, every block runs and all tiles are redrawn. With a view, only blocks whose id
	 * test matches that view run. Money is refreshed in both cases.
	 */
	private void updateState(View view) {
		View imageView=null;
		ImageView imageView2,icon;
		TextView value;
		ImageView valueBG;
		if (view == null || view.getId() == R.id.missleToolsAccImg) {
			imageView = (ImageView) findViewById(R.id.missleToolsAccImg);
			icon = (ImageView) findViewById(R.id.missleToolsAccBlock);
			value = (TextView) findViewById(R.id.missleToolsAccValue);
			valueBG = (ImageView) findViewById(R.id.missleToolsAccValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_1);
			} else {
				icon.setBackgroundResource(R.drawable.icon_1);
			}
		}
		
		if (view == null || view.getId() == R.id.missleToolsIconBlock) {
			imageView2 = (ImageView) findViewById(R.id.imageMissle);
			if (getSkillLV(imageView) == 0) {
				imageView2.setBackgroundResource(R.drawable.iconmissile);
			} else {
				imageView2.setBackgroundResource(R.drawable.iconmissile);
			}
		}
		
		if (view == null || view.getId() == R.id.missleToolsIconBlock2) {
			imageView2 = (ImageView) findViewById(R.id.imageMine);
			if (getSkillLV(imageView) == 0) {
				imageView2.setBackgroundResource(R.drawable.iconmine);
			} else {
				imageView2.setBackgroundResource(R.drawable.iconmine);
			}
		}
		
		if (view == null || view.getId() == R.id.missleToolsIconBlock2) {
			imageView2 = (ImageView) findViewById(R.id.imageShield);
			if (getSkillLV(imageView) == 0) {
				imageView2.setBackgroundResource(R.drawable.icondefense);
			} else {
				imageView2.setBackgroundResource(R.drawable.icondefense);
			}
		}

		if (view == null || view.getId() == R.id.missleToolsRangeImg) {
			imageView = (ImageView) findViewById(R.id.missleToolsRangeImg);
			icon = (ImageView) findViewById(R.id.missleToolsRangeBlock);
			value = (TextView) findViewById(R.id.missleToolsRangeValue);
			valueBG = (ImageView) findViewById(R.id.missleToolsRangeValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_3);
			} else {
				icon.setBackgroundResource(R.drawable.icon_3);
			}
		}
		if (view == null || view.getId() == R.id.missleToolsDoubleImg) {
			imageView = (ImageView) findViewById(R.id.missleToolsDoubleImg);
			icon = (ImageView) findViewById(R.id.missleToolsDoubleBlock);
			value = (TextView) findViewById(R.id.missleToolsDoubleValue);
			valueBG = (ImageView) findViewById(R.id.missleToolsDoubleValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_2);
			} else {
				icon.setBackgroundResource(R.drawable.icon_2);
			}
		}
		if (view == null || view.getId() == R.id.missleToolsCoolImg) {
			imageView = (ImageView) findViewById(R.id.missleToolsCoolImg);
			icon = (ImageView) findViewById(R.id.missleToolsCoolBlock);
			value = (TextView) findViewById(R.id.missleToolsCoolValue);
			valueBG = (ImageView) findViewById(R.id.missleToolsCoolValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_4);
			} else {
				icon.setBackgroundResource(R.drawable.icon_4);
			}
		}
		if (view == null || view.getId() == R.id.mineToolsStopImg) {
			imageView = (ImageView) findViewById(R.id.mineToolsStopImg);
			icon = (ImageView) findViewById(R.id.mineToolsStopBlock);
			value = (TextView) findViewById(R.id.mineToolsStopValue);
			valueBG = (ImageView) findViewById(R.id.mineToolsStopValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_5);
			} else {
				icon.setBackgroundResource(R.drawable.icon_5);
			}
		}
		if (view == null || view.getId() == R.id.mineToolsEarnImg) {
			imageView = (ImageView) findViewById(R.id.mineToolsEarnImg);
			icon = (ImageView) findViewById(R.id.mineToolsEarnBlock);
			value = (TextView) findViewById(R.id.mineToolsEarnValue);
			valueBG = (ImageView) findViewById(R.id.mineToolsEarnValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_6);
			} else {
				icon.setBackgroundResource(R.drawable.icon_6);
			}
		}
		if (view == null || view.getId() == R.id.mineToolsCoolImg) {
			imageView = (ImageView) findViewById(R.id.mineToolsCoolImg);
			icon = (ImageView) findViewById(R.id.mineToolsCoolBlock);
			value = (TextView) findViewById(R.id.mineToolsCoolValue);
			valueBG = (ImageView) findViewById(R.id.mineToolsCoolValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_4);
			} else {
				icon.setBackgroundResource(R.drawable.icon_4);
			}
		}
		if (view == null || view.getId() == R.id.shieldToolsLongImg) {
			imageView = (ImageView) findViewById(R.id.shieldToolsLongImg);
			icon = (ImageView) findViewById(R.id.shieldToolsLongBlock);
			value = (TextView) findViewById(R.id.shieldToolsLongValue);
			valueBG = (ImageView) findViewById(R.id.shieldToolsLongValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_7);
			} else {
				icon.setBackgroundResource(R.drawable.icon_7);
			}
		}
		if (view == null || view.getId() == R.id.shieldToolsAbsorbImg) {
			imageView = (ImageView) findViewById(R.id.shieldToolsAbsorbImg);
			icon = (ImageView) findViewById(R.id.shieldToolsAbsorbBlock);
			value = (TextView) findViewById(R.id.shieldToolsAbsorbValue);
			valueBG = (ImageView) findViewById(R.id.shieldToolsAbsorbValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_8);
			} else {
				icon.setBackgroundResource(R.drawable.icon_8);
			}
		}
		if (view == null || view.getId() == R.id.shieldToolsCoolImg) {
			imageView = (ImageView) findViewById(R.id.shieldToolsCoolImg);
			icon = (ImageView) findViewById(R.id.shieldToolsCoolBlock);
			value = (TextView) findViewById(R.id.shieldToolsCoolValue);
			valueBG = (ImageView) findViewById(R.id.shieldToolsCoolValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_4);
			} else {
				icon.setBackgroundResource(R.drawable.icon_4);
			}
		}
		if (view == null || view.getId() == R.id.accToolsLongImg) {
			imageView = (ImageView) findViewById(R.id.accToolsLongImg);
			icon = (ImageView) findViewById(R.id.accToolsLongBlock);
			value = (TextView) findViewById(R.id.accToolsLongValue);
			valueBG = (ImageView) findViewById(R.id.accToolsLongValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_9);
			} else {
				icon.setBackgroundResource(R.drawable.icon_9);
			}
		}
		if (view == null || view.getId() == R.id.accToolsCoolImg) {
			imageView = (ImageView) findViewById(R.id.accToolsCoolImg);
			icon = (ImageView) findViewById(R.id.accToolsCoolBlock);
			value = (TextView) findViewById(R.id.accToolsCoolValue);
			valueBG = (ImageView) findViewById(R.id.accToolsCoolValueBG);
			if (getSkillLV(imageView)==0) {
				icon.setBackgroundResource(R.drawable.icon_4);
			} else {
				icon.setBackgroundResource(R.drawable.icon_4);
			}
		}
		updateMoney();
	}

	/**
	 * Draws the player's current cup count in the newcup3 view through Util.showNum2.
	 */
	void updateCup() {
		TextView2 newcup = (TextView2) findViewById(R.id.newcup3);
		Util.showNum2(newcup, getApplicationContext(), PlayerInfo.getInstance().getCup());
	}
	
	/**
	 * Set from preferences by updatename. updateNewPlayerGift compares it against two literals, so
	 * it must be loaded before that method runs.
	 */
	private String name;
	/**
	 * Starts a payment for pay item 401. Cups are granted only in BuyCupResult's success callback.
	 */
	public void onObtainCupsClick(View view) {
		Fee.getSingleton().pay(401, new BuyCupResult());
	}
	
	/**
	 * The cup amount is read from pay item 401 when the result object is built, before the payment
	 * begins. On success the cups are added and saved first. The screen update is posted to the
	 * window's decor view so it runs on the UI thread, and GivenForPay is then told about the
	 * payment id.
	 */
	public class BuyCupResult extends PayResult {
		private int giveCup = 0;
		public BuyCupResult() {
			ItemPayInfo.PayItem payItem = Item.getInstance().getPayItem(401);
			giveCup = payItem.buyNum;
		}
		
		@Override
		public void paySuccess(String payId) {
			PlayerInfo.getInstance().setCup(PlayerInfo.getInstance().getCup() + giveCup);
			Init.save(getApplicationContext());
			
			ToolsEnhance.this.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					updateCup();
					Toast.makeText(ToolsEnhance.this, "计费成功", Toast.LENGTH_SHORT).show();
				}
			});
			
			GivenForPay.getSingleton().handlePaySuccess(payId);
		}
	}
	
	/**
	 * Routes by view id: goldmarket opens the store, and obtainmarket opens the luck draw. Any
	 * other id does nothing.
	 */
	public void goldMarket(View view) {
		if(view.getId() == R.id.goldmarket){
			store(view);
		}else if(view.getId() == R.id.obtainmarket){
			onLuckDrawPressed(view);
		}
	}
	
	/**
	 * Tags the luck draw with "from" set to this screen's name, then finishes this screen, so
	 * pressing back there does not return to this instance.
	 */
	public void onLuckDrawPressed(View view){
		Intent intent = new Intent(getApplicationContext(), LuckDrawActivity.class);
		intent.putExtra("from", "ToolsEnhance");
		startActivity(intent);
		Init.DontPauseBGMusic = true;
		finish();
	}
	/**
	 * Pays for item 5 with auto pause and resume enabled. On success it adds 2 of type 5, 12 each
	 * of types 1 to 4, and 11,000,000 gold, then saves and redraws the money.
	 */
	public void buyItems(){
		PayConfig config = new PayConfig();
        config.autoPauseGame = true;
        config.autoResumeGame = true;
        Fee.getSingleton().pay(config, 5,new PayResult() {
            @Override
            public void paySuccess(String payId) {
            	addItems(5, 2);//大招道具+2
				
            	addItems(4, 12);//加速道具+12
				addItems(1, 12);//导弹道具+12
				addItems(2, 12);//地雷道具+12
				addItems(3, 12);//护盾道具+12
				
				PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + 11000000);//金币+1100万
				Init.save(ToolsEnhance.this);
				updateMoney();
            	}
        });
	}
	
	/**
	 * Adds num to one of the player's item counts: 1 missile, 2 mine, 3 defense, 4 speed-up, 5
	 * big. Any other type code throws a RuntimeException.
	 */
	private void addItems(int type, int num){
		switch (type) {
		case 1:
			PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + num);
			break;
		case 2:
			PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + num);
			break;
		case 3:
			PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + num);
			break;
		case 4:
			PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + num);
			break;
		case 5:
			PlayerInfo.getInstance().setItemBig(PlayerInfo.getInstance().getItemBig() + num);
			break;

		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}
	
	//新手礼包购买完成后界面变

	private void updateNewPlayerGift() {
		// Chooses the gift button's click action from the stored name. The default literal leads
		// to buyGoldGift, the other literal to buyItems, and any other name leaves the button
		// unchanged.
		View giftButton = findViewById(R.id.onebuymarket);
		if(name.equals("默认值")){
			giftButton.setBackgroundResource(R.drawable.mgift);
			giftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buyGoldGift();
				}
			});
		}else if(name.equals("asd")){
			giftButton.setBackgroundResource(R.drawable.mgift);
			giftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buyItems();
				}
			});
		}
	}

	/**
	 * 购买黄金礼包
	 */
	private void buyGoldGift(){
		// Pays for item 406. On success it applies the store's gold gift result, then writes the
		// second literal into the name key, so the next refresh switches the button to buyItems.
		// The posted refresh re-reads the name before updating the gift button.
		Fee.getSingleton().pay(406, new PayResult() {
            @Override
            public void paySuccess(String payId) {
            	new StoreBuyGold.GoldGiftPayResult(ToolsEnhance.this).paySuccess(payId);
            	editor.putString("name", "asd");editor.commit();
            	Toast.makeText(ToolsEnhance.this, "购买黄金礼包成功！", Toast.LENGTH_SHORT).show();
        		getWindow().getDecorView().post(new Runnable() { 
        			@Override
        			public void run() {
        				updateMoney();
        				updateCup();
        				updatename();
        				updateNewPlayerGift();
        			}
        		});
        	}
        });
	}
	
	/**
	 * 购买新手礼包
	 */
	private void buyNewPlayerGift(){
		// Pays for item 405 and on success hands off to the store's new player gift result. It
		// then posts a refresh of money, cups and the gift button; the stored name is not changed
		// here.
		Fee.getSingleton().pay(405, new PayResult() {
            @Override
            public void paySuccess(String payId) {
            	new StoreBuyGold.NewPlayerGiftPayResult(ToolsEnhance.this).paySuccess(payId);
            	Toast.makeText(ToolsEnhance.this, "购买新手礼包成功！", Toast.LENGTH_SHORT).show();
        		getWindow().getDecorView().post(new Runnable() { 
        			@Override
        			public void run() {
        				updateMoney();
        				updateCup();
        				updateNewPlayerGift();
        			}
        		});
        	}
        });
	}
}
