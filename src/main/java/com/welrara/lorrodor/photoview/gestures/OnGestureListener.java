/*
 * Callback contract receiving drag offsets, fling start and velocity, and a scale factor with its
 * focus point.
 */
package com.welrara.lorrodor.photoview.gestures;

public interface OnGestureListener
{
	abstract void onDrag(float dx, float dy);

	abstract void onFling(float startX, float startY, float velocityX, float velocityY);

	abstract void onScale(float scaleFactor, float focusX, float focusY);

}
