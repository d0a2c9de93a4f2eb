/*
 * Draws a 3×3 pad and turns a finger drag into a string of node digits. Touch events fill path and
 * trigger redraws. onDraw paints the nodes, the lines between chosen nodes and a line to the
 * finger. Lifting the finger hands the finished path to the callback once. The caller can colour
 * the path and schedule its clearing through clearRunnable.
 */
package jhss.lorrodor.finance.gesturepwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The gesture lock's 3×3 pad. Nodes are numbered "1".."9" row by row, and a finger drawn across
 * them gives their path. When setting, the path goes to onGestureEvent; when verifying, it is
 * compared with the stored pattern: thanForShow on a match, onGestureCountError otherwise.
 */
public class GestureDrawView extends View {

	public interface GestureCallback {
		void onGestureEvent(String path);

		void onGestureCountError();

		void thanForShow();
	}

	/**
	 * The resting colour, restored each time clearRunnable runs.
	 */
	private static final int NORMAL_COLOR = Color.rgb(0x2a, 0x6a, 0xb8);

	private final boolean verify;
	private final String storedPath;
	private final GestureCallback callback;
	/**
	 * Holds each chosen node's digit at most once, in the order reached; onTouchEvent and onDraw
	 * both read it.
	 */
	private final StringBuilder path = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color = NORMAL_COLOR;
	private float fingerX, fingerY;
	private boolean drawing;

	/**
	 * Shared by clearDelayed and ACTION_DOWN, so a pending clear can be cancelled by reference.
	 */
	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			path.setLength(0);
			color = NORMAL_COLOR;
			invalidate();
		}
	};

	public GestureDrawView(Context context, boolean verify, String storedPath, GestureCallback callback) {
		super(context);
		this.verify = verify;
		this.storedPath = storedPath;
		this.callback = callback;
		paint.setStrokeWidth(6);
	}

	/** Clears the drawn path after the delay (ms). */
	public void clearDelayed(long delay) {
		// Dropping an earlier post first means only the latest delay clears the pad.
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, delay);
	}

	/** The colour of the drawn path until it is cleared. */
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	/**
	 * Node index 0..8 maps column to node % 3 and row to node / 3. For node 5 on a 300×300 view,
	 * the column is 2 and the row is 1, giving a centre of (250, 150).
	 */
	private float centerX(int node) {
		return (node % 3 + 0.5f) * getWidth() / 3;
	}

	private float centerY(int node) {
		return (node / 3 + 0.5f) * getHeight() / 3;
	}

	private float radius() {
		// A tenth of the shorter side. The hit test uses 1.5 times this, so on a 300-wide view a
		// node is taken within 45 px of its centre.
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	/**
	 * Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture coming
	 * to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		// A new touch cancels any pending clear and empties the pad at once, so the new pattern
		// starts from nothing in the normal colour.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallbacks(clearRunnable);
			clearRunnable.run();
			drawing = true;
		}
		// Each event tests every node against the current finger point. A digit already in path is
		// skipped, so repeating a node adds nothing.
		for (int node = 0; node < 9; node++) {
			String name = String.valueOf(node + 1);
			if (Math.hypot(fingerX - centerX(node), fingerY - centerY(node)) < radius() * 1.5
					&& path.indexOf(name) < 0) {
				path.append(name);
			}
		}
		// The drawing flag limits the result to one callback per gesture that began with
		// ACTION_DOWN; an empty path gives no callback at all.
		if (event.getAction() == MotionEvent.ACTION_UP && drawing) {
			drawing = false;
			String drawn = path.toString();
			if (drawn.length() > 0) {
				if (!verify) {
					callback.onGestureEvent(drawn);
				} else if (drawn.equals(storedPath)) {
					callback.thanForShow();
				} else {
					callback.onGestureCountError();
				}
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int node = 0; node < 9; node++) {
			boolean selected = path.indexOf(String.valueOf(node + 1)) >= 0;
			paint.setColor(selected ? color : Color.LTGRAY);
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(centerX(node), centerY(node), radius(), paint);
		}
		paint.setColor(color);
		for (int i = 1; i < path.length(); i++) {
			// Subtracting '1' turns the digits "1".."9" back into node indexes 0..8 for the centre
			// helpers.
			int from = path.charAt(i - 1) - '1', to = path.charAt(i) - '1';
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		// While the finger is down, a free line runs from the last chosen node to the finger.
		if (drawing && path.length() > 0) {
			int last = path.charAt(path.length() - 1) - '1';
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
	}
}
