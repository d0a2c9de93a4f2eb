/*
 * Stacks a web view above a comment list, each one container-height tall, and scrolls the
 * container between them by drag, fling and animation. onMeasure takes child 0 and child 1 as the
 * two views, and onLayout places the list directly below the web view. onInterceptTouchEvent
 * compares the window positions of the container, the list and its first row to decide when a
 * vertical drag belongs to the container rather than to a child. onTouchEvent then moves the
 * offset, tracked in move and clamped to 0..height. A GestureDetector turns releases into flings
 * run by a Scroller, which computeScroll applies frame by frame.
 */
package com.google.customlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.R;

@SuppressWarnings("deprecation")
public class MyNewsScrollView extends ViewGroup implements GestureDetector.OnGestureListener {
	private float mLastMotionY;
	private Scroller mScroller;
	private GestureDetector detector;
	/**
	 * Container scroll offset as tracked by the touch and fling code, kept between 0 and
	 * getMaxScrollY().
	 */
	int move = 0;
	/**
	 * Overscroll past the top and bottom; this class only reduces or resets them, and a fling
	 * starts only when both are zero.
	 */
	int up_excess_move = 0;
	int down_excess_move = 0;

	JhssWebView webview;
	ScrollXListView commentList;
	/**
	 * When true, onTouchEvent consumes every event without scrolling.
	 */
	boolean disable = false;
	/**
	 * Largest layout height seen so far; it is also the scroll limit and the height of each
	 * child's slot.
	 */
	int height = 0;
	/**
	 * Invalidated whenever the container scrolls or lays out, so it redraws in step.
	 */
	private View bottomMenu;

