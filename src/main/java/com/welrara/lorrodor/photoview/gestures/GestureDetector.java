/*
 * Contract for a detector that takes MotionEvents in and reports to a registered
 * OnGestureListener.
 */
package com.welrara.lorrodor.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean isScaling();

    public boolean onTouchEvent(MotionEvent ev);

    public void setOnGestureListener(OnGestureListener listener);

}
