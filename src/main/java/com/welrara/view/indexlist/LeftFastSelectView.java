/*
 * Draws a vertical strip of 27 index entries, A to Z plus a last entry shown as '#', and reports
 * which entry the finger is over. onMeasure stores the height that onTouchEvent uses to map a
 * touch to a cell. Each new cell under a DOWN or MOVE goes to the listener and becomes
 * lastReturnKey, which onDraw highlights. setSelectKey lets outside code move the highlight
 * without firing the listener, and makes the next touch report.
 */
package com.welrara.view.indexlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welrara.view.R;

public class LeftFastSelectView extends View {
    private static final String TAG = LeftFastSelectView.class.getSimpleName();

    public static final char OTHER_REPLACE_KEY = '#';

    /**
     * Default ARGB colours, replaced by the IndexList styled attributes when the layout gives
     * them.
     */
    private int COLOR_BACKGROUND = -2130706433, COLOR_FONT_SELECT = -13569793,
            COLOR_FONT_UNSELECT = -16224850;
    /**
     * The listener receives the last entry '_' for the bottom cell, while onDraw shows that cell
     * as OTHER_REPLACE_KEY.
     */
    private char[] SORTKEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_".toCharArray();

    /**
     * Starts as '#', which is not in SORTKEY, so nothing is highlighted at first and the first
     * touch always reports.
     */
    private char lastReturnKey = OTHER_REPLACE_KEY;
    private onFastSelectListener mFastSelectListener;

    private Paint mPaint;
    private boolean keyChanged = false;

    private int heightSize;
    private float textSize = 0;

    public interface onFastSelectListener {
        public void onFastKeyWordReturn(int index, char word);
    }

    public LeftFastSelectView(Context context) {
        this(context, null);
    }

    public LeftFastSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexList);
        COLOR_BACKGROUND = a.getColor(R.styleable.IndexList_fastBackground, COLOR_BACKGROUND);
        COLOR_FONT_SELECT = a.getColor(R.styleable.IndexList_fastTextSelectedColor,
                COLOR_FONT_SELECT);
        COLOR_FONT_UNSELECT = a.getColor(R.styleable.IndexList_fastTextColor,
                COLOR_FONT_UNSELECT);
        textSize = a.getDimension(R.styleable.IndexList_fastTextSize, dipToPixels(context, 11));
        a.recycle();
        init();
    }

    /**
     * Rounds to the nearest pixel: 11dp at density 1.5 gives 16.5 + 0.5, cast to 17.
     */
    public static int dipToPixels(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    private void drawSortKey(Canvas canvas, char index) {
        int height = getHeight();
        int width = getWidth();
        // Each entry gets an equal slice of the height, with its baseline at the bottom of the
        // slice; at 540px high the slice is 20, so 'A' sits at y 20 and the last entry at y 540.
        int singleHeight = height / SORTKEY.length;
        // The paint is built on the first draw only, so textSize is applied once.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setTextSize(textSize);
            mPaint.setAntiAlias(true);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        for (int i = 0; i < SORTKEY.length; i++) {
            char key = SORTKEY[i];
            mPaint.setColor(key == index ? COLOR_FONT_SELECT : COLOR_FONT_UNSELECT);
            if (key == '_') {
                canvas.drawText(String.valueOf(OTHER_REPLACE_KEY), width / 2, singleHeight * (i + 1), mPaint);
            } else {
                canvas.drawText(String.valueOf(key), width / 2, singleHeight * (i + 1), mPaint);
            }
        }
    }

    private void init() {
        if (getBackground() == null) {
            this.setBackgroundColor(COLOR_BACKGROUND);
        }
    }

    public void addFastSelectListener(onFastSelectListener listener) {
        this.mFastSelectListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSortKey(canvas, lastReturnKey);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Kept for onTouchEvent; the spec sizes are used as given, whatever the measure mode.
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The cast applies to getY() before the multiply. With heightSize 540, y 105.7
                // gives 105 * 27 / 540 = 5, which is 'F'. Touches above or below the strip fall
                // outside 0 to 26 and are ignored.
                int cur = (int) event.getY() * SORTKEY.length / heightSize;
                if (cur >= 0 && cur < SORTKEY.length) {
                    char word = SORTKEY[cur];
                    Log.i(TAG, "Return key:" + word);
                    // After a setSelectKey call the next DOWN/MOVE reports once, even on the
                    // same key.
                    if (word != lastReturnKey || keyChanged) {
                        if (mFastSelectListener != null) {
                            mFastSelectListener.onFastKeyWordReturn(cur, word);
                        }
                        lastReturnKey = word;
                        keyChanged = false;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true for every action keeps the whole gesture, UP included, on this view.
        return true;
    }

    public void setSelectKey(char selected) {
        // Only a real change redraws, but keyChanged is set either way.
        if (selected != lastReturnKey) {
            lastReturnKey = selected;
            invalidate();
        }
        keyChanged = true;
    }
}
