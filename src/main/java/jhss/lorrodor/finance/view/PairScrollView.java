/*
 * Stacks its children vertically and scrolls them as one column, with child 0 on top and child 1
 * below it. Interception hands a vertical drag to this container when the child under the finger
 * can scroll no further that way; onTouchEvent then scrolls by the finger's movement, and on
 * release a Scroller fling continues through computeScroll. Both drag and fling steps go through
 * clampScrollDelta. isDragging, lastTouchY and the velocity tracker are shared between
 * interception and touch handling.
 */
package jhss.lorrodor.finance.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class PairScrollView extends ViewGroup {

	private Scroller scroller;

	private VelocityTracker velocityTracker;

	private boolean isDragging;

	private int lastTouchY;

	private int touchSlop;

	private int minFlingVelocity;

	private int maxFlingVelocity;

	View firstChild;

	View secondChild;

	public int firstChildHeight;

	private OnScrollListener scrollListener;
	private ScrollToFirstListener scrollToFirstListener;

	public PairScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PairScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Limits a step dy (positive raises scrollY) so child 1's top stops at the view's top or its
	 * bottom at the view's bottom, whichever comes first, and scrollY never drops below 0.
	 * Example: child 1 spans 1000 to 1800, height 800, scrollY 900, dy 300 gives min(100, 100,
	 * 300) = 100; scrollY 50 with dy -120 gives -50. Without a child 1, a positive step gives 0.
	 */
	private int clampScrollDelta(int dy) {
		int scrollAmount = 0;
		final int absDelta = Math.abs(dy);
		if (dy > 0) {
			final int scrollY = getScrollY();
			final View secondPane = getChildAt(1);
			if (secondPane != null) {
				final int openBottom = secondPane.getBottom() - scrollY;
				final int openTop = secondPane.getTop() - scrollY;
				final int bottom = getHeight();
				final int delta = Math.min(Math.min(openTop, openBottom - bottom), absDelta);
				scrollAmount = delta;
			}
		} else if (dy < 0) {
			final int mainPaneTop = 0;
			final int scrollY = getScrollY();
			final int delta = Math.min(absDelta, scrollY - mainPaneTop);
			scrollAmount = -delta;
		}
		return scrollAmount;
	}

	private void init() {
		setOverScrollMode(OVER_SCROLL_NEVER);
		scroller = new Scroller(getContext());
		final ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	/**
	 * Children sit at content positions, so subtracting scrollY maps their bounds into this view's
	 * touch coordinates.
	 */
	private boolean isEventInView(View view, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int scrollY = getScrollY();
		return y >= view.getTop() - scrollY && y < view.getBottom() - scrollY && x >= view.getLeft()
				&& x < view.getRight();
	}

	/**
	 * Called on ACTION_DOWN to drop samples left from an earlier gesture; ensureVelocityTracker
	 * keeps existing samples.
	 */
	private void resetVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
	}

	private void fling(int velocityY) {
		final int scrollX = getScrollX();
		final int scrollY = getScrollY();
		// The fling may run from 0 to child 1's bottom, but computeScroll clamps each step, so it
		// stops where clampScrollDelta allows.
		scroller.fling(scrollX, scrollY, 0, velocityY, 0, computeHorizontalScrollRange(), 0,
				computeVerticalScrollRange());
		ViewCompat.postInvalidateOnAnimation(this);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			final int oldX = getScrollX();
			final int oldY = getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				// A zero clamp means a bound was hit, so the fling is stopped and no more frames
				// are requested.
				final int delta = clampScrollDelta(y - oldY);
				if (delta != 0) {
					scrollBy(x - oldX, delta);
				} else {
					// Effectively clamped.
					scroller.forceFinished(true);
				}
			}
			// awakenScrollBars returns true when it has already invalidated; otherwise another
			// frame is requested to keep the animation going.
			if (!awakenScrollBars()) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
		super.computeScroll();
	}

	private void ensureVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected int computeVerticalScrollRange() {
		final View open = getChildAt(1);
		if (open != null) {
			// View.canScrollVertically compares scrollY with this range minus the view's height,
			// so the interception checks see the end when child 1's bottom meets the view's
			// bottom.
			return open.getBottom();
		}
		return super.computeVerticalScrollRange();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// onLayout casts each child's params to MarginLayoutParams and onMeasure measures with
		// margins, so both need this type.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}

		final View main = getChildAt(0);
		final View open = getChildAt(1);
		if (!isEventInView(main, ev) && !isEventInView(open, ev)) {
			return false;
		}

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = (int) ev.getY();
			resetVelocityTracker();
			velocityTracker.addMovement(ev);
			// A touch during a running fling is taken at once, so onTouchEvent can stop the fling.
			isDragging = !scroller.isFinished();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final int y = (int) ev.getY();
			final int dy = y - lastTouchY;

			// dy is measured from lastTouchY, set on down, and nothing is decided until it passes
			// the touch slop.
			if (Math.abs(dy) > touchSlop) {
				ensureVelocityTracker();
				velocityTracker.addMovement(ev);

				// Finger moving up over child 0: the container takes over only once child 0 cannot
				// scroll further down and the container still can; over child 1, whenever the
				// container still can.
				if (dy < 0) {
					if (isEventInView(main, ev)) {
						if (!main.canScrollVertically(1)) {
							main.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

							final boolean bottomCanScroll = canScrollVertically(1);
							if (bottomCanScroll) {
								lastTouchY = (int) ev.getY();
								isDragging = true;
							}
						}
					} else if (isEventInView(open, ev)) {
						final boolean me = canScrollVertically(1);
						if (me) {
							isDragging = true;
						}
					} else {
						isDragging = false;
						lastTouchY = y;
					}
				} else if (dy > 0) {
					if (isEventInView(main, ev)) {
						final boolean me = canScrollVertically(-1);
						if (me) {
							isDragging = true;
						}
					} else if (isEventInView(open, ev)) {
						main.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

						if (!open.canScrollVertically(-1)) {
							final boolean me = canScrollVertically(-1);
							if (me) {
								lastTouchY = y;
								isDragging = true;
							}
						}
					} else {
						isDragging = false;
					}
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			isDragging = false;
			recycleVelocityTracker();
			break;
		}
		}

		return isDragging;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int count = getChildCount();

		int parentLeft = getPaddingLeft();
		int parentTop = getPaddingTop();

		int childTop = parentTop;

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			if (i == 0)
				firstChild = getChildAt(i);

			if (child.getVisibility() != GONE) {
				final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				int childLeft = parentLeft + lp.leftMargin;
				// Each visible child starts at the running top plus its top margin; the next
				// starts after its height and bottom margin. Example: padding 0, child 0 of height
				// 1000 with margins 10 and 20 spans 10 to 1010, and child 1 starts at 1030 plus
				// its own top margin.
				childTop += lp.topMargin;

				// Children are stacked vertically, including their margins.
				child.layout(childLeft, childTop, childLeft + width, childTop + height);

				childTop += height + lp.bottomMargin;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
		}

		// secondChild holds child 0 here and firstChildHeight its measured height without margins,
		// so at least one child must exist when measuring.
		secondChild = getChildAt(0);
		firstChildHeight = secondChild.getMeasuredHeight();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollListener != null) {
			scrollListener.onScrollChanged2(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ensureVelocityTracker();
		velocityTracker.addMovement(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			isDragging = !scroller.isFinished();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastTouchY = (int) ev.getY();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (isDragging) {
				final int y = (int) ev.getY(0);
				// The sign is flipped: moving the finger up 30 pixels gives dy 30 and scrolls the
				// content up.
				final int dy = -(y - lastTouchY);

				final int delta = clampScrollDelta(dy);
				if (delta != 0) {
					scrollBy(0, delta);
				}
				lastTouchY = y;

			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (isDragging) {
				// Velocity is in pixels per second, capped at maxFlingVelocity; the fling takes
				// the opposite sign so the content follows the finger.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final int velocityY = (int) velocityTracker.getYVelocity(0);
				if (Math.abs(velocityY) > minFlingVelocity) {

					fling(-velocityY);
				}
				recycleVelocityTracker();
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			recycleVelocityTracker();
			break;
		}
		}

		// Always true, so this view keeps every later event of any gesture it receives.
		return true;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Once a child blocks interception, this view may not see the rest of the gesture, so its
		// samples are dropped.
		if (disallowIntercept)
			recycleVelocityTracker();

		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnSrollToFirstFromSecond(ScrollToFirstListener l) {
		scrollToFirstListener = l;
	}

	public static interface OnScrollListener {
		void onScrollChanged2(int l, int t, int oldl, int oldt);
	}
}
