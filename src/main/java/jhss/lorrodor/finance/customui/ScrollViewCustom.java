package jhss.lorrodor.finance.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The channel strip of the news home: a HorizontalScrollView that, once started with
 * startScrollerTask (after the finger lifts), watches the scroll until it stops and then tells its
 * listener whether it rests at the left edge, the right edge or in between.
 */
public class ScrollViewCustom extends HorizontalScrollView {

	public interface OnScrollStopListner {
		void onScrollToRightEdge();

		void onScrollToMiddle();

		void onScrollToLeftEdge();

		void onScrollStoped();
	}

	private static final int CHECK_DELAY = 100;

	private OnScrollStopListner onScrollStopListner;
	private int lastScrollX;

	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			if (lastScrollX != getScrollX()) {
				startScrollerTask();
				return;
			}
			if (onScrollStopListner == null) {
				return;
			}
			onScrollStopListner.onScrollStoped();
			View child = getChildAt(0);
			if (getScrollX() <= 0) {
				onScrollStopListner.onScrollToLeftEdge();
			} else if (child != null && getScrollX() + getWidth() >= child.getWidth()) {
				onScrollStopListner.onScrollToRightEdge();
			} else {
				onScrollStopListner.onScrollToMiddle();
			}
		}
	};

	public ScrollViewCustom(Context context) {
		super(context);
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStopListner(OnScrollStopListner listener) {
		onScrollStopListner = listener;
	}

	public void startScrollerTask() {
		lastScrollX = getScrollX();
		postDelayed(scrollerTask, CHECK_DELAY);
	}
}
