/*
 * Builds one card bitmap per prize from an inflated layout and plays a five-step draw animation on
 * a row of ImageViews that a gallery shows through this adapter. createNormalImagesWithView must
 * run first: it fills mImages and mBitmaps, which getView hands out and every step animates.
 * Callers set the gallery centre and the result id, then call playStep for steps one to five in
 * turn. Each request goes through mHandler, and the listener is attached only to the image at
 * index 3, so the caller gets one callback per step and can start the next step from it.
 */
package com.belletra.jsbc.view2d.luck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yueyou.sksc3d.uc.R;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Column indexes into each row of mItemDefs: the frame view id, the title drawable, the item
	 * drawable and, at index 4, the reward count.
	 */
	public final static int FRAME_ID = 0;// 帧
	public final static int TITLE = 1;// 主题图片
	public final static int ITEM = 2;// 道具

	public final static int NUMBER = 4;// 数字
	
	// 转动演示的五个阶段
	public static final int ANIM_STEP1 = 1;
	public static final int ANIM_STEP2 = 2;
	public static final int ANIM_STEP3 = 3;
	public static final int ANIM_STEP4 = 4;
	public static final int ANIM_STEP5 = 5;
	/**
	 * Pixel value that step three derives its slide distances from; set it before that step runs.
	 */
	private int mGalleryCenter = 0;
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Rows indexed by item id, each read at columns 0, 1, 2 and 4, so a row needs at least five
	 * entries. Row 0 also describes the back face.
	 */
	private int[][] mItemDefs = null;
	/**
	 * Prize ids shown in order; position i here matches mBitmaps[i] and mImages[i].
	 */
	private int[] mItemIds = null;
	/**
	 * Sized one longer than mItemIds, but only the first mItemIds.length slots are ever filled, so
	 * the last slot stays null and every loop skips it.
	 */
	private ImageView[] mImages = null;
	private Bitmap[] mBitmaps = null;// 所有位图
	private Bitmap mBackBitmap = null;// 背面位图
	private int mAnimDuration = 500;// 每个阶段动画播放时长
	/**
	 * Row index into mItemDefs for the prize shown in step five.
	 */
	private int mResultId = 0;

	public void setResultId(int resultId) {
		this.mResultId = resultId;
	}

	public void setGalleryCenter(int galleryCenter) {
		this.mGalleryCenter = galleryCenter;
	}

	// 定义数组，将每个碟子的id包含到其中方便调用
	private int[] mapItemIds;
	private int[][] mapItemDefs;

	public ImageAdapter(Context c, int[][] itemDefs, int[] itemIds) {
		mContext = c;
		mItemDefs = itemDefs;
		mItemIds = itemIds;
		mImages = new ImageView[mItemIds.length + 1];
		mBitmaps = new Bitmap[mItemIds.length + 1];
	}

	/**
	 * 隐藏所有图片
	 */
	public void hideAll() {
		for (int i = 0; i < mImages.length; i++) {
			if (mImages[i] != null) {
				mImages[i].setImageBitmap(null);
			}
		}

	}

	/**
	 * Queues the step instead of running it. The Handler is built with the no-argument constructor
	 * when the adapter is constructed, so it posts to that thread's looper, and the animation
	 * starts on a later pass of that loop.
	 */
	public void playStep(int step, AnimationListener listener) {
		Message m = new Message();
		m.what = step;
		m.obj = listener;
		mHandler.sendMessage(m);
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AnimationListener listener = (AnimationListener) msg.obj;
			// Values other than 1 to 5 match no case, so nothing starts and the listener is never
			// called.
			switch (msg.what) {
			// 所有图片正反旋转
			case ANIM_STEP1:
				rotationImagesWithView(listener);
				break;
			// 所有图片反正旋转
			case ANIM_STEP2:
				rotationReplaceImagesWithView(listener);
				break;
			// 所有图片转到1个位置
			case ANIM_STEP3:
				transformationAllImagesToOneWithView(listener);
				break;
			// 所有图片旋转为1个
			case ANIM_STEP4:
				rotationImagesToOneWithView(listener);
				break;
			// 所有图片旋转为1个, 并显示奖励结果
			case ANIM_STEP5:
				rotationRewardImagesWithView(listener);
				break;
			}
		};
	};

	/**
	 * 生成将View 转换为位图
	 */

	@SuppressLint("NewApi")
	private View createViewById(int itemId) {
		int[] frames = new int[] { R.id.frame_num_1, R.id.frame_num_2, R.id.frame_num_3, R.id.frame_num_4, R.id.frame_num_5, R.id.frame_num_6,
				R.id.frame_num_7 };
		int[] nums = new int[] { R.drawable.num_25_px_0, R.drawable.num_25_px_1, R.drawable.num_25_px_2, R.drawable.num_25_px_3, R.drawable.num_25_px_4,
				R.drawable.num_25_px_5, R.drawable.num_25_px_6, R.drawable.num_25_px_7, R.drawable.num_25_px_8, R.drawable.num_25_px_9 };
		layoutInflater = LayoutInflater.from(mContext);
		// Inflates a fresh layout on every call. The two frame groups not named by the row are
		// hidden, so only the chosen frame shows.
		View view = layoutInflater.inflate(R.layout.luck_draw_item, null);

		// The row's frame id picks which group becomes the returned view.
		View theView = view.findViewById(mItemDefs[itemId][FRAME_ID]);

		switch (mItemDefs[itemId][FRAME_ID]) {
		case R.id.frame_rl1:
			// 设置当前View 里面，主题图片、道具图片和奖励数量
			ImageView iv_title = (ImageView) theView.findViewById(R.id.frame_title);
			ImageView iv_item = (ImageView) theView.findViewById(R.id.frame_item);
			iv_title.setBackgroundResource(mItemDefs[itemId][TITLE]);
			iv_item.setBackgroundResource(mItemDefs[itemId][ITEM]);
			// 处理数量图片
			int value = mItemDefs[itemId][NUMBER];
			// Fills digits from the lowest. For a count of 305, frame_num_1 gets 5, frame_num_2
			// gets 0 and frame_num_3 gets 3, and frames 4 to 7 are hidden. A count of 0 hides all
			// seven, and a larger count shows only its lowest seven digits.
			for (int j = 0; j < frames.length; j++) {
				if (value > 0) {
					View f = theView.findViewById(frames[j]);
					f.setBackgroundResource(nums[value % 10]);
					value /= 10;
				} else {
					theView.findViewById(frames[j]).setVisibility(View.GONE);
				}
			}
			view.findViewById(R.id.frame_rl2).setVisibility(View.GONE);
			view.findViewById(R.id.frame_rl3).setVisibility(View.GONE);

			break;
		case R.id.frame_rl2:
			ImageView iv_title1 = (ImageView) theView.findViewById(R.id.frame_title_1);
			ImageView iv_item1 = (ImageView) theView.findViewById(R.id.frame_item_1);
			iv_title1.setBackgroundResource(mItemDefs[itemId][TITLE]);
			iv_item1.setBackgroundResource(mItemDefs[itemId][ITEM]);
			view.findViewById(R.id.frame_rl1).setVisibility(View.GONE);
			view.findViewById(R.id.frame_rl3).setVisibility(View.GONE);

			break;
		case R.id.frame_rl3:
			view.findViewById(R.id.frame_rl1).setVisibility(View.GONE);
			view.findViewById(R.id.frame_rl2).setVisibility(View.GONE);

			break;
		default:
			break;
		}

		return theView;
	}

	/**
	 * 创建图片组合及背面位图
	 */
	public boolean createNormalImagesWithView() {
		// 绘制背面位图
		if (mBackBitmap == null) {
			// Passes FRAME_ID, which is 0, as the item id, so row 0 of mItemDefs defines the back
			// face; it is built once and then kept.
			mBackBitmap = LuckDrawActivity.convertViewToBitmap(createViewById(FRAME_ID));

			Log.i("test", " LuckDrawActivity.convertViewToBitmap");
		}

		// index always equals i. Views and bitmaps are created once and reused, so later calls
		// only put each prize bitmap back, for example after hideAll or after step two swapped in
		// the back face.
		for (int i = 0, index = 0; i < mItemIds.length; i++, index++) {
			if (mImages[index] == null) {
				mImages[index] = new ImageView(mContext);
				Log.i("test", "mImages[index] = new ImageView(mContext);");
			}
			if (mBitmaps[index] == null) {
				mBitmaps[index] = LuckDrawActivity.convertViewToBitmap(createViewById(mItemIds[i]));
				Log.i("test", "mBitmaps[index] = LuckDrawActivity");

			}

			mImages[index].setImageBitmap(mBitmaps[index]);
			Log.i("test", "mImages[index].setImageBitmap(mBitmaps[index]);");
		}

		return true;
	}

	/**
	 * 所有图片正反旋转
	 */
	private boolean rotationImagesWithView(AnimationListener listener) {
		for (int i = 0; i < mImages.length; i++) {
			if (mImages[i] != null) {
				Rotatw3d animation = new Rotatw3d(0.0F, 90.0F, 80.0F, 0.0F, 0.0F, 0.0F);

				animation.setFillAfter(true);
				animation.setDuration(mAnimDuration);
				// Only the image at index 3 reports to the listener; all images get the same
				// duration and are started in one loop. With fewer than four items, no listener is
				// attached.
				if (i == 3) {
					animation.setAnimationListener(listener);
				}
				mImages[i].startAnimation(animation);
			}

		}
		return true;
	}

	/**
	 * 所有图片反正旋转
	 */
	private boolean rotationReplaceImagesWithView(AnimationListener listener) {

		for (int i = 0; i < mImages.length; i++) {
			if (mImages[i] != null) {
				// Every card is switched to the back-face bitmap before this animation starts.
				mImages[i].setImageBitmap(mBackBitmap);
				Rotatw3d animation = new Rotatw3d(270.0F, 360.0F, 80.0F, 0.0F, 0.0F, 0.0F);

				animation.setFillAfter(true);
				animation.setDuration(mAnimDuration);
				animation.setStartTime(0);
				if (i == 3) {
					animation.setAnimationListener(listener);
				}
				mImages[i].startAnimation(animation);
			}

		}
		return true;
	}

	/**
	 * 所有图片平移至中间
	 */
	private boolean transformationAllImagesToOneWithView(AnimationListener listener) {
		for (int i = 0; i < mImages.length; i++) {
			if (mImages[i] != null) {
				Animation animation = null;
				// Slides each slot toward slot 3 by symmetric offsets. With mGalleryCenter 200,
				// slot 0 moves 240, slot 1 160, slot 2 80 and slot 3 stays put; slots 4 to 6 move
				// -80, -160 and -240. Integer division truncates toward zero, so odd centres stay
				// symmetric (201 gives 241 and -241).
				switch (i) {
				case 0:
					animation = new TranslateAnimation(0, mGalleryCenter * 3 / 2 - 60, 0, 0);

					break;
				case 1:
					animation = new TranslateAnimation(0, mGalleryCenter - 40, 0, 0);

					break;
				case 2:
					animation = new TranslateAnimation(0, mGalleryCenter / 2 - 20, 0, 0);

					break;
				case 3:
					animation = new TranslateAnimation(0, 0, 0, 0);

					break;
				case 4:
					animation = new TranslateAnimation(0, -mGalleryCenter / 2 + 20, 0, 0);

					break;
				case 5:
					animation = new TranslateAnimation(0, -mGalleryCenter + 40, 0, 0);

					break;
				case 6:
					animation = new TranslateAnimation(0, -mGalleryCenter * 3 / 2 + 60, 0, 0);

					break;
				default:
					break;
				}

				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(mAnimDuration);
					if (i == 3) {
						animation.setAnimationListener(listener);
					}
					mImages[i].startAnimation(animation);

				}
			}

		}
		return true;
	}

	/**
	 * 所有图片旋转为1个
	 */
	private boolean rotationImagesToOneWithView(AnimationListener listener) {
		for (int i = 0; i < mImages.length; i++) {
			if (mImages[i] != null) {
				// Only the middle card animates; the others are blanked so that a single card
				// remains on screen.
				if (i == 3) {
					Rotatw3d animation = new Rotatw3d(0.0F, 90.0F, 80.0F, 0.0F, 0.0F, 0.0F);
					animation.setFillAfter(true);
					animation.setDuration(mAnimDuration);
					animation.setAnimationListener(listener);
					mImages[i].startAnimation(animation);
				} else {
					mImages[i].setImageDrawable(null);
				}
			}
		}
		return true;
	}

	/**
	 * 所有图片旋转为1个, 并显示奖励结果
	 */
	private boolean rotationRewardImagesWithView(AnimationListener listener) {
		Bitmap theBitmap = null;
		// mBitmaps is aligned with mItemIds, so a result among the displayed prizes reuses its
		// cached bitmap. Otherwise a bitmap is built from the result's mItemDefs row and is not
		// cached.
		for (int i = 0; i < mItemIds.length; i++) {
			if (mResultId == mItemIds[i]) {
				theBitmap = mBitmaps[i];
				break;
			}
		}
		if (theBitmap == null) {
			theBitmap = LuckDrawActivity.convertViewToBitmap(createViewById(mResultId));
		}
		// Only the image at index 3 shows the result; if it was never created, the listener is not
		// called.
		if (mImages[3] != null) {
			mImages[3].setImageBitmap(theBitmap);
			Rotatw3d animation = new Rotatw3d(270.0F, 360.0F, 80.0F, 0.0F, 0.0F, 0.0F);
			animation.setFillAfter(true);
			animation.setDuration(mAnimDuration);
			animation.setAnimationListener(listener);

			mImages[3].startAnimation(animation);
		}

		return true;
	}

	private Resources getResources() {
		return null;
	}

	@Override
	public int getCount() {
		return mItemIds.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the pre-built view for the position and ignores convertView; before
	 * createNormalImagesWithView runs, this is null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}

	/**
	 * Halves for each step away from the centre: offset 0 gives 1, offset ±1 gives 0.5 and ±2
	 * gives 0.25. The focused argument is not read.
	 */
	public float getScale(boolean focused, int offset) {
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

}
