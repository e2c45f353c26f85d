/*
 * Converts the screen width in pixels into a horizontal scale factor relative to the 800-pixel
 * design width.
 */
package com.belletra.gui.customview;

import android.content.Context;

public class ViewMeasureUtils {

	/** 界面按 800 像素宽设计 */
	private static final float DESIGN_WIDTH = 800f;

	/** 屏幕宽度相对设计宽度的缩放 */
	public static float getScaleX(Context context) {
		// For example, a 1280-pixel-wide screen gives 1.6.
		return context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}
}
