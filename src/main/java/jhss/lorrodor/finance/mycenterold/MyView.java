/*
 * Draws a ten-column line chart of signed values around a horizontal midline, filling red between
 * the line and the midline where points lie above it and green where they lie below, with a marker
 * on one selected column. setData must come first: each onDraw rescales values into pixelY, and
 * drawChart then paints ten columns starting at data index scrollIndex. Touch input shares
 * scrollIndex, scrollBase and selectedIndex with drawing. A plain horizontal drag shifts the
 * window by whole columns. After a long press, the selection follows the finger instead, and the
 * window stays where it was. getIndex reports the data index under the marker.
 */
package jhss.lorrodor.finance.mycenterold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.welrara.base.util.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyView extends View {
    float crossX;
    /**
     * Window start at the moment of a long press; it is restored on each move so the window stays
     * put while the selection follows the finger.
     */
    int savedScrollIndex = 0;
    private Runnable longPressRunnable;
    float curDist;
    float prevDist;
    /**
     * Whole columns moved in the last gesture, recorded when the finger lifts.
     */
    int scrollDelta = 0;
    /**
     * Window start committed at the end of the previous gesture. A drag moves the window relative
     * to this value.
     */
    int scrollBase = 0;
    MyViewListener myViewListener;
    Paint axisPaint;
    Path redAreaPath;
    Path greenAreaPath;
    Path markerPath;
    /**
     * Outline points keyed by x. negativePoints gets points above the midline, which are positive
     * values with smaller y, and positivePoints gets those below. A TreeMap returns them in
     * ascending x, so the fill outline runs left to right.
     */
    TreeMap<Float, Float> negativePoints, positivePoints;
    HashMap<Float, Float> pointsMap, pointsCopy;

    /**
     * 颜色分类
     */
    int trend;
    boolean longPressed = false;
    /**
     * True while a long press is active and the finger has not yet moved 10 dp; while it is true,
     * move events change nothing.
     */
    boolean selectionMode = false;

    int downX, downY, moveDx;

    /**
     * Pixel width of one column: the screen width divided by ten. It is set in onDraw, so the
     * touch code depends on at least one draw having happened.
     */
    int columnWidth;
    List<HashMap<Float, Float>> history;
    int viewWidth, viewHeight;
    /**
     * Screen y of each value, rebuilt on every draw. The index matches values.
     */
    float[] pixelY = new float[1];
    private OnDrawCompleteListener onDrawCompleteListener;

    /**
     * 横坐标显示名称
     */
    private String[] labels = new String[30];

    float[] values;
    int count;
    Paint linePaint;

    public MyView(Context context) {
        super(context);
        initPaints();
    }

    Path linePath;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private Paint labelPaint;

    /**
     * Column of the marker inside the visible window, from 0 to 9, or up to count - 1 when there
     * are fewer than ten values.
     */
    int selectedIndex = 9;
    /**
     * First data index shown in the leftmost column.
     */
    int scrollIndex;
    Paint ringPaint;

    /**
     * Y of the zero line: half the view height.
     */
    int midline;

    Paint markerLinePaint;

    /**
     * Column start sits at x = columnWidth * start + 35 and shows data index i, which begins at
     * the scrollIndex passed in and advances once per column. It builds the polyline and the two
     * fill outlines, then the marker. All Paths and point maps are cleared at the first column, so
     * each draw starts fresh.
     */
    private void drawChart(int i, Canvas canvas) {
        int prevCol = -1;
        linePath.reset();
        redAreaPath.reset();
        greenAreaPath.reset();
        markerPath.reset();
        int start = 0;
        // Ten columns are always drawn. i stops advancing at the last label, so any later columns
        // repeat that final index.
        for (start = 0; start < 10; start++) {
            canvas.drawLine(columnWidth * start + 35, 0, columnWidth * start
                    + 35, viewHeight - 40, labelPaint);
            canvas.drawText(labels[i], columnWidth * start + 31, viewHeight - 15,
                    labelPaint);
            if (start == 0) {
                pointsMap.clear();
                pointsCopy.clear();
                negativePoints.clear();
                positivePoints.clear();
                // The first column resets the point maps and starts the line. classify also places
                // this point in the fill map for its side.
                linePath.moveTo(columnWidth * start + 35, pixelY[i]);
                prevCol = classify(i, start);
                pointsMap.put(start * columnWidth + 35f, pixelY[i]);
            } else {
                linePath.lineTo(columnWidth * start + 35, pixelY[i]);
                // The growing path is drawn again each column, so the final draw shows the whole
                // line.
                canvas.drawPath(linePath, linePaint);
                // classify also stores the point in its side's map keyed by x. Repeated calls for
                // the same column overwrite the entry and never add a duplicate.
                if (prevCol != -1 && prevCol == classify(i, start)) {
                    pointsMap.put(start * columnWidth + 35f, pixelY[i]);
                    prevCol = classify(i, start);
                } else if (prevCol != -1 && prevCol != classify(i, start)) {
                    curDist = Math.abs(pixelY[i] - midline);
                    prevDist = Math.abs(pixelY[i - 1] - midline);
                    // x offset where the line crosses the midline
                    crossX = prevDist * columnWidth / (prevDist + curDist);
                    if (count < 10 && i == count) {
                        if (classify(i, start) == 1) {
                            negativePoints.put(start * columnWidth + 35f,
                                    pixelY[i]);
                        } else if (classify(i, start) == 2) {
                            positivePoints.put(start * columnWidth + 35f,
                                    pixelY[i]);
                        }
                    } else {
                        // The crossing point goes into both maps at midline height, so each fill
                        // ends exactly where the line crosses zero.
                        negativePoints.put((start - 1) * columnWidth + 35
                                + crossX, (float) (viewHeight / 2));
                        positivePoints.put((start - 1) * columnWidth + 35
                                + crossX, (float) (viewHeight / 2));
                    }
                    pointsMap.put(start * columnWidth + 35f, pixelY[i]);
                    prevCol = classify(i, start);
                }
            }
            if (i < labels.length - 1)
                i++;
        }
        boolean start1 = false;
        for (Map.Entry<Float, Float> entry : negativePoints.entrySet()) {
            Float key = entry.getKey();
            Float value = entry.getValue();

            if (!start1) {
                redAreaPath.moveTo(key, value);
                start1 = true;
            } else {
                redAreaPath.lineTo(key, value);
            }
        }
        Log.e("size===========", pointsMap.size() + "");
        // The outline closes down to the midline under the last drawn value and runs back to x =
        // 35. With count 4 and columnWidth 108, it drops at x = 3 * 108 + 35 = 359.
        if (count < 10) {
            redAreaPath.lineTo((count - 1) * columnWidth + 35, viewHeight / 2);
        } else {
            redAreaPath
                    .lineTo(columnWidth * 9 + 35, viewHeight / 2);
        }
        redAreaPath.lineTo(35, viewHeight / 2);
        redAreaPath.close();
        // The outline is always built, but it is filled only if some point lay above the midline.
        if (negativePoints.size() > 0) {
            Shader shader = new LinearGradient(0, 100, 0, viewHeight / 2,
                    new int[]{Color.RED,
                            Color.parseColor("#fdabab")}, new float[]{0.2f,
                    0.95f}, Shader.TileMode.MIRROR);
            redFillPaint.setShader(shader);
            canvas.drawPath(redAreaPath, redFillPaint);
        }
        boolean start2 = false;
        for (Map.Entry<Float, Float> entry : positivePoints.entrySet()) {
            Float key = entry.getKey();
            Float value = entry.getValue();

            if (!start2) {
                greenAreaPath.moveTo(key, value);
                start2 = true;
            } else {
                greenAreaPath.lineTo(key, value);
            }
        }
        if (positivePoints.size() > 0) {
            Shader shader = new LinearGradient(0, viewHeight / 2, 0, viewHeight - 20,
                    new int[]{Color.parseColor("#99f683"),
                            Color.parseColor("#30af14")}, new float[]{0f, 0.3f},
                    Shader.TileMode.MIRROR);
            if (count < 10) {
                greenAreaPath.lineTo((count - 1) * columnWidth + 35,
                        viewHeight / 2);
            } else {
                greenAreaPath.lineTo(columnWidth * 9 + 35,
                        viewHeight / 2);
            }
            greenAreaPath.lineTo(35, viewHeight / 2);
            greenAreaPath.close();
            greenFillPaint.setShader(shader);
            canvas.drawPath(greenAreaPath, greenFillPaint);
        }

        // A small triangle under the selected column: its tip is 15 px above the bottom edge and
        // its base is 40 px wide along the bottom.
        markerPath.moveTo(selectedIndex * columnWidth + 35, viewHeight - 15);
        markerPath.lineTo(selectedIndex * columnWidth + 15, viewHeight);
        markerPath.lineTo(selectedIndex * columnWidth + 55, viewHeight);
        markerPath.close();
        canvas.drawPath(markerPath, markerFillPaint);

        canvas.drawLine(selectedIndex * columnWidth + 35, 0, selectedIndex
                * columnWidth + 35, viewHeight - 15, markerLinePaint);
        // Three circles mark the selected value at pixelY[getIndex()]: a white disc of radius
        // 14.5, an inner dot of radius 7 and a ring of radius 15 around both.
        canvas.drawCircle(selectedIndex * columnWidth + 35,
                pixelY[scrollIndex + selectedIndex], 14.5f, whiteDotPaint);
        canvas.drawCircle(selectedIndex * columnWidth + 35,
                pixelY[scrollIndex + selectedIndex], 7, innerDotPaint);
        canvas.drawCircle(selectedIndex * columnWidth + 35,
                pixelY[scrollIndex + selectedIndex], 15, ringPaint);
        // Fires after every draw, so a listener can read getIndex once the new selection is on
        // screen.
        if (onDrawCompleteListener != null)
            onDrawCompleteListener.onDrawComplete();
    }

    /**
     * With more than ten values, the window jumps to the newest ten: count 25 gives scrollIndex
     * and scrollBase 15. With ten or fewer, both are left unchanged.
     */
    private void clampScroll() {
        if (count > 10) {
            scrollIndex = count - 10;
            scrollBase = scrollIndex;
        }
    }

    /**
     * Returns 1 when the point lies above the midline (smaller y), 2 when below and 0 when on it.
     * For 1 and 2 it also records the point at this column's x in the matching map.
     */
    public int classify(int i, int start) {
        if (pixelY[i] - midline < 0) {
            trend = 1;
            negativePoints.put(start * columnWidth + 35f, pixelY[i]);
        } else if (pixelY[i] - midline > 0) {
            trend = 2;
            positivePoints.put(start * columnWidth + 35f, pixelY[i]);
        } else
            trend = 0;
        return trend;
    }

    Paint redFillPaint;
    Paint greenFillPaint;
    Paint innerDotPaint;
    Paint whiteDotPaint;
    Paint markerFillPaint;

    /**
     * Both constructors call this, so every Paint, Path and map exists before the first draw.
     */
    public void initPaints() {

        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs once the long-press timeout passes without cancellation. It enters
                // selection mode and saves the window position, then selects the column under the
                // press point, clamped to the last value when there are fewer than ten.
                selectionMode = true;
                longPressed = true;
                savedScrollIndex = scrollIndex;
                selectedIndex = downX / columnWidth;
                if (count < 10 && selectedIndex > count - 1) {
                    selectedIndex = count - 1;
                }
                invalidate();
            }
        };
        negativePoints = new TreeMap<Float, Float>();
        pointsCopy = new HashMap<Float, Float>();
        positivePoints = new TreeMap<Float, Float>();
        pointsMap = new HashMap<Float, Float>();
        history = new ArrayList<HashMap<Float, Float>>();
        linePath = new Path();
        redAreaPath = new Path();
        greenAreaPath = new Path();
        labelPaint = new Paint();
        labelPaint.setColor(Color.LTGRAY);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#f9fafa"));
        linePaint.setStrokeWidth(3);
        axisPaint = new Paint();
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(3);
        redFillPaint = new Paint();
        redFillPaint.setColor(Color.RED);
        redFillPaint.setAntiAlias(true);
        redFillPaint.setStyle(Paint.Style.FILL);
        greenFillPaint = new Paint();
        greenFillPaint.setColor(Color.GREEN);
        greenFillPaint.setAntiAlias(true);
        greenFillPaint.setStyle(Paint.Style.FILL);
        innerDotPaint = new Paint();
        innerDotPaint.setColor(Color.RED);
        innerDotPaint.setAntiAlias(true);
        innerDotPaint.setStyle(Paint.Style.FILL);
        ringPaint = new Paint();
        ringPaint.setColor(Color.RED);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        whiteDotPaint = new Paint();
        whiteDotPaint.setColor(Color.parseColor("#f9fafa"));
        whiteDotPaint.setAntiAlias(true);
        whiteDotPaint.setStyle(Paint.Style.FILL);
        markerLinePaint = new Paint();
        markerLinePaint.setColor(Color.parseColor("#f07533"));
        markerLinePaint.setAntiAlias(true);
        markerLinePaint.setStyle(Paint.Style.STROKE);
        markerPath = new Path();
        markerFillPaint = new Paint();
        markerFillPaint.setColor(Color.parseColor("#f07533"));
        markerFillPaint.setAntiAlias(true);
        markerFillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化数据
     */
    public void setData(float[] values, String[] labels, int count) {
        // Selection defaults to the last visible column: count 4 gives 3, and count 30 gives 9.
        // Count 0 leaves the old selection. clampScroll then moves to the newest ten values.
        // Nothing here requests a redraw.
        this.count = count;
        this.labels = labels;
        this.values = values;
        if (count != 0) {
            if (count < 10) {
                selectedIndex = count - 1;
            } else {
                selectedIndex = 9;
            }
        }
        clampScroll();
    }

    /**
     * Returns the window to the oldest values. setData moves it to the newest, so this call must
     * follow setData to take effect.
     */
    public void resetScroll() {
        this.scrollIndex = 0;
        scrollBase = 0;
    }

    /**
     * Data index under the marker. For example, scrollIndex 15 and selectedIndex 9 give 24.
     */
    public int getIndex() {
        return scrollIndex + selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values != null) {
            // Values are rescaled on every draw, so a change of view size takes effect on the next
            // frame.
            pixelY = new float[values.length];
            viewWidth = getWidth();
            viewHeight = getHeight();
            midline = viewHeight / 2;
            float max = Math.abs(values[0]);
            for (int i = 1; i < values.length; i += 1) {
                if (Math.abs(values[i]) > max) {
                    max = Math.abs(values[i]);
                }
            }
            // Distance from the midline grows in proportion to |value| / max, with a 22 px margin
            // at the edges. For height 400 and max 50: value 25 maps to 200 - 178 / 2 = 111, and
            // -50 maps to 378. A zero value gives max / 0 = Infinity in float, so 178 / Infinity =
            // 0 puts it on the midline. The max == 0 case avoids 0 / 0.
            for (int i = 0; i < values.length; i += 1) {
                if (max == 0) {
                    pixelY[i] = midline;
                } else if (values[i] > 0) {
                    pixelY[i] = midline - (viewHeight / 2 - 22)
                            / ((float) (max / values[i]));
                } else
                    pixelY[i] = midline + (viewHeight / 2 - 22)
                            / ((float) (max / Math.abs(values[i])));
            }
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Column width comes from the display width, not from the view's own width. A 1080 px
            // screen gives 108, so the columns run from x = 35 to 1007.
            columnWidth = dm.widthPixels / 10;
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTextSize(22);
            canvas.drawColor(Color.parseColor("#f9fafa"));
            // The zero axis spans exactly the ten column positions.
            canvas.drawLine(35, viewHeight / 2, columnWidth * 9 + 35, viewHeight / 2, axisPaint);
            drawChart(scrollIndex, canvas);
        }
    }

    /**
     * A drag scrolls by whole columns counted from scrollBase. A long press hands the same moves
     * to column selection instead. Returning true claims the gesture, so the later move and up
     * events arrive here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                selectionMode = false;
                Log.e("down=======", downX + "====" + downY + "===");
                // A long-press check is scheduled on every down. Up, cancel or a move of more than
                // 10 dp removes it.
                postDelayed(longPressRunnable,
                        ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                int i = (int) event.getX();
                int i2 = (int) event.getY();
                Log.e("move=======", i + "====" + i2 + "===");
                moveDx = i - downX;
                if (!longPressed) {
                    // Before a long press, moves within 10 dp are ignored, so finger jitter does
                    // not cancel the press or scroll.
                    if (Math.abs(moveDx) > PhoneUtils.DipToPixels(10)) {
                        removeCallbacks(longPressRunnable);
                        selectionMode = false;
                    } else
                        break;
                } else {
                    if (Math.abs(moveDx) > PhoneUtils.DipToPixels(10)) {
                        selectionMode = false;
                    }
                }
                if (!selectionMode) {
                    // Whole columns dragged so far. For example, 250 px with columnWidth 108 gives
                    // 2.
                    scrollIndex = Math.abs(moveDx) / columnWidth;
                }
                if (moveDx < 0) {
                    if (longPressed) {
                        if (!selectionMode) {
                            selectedIndex = i / columnWidth;
                            if (count <= 10 && selectedIndex > count - 1) {
                                selectedIndex = count - 1;
                            }
                            scrollIndex = savedScrollIndex;
                            invalidate();
                        }
                    } else {
                        // Dragging left shows later values. The window is capped so it ends at the
                        // last value, and it stays at 0 when everything fits in ten columns.
                        scrollIndex = scrollBase + scrollIndex;
                        if (count > 10 && scrollIndex > count - 10) {
                            scrollIndex = count - 10;
                        }
                        if (count <= 10) {
                            scrollIndex = 0;
                        }
                        invalidate();
                    }
                } else if (moveDx > 0) {
                    if (longPressed) {
                        if (!selectionMode) {
                            scrollIndex = savedScrollIndex;
                            if (count <= 10) {
                                selectedIndex = i / columnWidth;
                                if (selectedIndex > count - 1) {
                                    selectedIndex = count - 1;
                                }
                            } else {
                                selectedIndex = i / columnWidth;
                                if (selectedIndex > 9) {
                                    selectedIndex = 9;
                                }
                            }
                            invalidate();
                        }
                    } else {
                        // Dragging right shows earlier values, stopping at 0.
                        scrollIndex = scrollBase - scrollIndex;
                        if (scrollIndex < 0) {
                            scrollIndex = 0;
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                longPressed = false;
                if (moveDx < 0) {
                    scrollDelta = scrollIndex - scrollBase;
                } else if (moveDx > 0) {
                    scrollDelta = scrollBase - scrollIndex;
                }
                // The final window position is committed as the base for the next drag. It is
                // clamped to [0, labels.length - 10], which depends on labels matching the data
                // length.
                scrollBase = scrollIndex;
                if (scrollBase < 0) {
                    scrollBase = 0;
                }
                if (scrollBase > labels.length - 10) {
                    scrollBase = labels.length - 10;
                }
                break;
        }
        return true;

    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }

    public interface OnDrawCompleteListener {
        void onDrawComplete();
    }

    public void setOnDrawCompleteListener(OnDrawCompleteListener onDrawCompleteListener) {
        this.onDrawCompleteListener = onDrawCompleteListener;
    }

    public void setOnMyViewListener(MyViewListener mListener) {
        this.myViewListener = mListener;
    }

}
