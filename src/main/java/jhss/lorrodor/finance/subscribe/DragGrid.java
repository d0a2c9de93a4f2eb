/*
 * Implements a four-column channel grid whose items can be long-pressed and dragged, either to
 * reorder them or to drop them into a partner grid on the other side of a divider view. Each
 * ACTION_DOWN re-registers click and long-click listeners that capture the touch point. A long
 * click posts startDrag, which measures the last rows, hides the item and floats an enlarged
 * bitmap of it in a WindowManager overlay. onTouchEvent then moves the overlay and calls
 * reorderItems, which animates neighbours cell by cell and updates adapter data when the last
 * animation ends. On release, stopDrag compares the finger's screen Y with the divider's to decide
 * whether the channel moves to the partner's adapter.
 */
package jhss.lorrodor.finance.subscribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrara.base.util.ToastUtil;

import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.pojo.Channel;

/**
 * 可以拖拽的GridView
 */
public class DragGrid extends GridView {
	/**
	 * Cell the dragged item currently occupies during step animations; onTouchEvent ignores events
	 * while it is -1.
	 */
	private int mCurrentStepNo;// 拖动条目当前所在的position
	private final int mNumColumns = 4;// 每行的列数
	/**
	 * Position the dragged channel holds in the adapter data; it is updated only after the final
	 * step animation has called moveItem, and stopDrag reads the channel from it.
	 */
	private int mLastPosition;// 上一个选中的Position
	private ImageView mDragImageView = null;// 可拖拽的虚拟ImageView
	private ViewGroup mDragItemView = null;// 可拖拽的ItemView
	private WindowManager mWindowManager = null;// 手指拖动的时候显示的效果UI
	private WindowManager.LayoutParams mWindowLayoutParams = null;// 手指拖动的时候LayoutParms
	private int mItemOffsetX;// 绝对的left和离手指点中的位置的相对偏移量
	private int mItemOffsetY;// 绝对的top和离手指点中的位置的相对偏移量
	private boolean isDraged = false;// 是否拖动过
	/**
	 * Set to 24 by startDrag; used as the vertical reference for the last-row distances when no
	 * boundary top is known.
	 */
	private int location_y;// 离原始位置的偏移量
	/**
	 * Grid that receives a channel dropped across the divider or clicked; set by bindPartner and
	 * needed before any drag or click.
	 */
	DragGrid partnerGrid;// 拖动时的伙伴，用于显示拖动到那个GridView的风格
	/** 按下时的横坐标 */
	private int mExchangeStartPosition;
	/** 即将移动到的position */
	private int mTargetPosition;
	/** 动画中下一个要移动的条目position */
	private int mNextPosition;
	/**
	 * Window Y of the grid, computed once by setWindowHeight and added to item tops so the overlay
	 * lines up with the grid in window coordinates.
	 */
	private int navigatorTop;
	/**
	 * Screen Y of the latest touch event, compared by stopDrag with the divider's screen Y.
	 */
	int rawY;
	private int itemNum;
	private int row;
	private int rest;
	/**
	 * colBottom is the last position of the row before a partial last row, and colBottom2 the
	 * first position of the last row, with -1 meaning none; colTop and colTop2 hold those items'
	 * tops, or -1.
	 */
	private int colBottom = -1;
	private int colTop;
	private int colBottom2 = -1;
	private int colTop2;
	/** 是否正在做调整条目位置动画 */
	private boolean isAnimating = false;
	/** 最后一步移动动画的标识 */
	private String pendingAnimId;
	private OnEditStateListener onEditStateListener;
	private boolean ifItemClick = false;
	private boolean ifItemLongClick = false;
	/**
	 * When true the first item can't be long-pressed and reorderItems never targets position 0.
	 */
	private boolean isFixFirstItem=false;
	/**是否是我的频道界面*/
	private boolean isMyChannel=true;
	/**
	 * Divider view between the two grids, set by bindPartner; the local variable of the same name
	 * in startDrag shadows it.
	 */
	private View dragItemView;
	/**
	 * Half the width of the pressed item, measured in startDrag; the threshold for moving an item
	 * to the end of a partial last row.
	 */
	private int mHorizontalItemDistance;// 左右item的距离
	boolean longFlag = false;

	public void setLongFlag(boolean longFlag) {
		this.longFlag = longFlag;
	}

