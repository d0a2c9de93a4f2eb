/*
 * Slides a panel open or closed by animating its layout height between zero and its measured
 * natural height. The constructor applies the starting state through initState.
 * doContentViewAnimation measures the panel and animates its height in the direction opposite to
 * the current state. When the animation ends, it flips the state, notifies the optional listener
 * and reapplies the new state, so an open panel ends at WRAP_CONTENT rather than a fixed height.
 */
package com.welrara.view;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 实现了一个滑动下拉弹出页面的控件
 * */
public class SlideDownToShowView {
    private Sate mSate;

    /**
     * Natural content height of the panel in pixels, measured again at the start of every
     * animation.
     */
    private int mInitHeight;

    private ViewGroup mPanel;

    OnAnimationListener mOnAnimationListener;

    public enum Sate {
        CLOSE, OPEN
    }

    public SlideDownToShowView(ViewGroup mPanel, Sate sate) {
        this.mPanel = mPanel;
        initState(sate);
    }

    private void requestLayout() {
        // UNSPECIFIED lets the panel report its full content height even while its layout height
        // is 0, so the open target is right when starting from closed.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mPanel.measure(width, height);
        mInitHeight = mPanel.getMeasuredHeight();
    }

    public void doContentViewAnimation() {
        requestLayout();
        ValueAnimator animator;
        // From CLOSE the height grows from 0 to mInitHeight, and from OPEN it shrinks back to 0;
        // mSate itself only changes when the animation ends.
        if (mSate == SlideDownToShowView.Sate.CLOSE) {
            animator = ValueAnimator.ofInt(0, mInitHeight);
        } else {
            animator = ValueAnimator.ofInt(mInitHeight, 0);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = mPanel.getLayoutParams();
                // Each frame writes the animated pixel height into the layout params and sets them
                // back, so the panel is laid out again at that height.
                layoutParams.height = (Integer) animation.getAnimatedValue();
                mPanel.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                if (mSate == SlideDownToShowView.Sate.CLOSE) {
                    mSate = SlideDownToShowView.Sate.OPEN;
                    if (mOnAnimationListener != null) {
                        mOnAnimationListener.onOpened();
                    }
                } else {
                    mSate = SlideDownToShowView.Sate.CLOSE;
                    if (mOnAnimationListener != null) {
                        mOnAnimationListener.onClosed();
                    }
                }
                // Reapplying the state replaces the fixed animated height: an opened panel goes
                // back to WRAP_CONTENT so it can resize with its content.
                initState(mSate);
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.setDuration(300).start();
    }

    public Sate getSate() {
        return mSate;
    }

    public void initState(Sate sate) {
        this.mSate = sate;
        if (sate == SlideDownToShowView.Sate.CLOSE) {
            // The height change is posted to the panel's message queue rather than applied at
            // once, so it runs on the UI thread after work already queued there.
            mPanel.post(new Runnable() {
                public void run() {
                    ViewGroup.LayoutParams layoutParams = mPanel.getLayoutParams();
                    layoutParams.height = 0;
                    mPanel.setLayoutParams(layoutParams);
                }
            });
        } else {
            mPanel.post(new Runnable() {
                public void run() {
                    ViewGroup.LayoutParams layoutParams = mPanel.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mPanel.setLayoutParams(layoutParams);
                }
            });
        }
    }

    public interface OnAnimationListener {
        public void onClosed();

        public void onOpened();
    }

    public void setOnAnimationListener(OnAnimationListener animationListener) {
        this.mOnAnimationListener = animationListener;
    }
}
