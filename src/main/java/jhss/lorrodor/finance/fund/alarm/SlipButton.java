/*
 * Toggle switch drawn from three bitmaps: an on background, an off background and a slider. Touch
 * events update currentX and touching, then invalidate, and onDraw reads those fields to choose
 * the background and place the slider. On release the state goes to whichever edge is nearer the
 * finger, and the listener is called only if the state changed. The view's size is fixed to the on
 * bitmap.
 */
package jhss.lorrodor.finance.fund.alarm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;

public class SlipButton extends View implements View.OnTouchListener {
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap sliderBitmap;
	private Rect rightRect;
	private Rect leftRect;
	private float currentX;
	private float downX;
	private boolean touching = false;
	private boolean switchState = false;
	private List<OnSwitchListener> listeners = new ArrayList<SlipButton.OnSwitchListener>(); // 设置监听器，当开关状态发生变化时，触发监听器
	Matrix matrix = new Matrix();
	Paint paint = new Paint();

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The drawable is rendered at its intrinsic size, so it must report a positive width and
	 * height, because createBitmap rejects sizes that are zero or below. Opaque drawables get the
	 * smaller RGB_565 format, and all others keep alpha with ARGB_8888.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private void init() {
		loadBitmaps(R.drawable.open_shape, R.drawable.close_shape, R.drawable.slip_button);
		setOnTouchListener(this);
	}

	public void loadBitmaps(int onShapeResID, int offShapeResID, int sliderResID) {
		Resources res = getResources();
		onBitmap = toBitmap(res.getDrawable(onShapeResID));
		offBitmap = toBitmap(res.getDrawable(offShapeResID));
		sliderBitmap = toBitmap(res.getDrawable(sliderResID));
		// These are the slider's rest positions. With a background 100 wide and a slider 40 wide,
		// the right rect starts at 60 and the left rect at 0.
		rightRect = new Rect(offBitmap.getWidth() - sliderBitmap.getWidth(), 0, offBitmap.getWidth(),
				sliderBitmap.getHeight());
		leftRect = new Rect(0, 0, sliderBitmap.getWidth(), sliderBitmap.getHeight());
	}

	public void updateSwitchState(boolean newSwitchState) {
		switchState = newSwitchState;
		invalidate();
	}

	public boolean getSwitchState() {
		return switchState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first background follows the last finger x, which stays stored after release, so
		// when not touching the state branch below draws the state's background over it.
		if (currentX < (onBitmap.getWidth() / 2)) {
			canvas.drawBitmap(offBitmap, matrix, paint); // 画出关闭时的background
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint); // 画出打开时的background
		}
		float newLeft;
		if (touching) { // 是否正在触摸
			// While dragging, the slider is centred on the finger. With width 100 and slider 40, a
			// finger at x=70 gives left 50, and past x=100 gives 60; the clamp below keeps left
			// within 0..60.
			if ((currentX > onBitmap.getWidth())) {
				newLeft = onBitmap.getWidth() - sliderBitmap.getWidth();
			} else {
				newLeft = currentX - (sliderBitmap.getWidth() / 2);
			}
		} else {
			if (switchState) {
				newLeft = rightRect.left;
				canvas.drawBitmap(onBitmap, matrix, paint); // 画出打开时的状态
			} else {
				newLeft = leftRect.left;
				canvas.drawBitmap(offBitmap, matrix, paint); // 画出关闭时的状态
			}
		}
		if (newLeft < 0) {
			newLeft = 0;
		} else if (newLeft > (onBitmap.getWidth() - sliderBitmap.getWidth())) {
			newLeft = onBitmap.getWidth() - sliderBitmap.getWidth(); // 防止滑块出边界
		}
		// 画出滑快
		canvas.drawBitmap(sliderBitmap, newLeft, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = onBitmap.getWidth();
		int height = onBitmap.getHeight();
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A plain tap clears touching, so the slider is drawn at its rest position. The start
			// point is stored only when the press falls inside the bitmap.
			touching = false;
			// 只在按下点位于开关范围内时记录起点
			if (!(event.getX() > onBitmap.getWidth()) && !(event.getY() > onBitmap.getHeight())) {
				downX = event.getX();
				currentX = downX;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			touching = true;
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			touching = false;
			boolean lastState = switchState; // 上次的开关状态。
			// The state depends on the release x, not on currentX. With width 100, a release at
			// x=60 is 60 from the left edge and 40 from the right edge, so the switch turns on; at
			// x=50 the distances tie and it stays off.
			if (Math.abs(event.getX() - 0) > Math.abs(event.getX() - onBitmap.getWidth())) {
				switchState = true; // 根据松开时，滑块的位置，设置开关状态
			} else {
				switchState = false;
			}
			// 只有当开关状态重回调监听器
			if (listeners != null && lastState != switchState) {
				for (OnSwitchListener listener : listeners) {
					listener.onSwitchChanged(switchState);
				}
			}
			break;
		default:
			break;
		}
		invalidate();
		// Returning true consumes every event, so move and up events keep arriving after the down.
		return true;
	}

	/**
	 * The list is cleared first, so through this method only the newest listener is kept.
	 */
	public void setOnSwitchListener(OnSwitchListener l) {
		listeners.clear();
		listeners.add(l);
	}

	/**
	 * Unlike updateSwitchState, this setter does not invalidate, so the change shows only at the
	 * next redraw. Neither setter calls the listener.
	 */
	public void setSwitchState(boolean switchState) {
		this.switchState = switchState;
	}

	public interface OnSwitchListener {
		void onSwitchChanged(boolean switchState);
	}
}