	public MyNewsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(getContext());
		detector = new GestureDetector(MyNewsScrollView.this);
		setWillNotDraw(false);
		setVerticalScrollBarEnabled(false);
		// Scrollbar setup reads the MyScrollView styleable; any failure is logged and construction
		// continues.
		try {
			TypedArray a = context
					.obtainStyledAttributes(R.styleable.MyScrollView);
			initializeScrollbars(a);
			a.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; while the scroller is active, each frame jumps to its current Y and
		// posts another invalidate, so the animation keeps going until computeScrollOffset returns
		// false.
		if (mScroller != null) {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postInvalidate();
			}
		}
		if (null != bottomMenu) {
			bottomMenu.postInvalidate();
		}
	}

	public void disableTouchEvent(boolean disable) {
		Log.e("dd", "disableTouchEvent-disableTouchEvent:" + disable);
		this.disable = disable;
	}

	public int getMaxScrollY() {
		return height;
	}

	public void isHideList(boolean isHide) {
		if (commentList != null)
			if (isHide) {
				commentList.setVisibility(View.GONE);
			} else {
				commentList.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (canvas.isHardwareAccelerated()) {
			Log.e("hard===================", "加速了");
		} else {
			Log.e("hard==================", "没有");
		}

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d("onFling", "onFling");
		if (up_excess_move == 0 && down_excess_move == 0) {
			// Reverses and damps the velocity: a downward fling of 1000 px/s becomes -750, which
			// lowers the offset. The final Y is stored in move at once, so later drags start from
			// the fling's end.
			velocityY = -(int) velocityY * 3 / 4;
			mScroller.fling(0, move, 0, (int) velocityY, 0, 0, 0,
					getMaxScrollY());
			move = mScroller.getFinalY();
			computeScroll();
		}
		return false;
	}

	int downY;
	int downX;
	int listview_top;
	int container_top;
	int listtopitem_top;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (commentList == null) {
			return super.onInterceptTouchEvent(event);
		}
		int[] location = { 0, 0 };
		int[] location2 = { 0, 0 };
		int[] location3 = { 0, 0 };
		// In window coordinates, the list's top equals the container's top plus its height while
		// the list sits just below view, and equals the container's top when the list fills it.
		this.getLocationInWindow(location2);
		if (commentList.getChildAt(0) != null) {
			commentList.getChildAt(0).getLocationInWindow(location3);
		}
		commentList.getLocationInWindow(location);

		listview_top = location[1];
		container_top = location2[1];
		listtopitem_top = location3[1];
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.e("dd", "#########onIntercept ACTION_DOWN#######");
			// A new touch stops any running animation and resyncs move to the scroller's final Y.
			if (null != mScroller) {
				if (!mScroller.isFinished()) {
					mScroller.forceFinished(true);
				}
				
				
				move = mScroller.getFinalY();
			}
			
			mLastMotionY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mLastMotionY - event.getY() > 0
					&& Math.abs((mLastMotionY - event.getY())) > PhoneUtils
							.DipToPixels(4)) {

				// 上滑：
				if (listview_top == container_top + getHeight()) {
					// 评论不滑动
					if (Build.VERSION.SDK_INT >= 11) {
						webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
					// The web view has reached its bottom, so the container takes the drag;
					// resetting mLastMotionY makes the first delta in onTouchEvent start here.
					if (!webview.canMyScrollVertically(1)) {
						Log.e("ScrollView", "canMyScrollVertically：不能上滑");
						mLastMotionY = event.getY();
						return true;
					}
				} else if (listview_top > container_top) {
					// 评论滑动
					if (Build.VERSION.SDK_INT >= 11) {
						webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
					Log.e("ScrollView", "listview：出现了");
					mLastMotionY = event.getY();
					return true;
				}

			} else if (mLastMotionY - event.getY() < 0
					&& Math.abs((mLastMotionY - event.getY())) > PhoneUtils
							.DipToPixels(4)) {
				// 下滑
				if (listview_top == container_top) {
					// The container is fully on the list and the list shows its first row at the
					// top, so the drag goes to the container and the web view is told it is at the
					// top.
					if (commentList.getFirstVisiblePosition() == 0
							&& listtopitem_top == container_top) {
						if (webview != null) {
							webview.onReachTop();

						}
						return true;
					}
				} else if (listview_top < container_top + getHeight()) {
					// The list is only partly visible, so the container keeps the drag.
					return true;
				}

			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Height only grows: after a 1800 px layout, a later 1200 px layout still uses 1800.
		if (height < (b - t)) {
			height = b - t;
		}
		// The web view fills the first slot and the list the second, so an offset of height shows
		// exactly the list.
		webview.layout(0, 0, r - l, height);
		commentList.layout(0, height, r - l, height * 2);
		if (null != bottomMenu) {
			bottomMenu.postInvalidate();
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Children are found by index: 0 must be a JhssWebView and 1 a ScrollXListView;
			// otherwise the exception leaves only the default measure.
			webview = (JhssWebView) getChildAt(0);
			commentList = (ScrollXListView) getChildAt(1);
			commentList.setPullRefreshEnable(false);

			measureChildren(widthMeasureSpec, heightMeasureSpec);
			// A height spec of 0 is UNSPECIFIED, so the web view measures to its full content
			// height.
			webview.measure(widthMeasureSpec, 0);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!disable) {
			// Without network, while the list is still below view, touches are swallowed so the
			// list cannot be revealed.
			if (!PhoneUtils.isNetAvailable()
					&& listview_top == container_top + getHeight()) {
				return true;
			}

			final float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.e("dd", "#########ACTION_DOWN#######");
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					break;
				}
				// A positive delta means the finger moved up, which increases the offset.
				int deltaY = (int) (mLastMotionY - y);
				mLastMotionY = y;
				if (deltaY < 0) {
					if (up_excess_move == 0) {
						// 上滑头部
						if (move > 0) {
							// Clamps at the top: move 100 and delta -150 give -100, leaving move
							// at 0.
							deltaY = Math.max(-move, deltaY);
							move += deltaY;
							scrollBy(0, deltaY);
						}
					} else if (up_excess_move > 0) {
						if (up_excess_move >= -deltaY) {
							up_excess_move += deltaY;
							scrollBy(0, deltaY);
						} else {
							up_excess_move = 0;
							scrollBy(0, -up_excess_move);
						}
					}
				} else if (deltaY > 0) {
					if (down_excess_move == 0) {
						// 下滑底部
						if (getMaxScrollY() - move > 0) {
							// Clamps at the bottom: with height 1800, move 1750 and delta 80, it
							// scrolls 50 and leaves move at 1800.
							deltaY = Math.min(getMaxScrollY() - move, deltaY);
							move += deltaY;
							scrollBy(0, deltaY);
						}
					} else if (down_excess_move > 0) {
						if (down_excess_move >= deltaY) {
							down_excess_move -= deltaY;
							scrollBy(0, deltaY);
						} else {
							down_excess_move = 0;
							scrollBy(0, down_excess_move);
						}
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				// 上滑头部
				if (up_excess_move > 0) {
					scrollBy(0, -up_excess_move);
					invalidate();

					up_excess_move = 0;
				}
				// 下滑底部
				if (down_excess_move > 0) {
					scrollBy(0, down_excess_move);
					invalidate();

					down_excess_move = 0;
				}

			default:
				break;
			}
			// Every event, the up included, also goes to the gesture detector, which is what calls
			// onFling; its result is returned.
			return detector.onTouchEvent(event);
		} else {
			return true;
		}
	}

	/**
	 * With both children present, this disables touch, animates back to offset 0 and scrolls the
	 * web view to its top; touch stays disabled until disable is cleared. Otherwise it only
	 * re-enables touch.
	 */
	public void reset(boolean isHide) {
		if (webview == null || commentList == null) {
			disable = false;
		} else {
			if (webview != null) {
				disable = true;
				smoothScrollTo(-getScrollY());
				webview.scrollTo(0, 0);
				if (isHide && commentList != null) {
					commentList.setVisibility(View.GONE);
				}
			}

		}
	}

	public void setBottomMenu(View bottomMenu) {
		this.bottomMenu = bottomMenu;
	}

	public void setSysView(JhssWebView webview) {
		this.webview = webview;
	}

	/**
	 * The argument is a distance, not a target: it animates from the current offset by that many
	 * pixels over 500 ms, and computeScroll drives it after the invalidate.
	 */
	public void smoothScrollTo(int smoothScroll) {
		int oldY = this.getScrollY();
		mScroller.startScroll(0, oldY, 0, smoothScroll, 500);

		invalidate();
		
		if (null != bottomMenu) {
		//底部菜单也跟着移动
			bottomMenu.postInvalidate();
		}
		
	}

	public void smoothScrollToComment() {
		if (!(webview == null || commentList == null || mScroller == null)) {
			// Without network, it shows a notice and does nothing else.
			if (!PhoneUtils.isNetAvailable()) {
				ToastUtil.show(BaseApplication.application
						.getString(R.string.not_network_notice));
				return;
			}
			// The web view goes to its last screenful and the list to its first row, then the
			// container animates the rest: at offset 300 with height 1800, it moves 1500.
			webview.scrollTo(0, webview.getMeasuredHeight() - getHeight());
			commentList.setSelectionFromTop(0, 0);
			smoothScrollTo(getMaxScrollY() - getScrollY());
			// Setting the final Y makes the next touch down resync move to the list's position.
			mScroller.setFinalY(getMaxScrollY());
		}
	}
}
