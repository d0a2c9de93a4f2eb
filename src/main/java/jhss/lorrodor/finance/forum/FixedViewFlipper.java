/*
 * Extends ViewFlipper so that detaching from the window on ECLAIR or later swallows an
 * IllegalArgumentException from the parent and then stops flipping in every case. Touch handling
 * changes only after setHandler supplies a Handler: from then on each touch event is consumed, and
 * down and up coordinates are recorded; with no handler, touches go to the parent.
 */
package jhss.lorrodor.finance.forum;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import jhss.lorrodor.finance.util.Log4JHSS;

public class FixedViewFlipper extends ViewFlipper {

	public FixedViewFlipper(Context context) {
		super(context);
	}

	public FixedViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The finally block stops flipping even when the parent's detach throws; below ECLAIR the
		// parent runs unguarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			try {
				super.onDetachedFromWindow();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				super.stopFlipping();
			}
		} else {
			super.onDetachedFromWindow();
		}
	}

	private Handler mHandler;
	private float mDownX = 0;
	private float mDownY = 0;
	private float mMoveX = 0;
	private float mUpX = 0;
	private float mUpY = 0;
	private boolean mIsUp = false;
	private static final String TAG = "FixedViewFlipper";

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Logs each intercepted action, then defers to the parent.
		Log4JHSS.i(TAG, "onInterceptTouchEvent, action: " + ev.getAction());
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mHandler == null) {
			return super.onTouchEvent(event);
		}

		int action = event.getAction();

		Log4JHSS.i(TAG, "onTouch, action: " + action);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mIsUp = false;
			mDownX = event.getX();
			mDownY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			mMoveX = event.getX();
			if (mMoveX - mDownX > 45) {
			} else if (mMoveX - mDownX < -45) {
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mUpX = event.getX();
			mUpY = event.getY();
			break;
		default:
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

}
