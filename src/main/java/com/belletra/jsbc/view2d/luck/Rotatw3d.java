/*
 * Animates a view turning about its vertical axis, meant to be set on a view with startAnimation.
 * Each frame takes the angle between the two given degrees and moves the shared Camera along Z. It
 * then turns the Camera and copies its matrix into the frame's Transformation.
 */
package com.belletra.jsbc.view2d.luck;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕竖直轴(Y轴)的3D翻转动画
 */
public class Rotatw3d extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private final Camera mCamera = new Camera();

	/**
	 * @param reverse 非0时景深由0增至depthZ, 否则由depthZ减至0
	 */
	public Rotatw3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, float reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse != 0;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();

		// save and restore keep the one shared Camera from adding up rotations and moves across
		// frames.
		mCamera.save();
		// With reverse set, depth grows from 0 to depthZ over the run; otherwise it shrinks from
		// depthZ to 0. For example, depthZ 300 at time 0.25 gives 75 or 225.
		mCamera.translate(0.0f, 0.0f, mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1.0f - interpolatedTime));
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Moving the pivot to the origin before the camera matrix and back after centres the turn
		// on (mCenterX, mCenterY), not on the view's corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