	public interface OnEditStateListener {
		void onEditStateChanged(boolean isEdit);
	}

	public void setOnEditStateListener(OnEditStateListener listener) {
		this.onEditStateListener = listener;
	}
	public DragGrid(Context context) {
		super(context);

	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFirstAble(boolean canable) {
		this.isFixFirstItem=canable;
	}

	public void setItemClickAble(boolean b) {
		ifItemClick = b;
	}

	public void setItemLongClickAble(boolean b) {
		ifItemLongClick = b;
	}

	/**
	 * Caches the grid's window Y only while navigatorTop is still below 1, pulling it up by 10 px
	 * when above 15: a top of 200 gives 190, a top of 12 stays 12.
	 */
	public void setWindowHeight(AdapterView<?> gridView) {
		if (navigatorTop < 1) {
			int[] local = new int[2];
			gridView.getLocationInWindow(local);
			navigatorTop = local[1];
			if (navigatorTop > 15) {
				navigatorTop = local[1] - 10;
			}
		}
	}

	/**
	 * 移除拖动条目前的视觉效果
	 */
	private void removeDraggingView() {
		// Skips removal when no overlay exists, so repeated calls only detach the image once.
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
	}

	/**
	 * 根据用户触屏时的点下的位置选择点下的子条目 条目拖动时条目样式的处理
	 * 
	 * @param itemView
	 *            点下的子条目
	 * @param downX
	 *            手指按下的横坐标
	 * @param downY
	 *            手指按下的纵坐标
	 */
	private void createDraggingView(ViewGroup itemView, int downX, int downY) {
		// Clears any earlier overlay first so at most one floating image is attached to the
		// window.
		removeDraggingView();
		mDragItemView = itemView;
		// Depends on startDrag having enabled this view's drawing cache; the overlay shows this
		// bitmap.
		Bitmap bm = mDragItemView.getDrawingCache();
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowLayoutParams.x = mDragItemView.getLeft();
		// Item tops are relative to the grid, so navigatorTop converts them into window
		// coordinates.
		mWindowLayoutParams.y = mDragItemView.getTop() + navigatorTop;
		double rate = 1.2;// 放大倍率
		// The 1.2 factor enlarges the floating copy: a 100x80 bitmap becomes a 120x96 window.
		int width = (int) (bm.getWidth() * rate);
		int height = (int) (bm.getHeight() * rate);
		mWindowLayoutParams.height = height;
		mWindowLayoutParams.width = width;
		// The overlay is neither touchable nor focusable, so touch events keep reaching this grid
		// during the drag.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;// 半透明
		mWindowLayoutParams.windowAnimations = 0;// windows窗口动画效果：0为无
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		mWindowManager = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		mWindowManager.addView(iv, mWindowLayoutParams);
		mDragImageView = iv;
	}

	private void exitEditModeExternal() {
		// Turns the adapter's delete mode off while dragging; stopDrag turns it back on.
		ChannelAdapter adapter = (ChannelAdapter) this.getAdapter();
		adapter.setDelMode(false);
	}

	/**
	 * 处理手指离开时的相应，拖到另一个GridView时移动频道
	 */
	private void stopDrag(int downX, int downY) {
		// For the my-channels grid a drop below the divider's screen Y counts as leaving the grid;
		// for the other grid, a drop above it.
		boolean inOtherGrid = false;
		ChannelAdapter adapter = (ChannelAdapter) this.getAdapter();
		int[] temp = new int[] { 0, 0 };
		dragItemView.getLocationOnScreen(temp);
		if (isMyChannel) {
			if (rawY > temp[1]) {
				inOtherGrid = true;
			}
		} else {
			if (rawY < temp[1]) {
				inOtherGrid = true;
			}
		}
		if (inOtherGrid) {
			Log.e("ddd", "DDDDDDDDDDDDDD");
			adapter.setDragging(true);
			if (isMyChannel) {
				// Keeps at least five of my channels: the drop is refused with a toast, delete
				// mode is restored and the current list is saved before returning.
				if (adapter.getCount() <= 5) {
					ToastUtil.show("最少保留5个频道");
					adapter.setDelMode(true);
					adapter.notifyDataSetChanged();
					UserDataManager.getInstance().saveChannels(
							adapter.getChannels());
					return;
				}
			}
			ChannelAdapter fadapter = (ChannelAdapter) partnerGrid.getAdapter();
			// Clearing pendingAnimId stops a still-running step animation from calling moveItem
			// after the channel has left this adapter.
			pendingAnimId = null;
			// The channel is read at mLastPosition before removeChannel, since removal shifts
			// later positions.
			fadapter.addChannel((Channel) adapter.getItem(mLastPosition));
			adapter.removeChannel(mLastPosition);
		}
		// Runs both when the channel stayed in this grid and after a transfer, restoring delete
		// mode.
		adapter.setDelMode(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 处理手指移动引起的的的相应
	 */
	private void onDrag(int x, int y) {
		if (mDragImageView != null && mDragItemView != null) {
			float alpha = 0.9f;
			mWindowLayoutParams.alpha = alpha;
			// Horizontally follows the finger's travel since touch-down, starting from the pressed
			// item's left edge; vertically tracks touch Y minus 24, shifted into window
			// coordinates by navigatorTop.
			mWindowLayoutParams.x = (x - mExchangeStartPosition)
					- mItemOffsetX + mDragItemView.getLeft();// mDragItemView的left值是点击时条目的left值
			mWindowLayoutParams.y = navigatorTop + y - 24;
			mWindowManager.updateViewLayout(mDragImageView,
					mWindowLayoutParams); // 时时移动
		}
	}

	/**
	 * Deltas are multiples of the view's own size, so deltax -1 slides an item one cell left;
	 * fillAfter keeps it at the end spot after the 300 ms run.
	 */
	public Animation createMoveAnimation(float deltax, float deltay) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				deltax, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, deltay);
		translateAnimation.setFillAfter(true);
		// 动画持续时间，单位是毫秒
		translateAnimation.setDuration(300);
		return translateAnimation;
	}

	public synchronized void startDrag( AdapterView<?> parent,int drag_position, int downX,
			int downY) {
		mExchangeStartPosition = downX;
		location_y = 24;
		setWindowHeight(parent);
		// Also primes the partner grid's own navigatorTop.
		partnerGrid.setWindowHeight(partnerGrid);
		mTargetPosition = drag_position;
		mCurrentStepNo = drag_position;
		mLastPosition = drag_position;
		if (mCurrentStepNo == -1) {
		}
		// Child indices cover only the visible items, so the adapter position is offset by the
		// first visible position.
		ViewGroup dragItemView = (ViewGroup) getChildAt(mCurrentStepNo
				- getFirstVisiblePosition());
		// Last-row geometry is computed only while isDraged is false. With 10 items, row becomes 3
		// and rest 2: colBottom = 10-1-2 = 7 (end of the second row) and colBottom2 = 2*4 = 8
		// (start of the last row). With 8 items rest is 0, so colBottom2 = 4 and colBottom is
		// reset to -1; with 9 items rest is 1, so colBottom2 stays -1.
		if (!isDraged) {
			mHorizontalItemDistance = dragItemView.getWidth() / 2;// 左右item的距离
			itemNum = this.getCount();
			int temp = itemNum;
			row = temp / mNumColumns;
			rest = temp % mNumColumns;
			if (rest != 0) {
				row++;
			}
			int temps = temp - 1 - rest;
			colBottom = temps;
			colBottom2 = -1;
			if (rest != 1) {
				int temp2 = (row - 1) * mNumColumns;
				colBottom2 = temp2;
			}
			if (rest == 0 || row == 1) {
				colBottom = -1;
			}
			isDraged = true;
		}
		// A top is read only when the boundary item exists as a child and is not the dragged item;
		// otherwise -1 makes reorderItems fall back to location_y.
		if (colBottom != mCurrentStepNo && colBottom > -1
				&& colBottom < parent.getChildCount()) {
			View dragItemView2 = parent.getChildAt(colBottom);
			colTop = dragItemView2.getTop();// 最后一行第一条目的top值
		} else {
			colTop = -1;
		}
		if (colBottom2 != mCurrentStepNo && colBottom2 > -1
				&& colBottom2 < parent.getChildCount()) {
			View dragItemView3 = getChildAt(colBottom2);
			colTop2 = dragItemView3.getTop();// 最后一行第一条目的top值
		} else {
			colTop2 = -1;
		}
		// Must precede createDraggingView, which takes its bitmap from this cache.
		dragItemView.setDrawingCacheEnabled(true); // 开启绘图缓存，用于生成拖动时的图像
		// 根据点下的item 的视觉情况，加一个可拖拽的虚拟的ImageView
		createDraggingView(dragItemView, downX, downY);
		exitEditModeExternal();
		// The real item is hidden so only the floating copy shows; onTouchEvent starts handling
		// moves once mDragImageView is set.
		dragItemView.setVisibility(INVISIBLE);
		isAnimating = false;
	}
	/**
	 * line is the divider whose screen Y decides in stopDrag whether a drop left the grid;
	 * myChannel picks which side counts as the other grid and enables reorder animations.
	 */
	public void bindPartner(DragGrid grid,View line,boolean myChannel){
		partnerGrid = grid;
		dragItemView = line;
		this.isMyChannel=myChannel;
	}
	public void persistChannels(ChannelAdapter adapter){
		UserDataManager.getInstance().saveChannels(adapter.getChannels());
	}
		/**
		 * Runs on every ACTION_DOWN so the listeners capture that touch's coordinates, which the
		 * long click later passes to startDrag as the drag origin.
		 */
		public boolean setupListeners(final MotionEvent event) {
			// 手指按下的横纵坐标
			final int down_x = (int) event.getX();
			final int down_y = (int) event.getY();
			this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(final AdapterView<?> parent,
						final View view, final int position, long id) {
					if (!ifItemLongClick) {
						return false;
					}
					// Returning false leaves the pinned first item to normal click handling.
					if (isFixFirstItem && position == 0) {
						return false;
					}
					if(isMyChannel){
						if (onEditStateListener != null) {
							onEditStateListener.onEditStateChanged(true);
						}						
					}
					// A zero delay still defers startDrag until after this callback returns, on
					// the next turn of the message loop.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							startDrag(parent,position, down_x, down_y);
						}
					}, 0);
					return true;
				}
			});
			this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The first of my channels can't be moved by clicking.
					if (position == 0&&isMyChannel) {
						return;
					}
					if(!ifItemClick){
						return;
					}
					ChannelAdapter adapter = (ChannelAdapter) DragGrid.this.getAdapter();
					if(isMyChannel){
						// A click moves the channel to the partner grid, except when my channels
						// is down to five.
						if (adapter.getCount() <= 5) {
							ToastUtil.show("最少保留5个频道");
							return;
						}					
					}
					ChannelAdapter fadapter = (ChannelAdapter) partnerGrid.getAdapter();
					fadapter.addChannel((Channel) adapter.getItem(position));
					adapter.removeChannel(position);
				}
			});
			return super.onInterceptTouchEvent(event);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				return setupListeners(event);
			}
			return super.onInterceptTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Drag handling runs only after startDrag has created the overlay.
			if (mDragImageView != null && mCurrentStepNo != -1) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				rawY = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 手指按下时
				case MotionEvent.ACTION_MOVE: // 手指拖动时
					if (!isDraged) {
						mItemOffsetX = x - this.mExchangeStartPosition;
						mItemOffsetY = y - this.location_y;
						isDraged = true;
					}
					onDrag(x, y);
					// Skipped while a step animation runs, so items get no new animations
					// mid-move.
					if (isAnimating == false) {
						reorderItems(x, y);
					}

					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: // 手指放开时
					// The overlay is removed before stopDrag so it is gone even when stopDrag
					// returns early on the five-channel limit.
					removeDraggingView(); // 删除摄影视图
					isDraged = false;
					stopDrag(x, y); // 停止拖动
					break;
				default:
					break;
				}
			}
			return super.onTouchEvent(event);
		}

		/**
		 * 根据拖动的坐标找到目标条目position，并用动画逐格移动其间的条目
		 */
		public void reorderItems(int x, int y) {
			// A point to the right of the last item and below its top counts as the last position.
			int pointToPosition = pointToPosition(x, y);
			if (pointToPosition == AdapterView.INVALID_POSITION
					&& y > getChildAt(getAdapter().getCount() - 1).getTop()
					&& x > getChildAt(getAdapter().getCount() - 1).getRight()) {
				pointToPosition = getAdapter().getCount() - 1;
			}

			int colTop_temp = y - location_y;
			int colTop2_temp = y - location_y;
			// With a known boundary top, the distance is the finger's depth below that item minus
			// half an item width: y 500, top 400 and half width 60 give 40, under the 60
			// threshold.
			if (colTop != -1) {
				colTop_temp = y - colTop - mHorizontalItemDistance;
			}
			if (colTop2 != -1) {
				colTop2_temp = y - colTop2 - mHorizontalItemDistance;
			}
			if (isFixFirstItem) {
				if (pointToPosition == 0) {
					pointToPosition = 1;
				}
			}
			// Over no item or over its own cell, the dragged item targets the end only when it is
			// a boundary item and the finger is far enough down.
			if (pointToPosition == AdapterView.INVALID_POSITION
					|| pointToPosition == mCurrentStepNo) {// 该点在同一条目内，或不在条目内 、
				if (colBottom != -1) {// 如果最后一行前有空格(最后一行不满时)
					if (mCurrentStepNo == colBottom) {
						if (colTop_temp >= mHorizontalItemDistance) {
							mTargetPosition = itemNum - 1;// 设置拖动的目标位置为最后一个位置
						}
					}
				}
				if (colBottom2 != -1) {
					if (mCurrentStepNo == colBottom2) {
						if (colTop2_temp >= mHorizontalItemDistance) {
							mTargetPosition = itemNum - 1;// 设置拖动的目标位置为最后一个位置
						}
					}
				}
			} else {
				mTargetPosition = pointToPosition;
			}
			// 以下是用来确定拖动条目的移动情况的
			if (mCurrentStepNo != mLastPosition) {
				// Steps always start from the data position, which moveItem may have advanced
				// after earlier steps.
				mCurrentStepNo = mLastPosition;
			}
			int moveStepNo = mTargetPosition - mCurrentStepNo;
			if (mCurrentStepNo != mLastPosition
					&& mCurrentStepNo == mTargetPosition) {
				moveStepNo = 0;
			}
			if (moveStepNo != 0) {
				int stepCount = Math.abs(moveStepNo);
				// Each step moves one neighbour a cell toward the vacated slot. Dragging 2 to 5:
				// item 3 shifts left (-1,0), item 4 wraps to column 3 of the row above (3,-1),
				// item 5 shifts left (-1,0).
				for (int step = 0; step < stepCount; step++) {
					float deltaX;
					float deltaY;
					if (moveStepNo > 0) {
						mNextPosition = mCurrentStepNo + 1;
						deltaX = mCurrentStepNo / mNumColumns == mNextPosition / mNumColumns ? -1.0F : 3.0F;
						deltaY = mCurrentStepNo / mNumColumns == mNextPosition / mNumColumns ? 0.0F : -1.0F;
					} else {
						mNextPosition = mCurrentStepNo - 1;
						deltaX = mCurrentStepNo / mNumColumns == mNextPosition / mNumColumns ? 1.0F : -3.0F;
						deltaY = mCurrentStepNo / mNumColumns == mNextPosition / mNumColumns ? 0.0F : 1.0F;
					}
					// The position is used directly as a child index; only the my-channels grid
					// animates and advances, and only when that child exists.
					ViewGroup nextChild = (ViewGroup) getChildAt(mNextPosition);
					if (nextChild != null && isMyChannel) {
						Animation moveAnimation = createMoveAnimation(deltaX, deltaY);
						nextChild.startAnimation(moveAnimation);
						mCurrentStepNo = mNextPosition;
						if (mCurrentStepNo == mTargetPosition) {
							// Only the animation that reaches the target is remembered, so its end
							// triggers the data move.
							pendingAnimId = moveAnimation.toString();
						}
						final ChannelAdapter adapter = (ChannelAdapter) getAdapter();
						moveAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								// 最后一步动画结束时交换数据
								if (animation.toString().equalsIgnoreCase(pendingAnimId)) {
									// moveItem relocates the data from the original position to
									// the target; afterwards the data position equals the target
									// and reorders can resume.
									adapter.moveItem(mLastPosition,
											mTargetPosition, isMyChannel);
									mLastPosition = mTargetPosition;
									isAnimating = false;
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationStart(Animation animation) {
								// Blocks reorderItems from the first step's start until the final
								// animation's end clears it.
								isAnimating = true;
							}
						});
					}
				}
			}
		}

}
