/*
 * Lucky-draw screen. onCreate builds a table of card definitions, with the back face in row 0 and
 * one row per prize, and gives it to an ImageAdapter shown in a Gallery centred on card 3. draw()
 * picks a random prize row, passes it to the adapter, and chains ImageAdapter's animation steps
 * from ANIM_STEP1 through ANIM_STEP5, each StepListener starting the next. After the last step,
 * giveResult() credits the prize through PlayerInfo and re-enables the button. mDrawing blocks new
 * draws and gallery touches until then.
 */
package com.belletra.jsbc.view2d.luck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Gallery;
import android.widget.TextView;

import com.badlogic.gdx.math.MathUtils;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.skill.ToolsEnhance;
import com.belletra.jsbc.view2d.store.StoreBuyGold;
import com.yueyou.sksc3d.uc.R;

/**
 * 幸运抽奖: 七张卡片, 翻转洗牌后随机抽出一张
 */
public class LuckDrawActivity extends BaseActivity {

	private static final int CENTER = 3;// 中间那张卡片, ImageAdapter的动画以它为准
	private static final int CARD_SPACING = 10;

	// 奖品 {道具id, 数量}, 道具id同PlayerInfo.setPlayerInfoByItemId: 0金币 1导弹 2地雷 3防御 4加速 5大如意
	private static final int[][] PRIZES = { { 0, 50000 }, { 1, 3 }, { 2, 3 }, { 0, 200000 }, { 3, 3 }, { 4, 3 }, { 5, 1 } };
	private static final int[] ITEM_IMAGES = { R.drawable.challenge_gold_img, R.drawable.game_normal_missile, R.drawable.game_normal_mine,
			R.drawable.game_normal_defense, R.drawable.game_normal_speed, R.drawable.luck_item_big };

	private int[][] mItemDefs;
	private int[] mItemIds;
	private ImageAdapter mAdapter;
	private Gallery mGallery;
	private TextView mResult;
	private View mDrawButton;
	private boolean mDrawing = false;
	private boolean mDrawn = false;
	private int mResultRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luck_draw);

		// 第0行是卡片背面, 第1-7行是七张奖品卡片
		mItemDefs = new int[PRIZES.length + 1][];
		// Each row holds a frame id, a title image, an item image, a value that is 0 in every row,
		// and a count; the back row has no images and no count.
		mItemDefs[0] = new int[] { R.id.frame_rl3, 0, 0, 0, 0 };
		mItemIds = new int[PRIZES.length];
		for (int i = 0; i < PRIZES.length; i++) {
			int itemId = PRIZES[i][0];
			// Gold prizes get the gold title and all others the item title. ITEM_IMAGES is indexed
			// by item id, so PRIZES may use only ids 0 to 5.
			int title = itemId == 0 ? R.drawable.luck_title_gold : R.drawable.luck_title_item;
			mItemDefs[i + 1] = new int[] { R.id.frame_rl1, title, ITEM_IMAGES[itemId], 0, PRIZES[i][1] };
			// mItemIds lists rows 1 to 7, so the back row is never one of the shown cards.
			mItemIds[i] = i + 1;
		}

		mGallery = (Gallery) findViewById(R.id.luck_gallery);
		mGallery.setSpacing(CARD_SPACING);
		// 抽奖动画进行中不让卡片滑动
		mGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes touches while a draw runs, so the Gallery cannot be
				// scrolled.
				return mDrawing;
			}
		});
		mResult = (TextView) findViewById(R.id.luck_result);
		mDrawButton = findViewById(R.id.luck_draw);
		resetCards();
	}

	private void resetCards() {
		mAdapter = new ImageAdapter(this, mItemDefs, mItemIds);
		mAdapter.createNormalImagesWithView();
		mGallery.setAdapter(mAdapter);
		mGallery.setSelection(CENTER);
	}

	public void draw(View view) {
		if (mDrawing) {
			return;
		}
		mDrawing = true;
		mDrawButton.setEnabled(false);
		mResult.setText("");
		// 上一次抽奖后卡片停留在动画结束的位置, 重新生成
		if (mDrawn) {
			resetCards();
		}
		mDrawn = true;
		mGallery.setSelection(CENTER);

		// Picks row 1 to 7 uniformly; e.g. nextInt returning 3 gives row 4, the 200000-gold prize.
		mResultRow = 1 + MathUtils.random.nextInt(PRIZES.length);
		mAdapter.setResultId(mResultRow);
		mAdapter.playStep(ImageAdapter.ANIM_STEP1, new StepListener(ImageAdapter.ANIM_STEP2));
	}

	/**
	 * 一个阶段结束后播放下一阶段, 最后一个阶段结束后发奖
	 */
	private class StepListener implements AnimationListener {
		private int mNextStep;

		StepListener(int nextStep) {
			mNextStep = nextStep;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// When the step after ANIM_STEP5 comes due, the prize is given instead. The step
			// constants must be consecutive for mNextStep + 1 to reach each one.
			if (mNextStep > ImageAdapter.ANIM_STEP5) {
				giveResult();
				return;
			}
			// Before step 3, the adapter needs the spacing between cards, measured from the
			// selected card's current width.
			if (mNextStep == ImageAdapter.ANIM_STEP3) {
				// 相邻卡片间距 = galleryCenter / 2 - 20
				mAdapter.setGalleryCenter(2 * (mGallery.getSelectedView().getWidth() + CARD_SPACING + 20));
			}
			mAdapter.playStep(mNextStep, new StepListener(mNextStep + 1));
		}
	}

	private void giveResult() {
		// mResultRow counts from 1 because row 0 is the back face, so the prize index is one less.
		int itemId = PRIZES[mResultRow - 1][0];
		int num = PRIZES[mResultRow - 1][1];
		// The prize is credited and saved before the text shows; the name array is indexed by item
		// id, not by row.
		PlayerInfo.setPlayerInfoByItemId(this, itemId, num);
		String name = getResources().getStringArray(R.array.luck_prize_names)[itemId];
		mResult.setText(getString(R.string.luck_result, name, num));
		mDrawing = false;
		mDrawButton.setEnabled(true);
	}

	public void back(View view) {
		// Returns to the page named in the from extra, or to the main screen by default, by
		// starting that activity rather than only finishing this one.
		String from = getIntent().getStringExtra("from");
		Class<?> cls = MainActivity.class;
		if ("challenge page".equals(from)) {
			cls = Challenge.class;
		} else if ("select car page".equals(from)) {
			cls = StoreBuyGold.class;
		} else if ("ToolsEnhance".equals(from)) {
			cls = ToolsEnhance.class;
		}
		Init.DontPauseBGMusic = true;
		startActivity(new Intent(this, cls));
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	/**
	 * 把未挂到窗口上的View画成位图(卡片尺寸取自其布局参数)
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// The view must carry layout params. A positive width or height is measured exactly;
		// match_parent or wrap_content, both negative, is measured unspecified, so the view picks
		// its own size.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		view.measure(measureSpec(lp.width), measureSpec(lp.height));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int measureSpec(int size) {
		if (size > 0) {
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
}
