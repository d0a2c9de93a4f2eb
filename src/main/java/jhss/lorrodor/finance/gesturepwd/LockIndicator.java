/*
 * Draws a small three-by-three grid of node drawables, showing a node as selected when its number
 * appears in the path string given to setPath. The two-argument constructor sizes the nodes from
 * the screen size and loads both drawables. onMeasure and onDraw depend on that setup; after the
 * one-argument constructor they fall back to the default measure and draw nothing.
 */
package jhss.lorrodor.finance.gesturepwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import jhss.lorrodor.finance.R;

public class LockIndicator extends View {

    /**
     * 指示器行数
     */
    private int rowCount = 3;
    /**
     * 指示器列数
     */
    private int columnCount = 3;
    /**
     * 节点高度
     */
    private int nodeHeight = 20;
    /**
     * 节点宽度
     */
    private int nodeWidth = 20;
    /**
     * 节点垂直间距
     */
    private int verticalGap = 5;
    /**
     * 节点水平间距
     */
    private int horizontalGap = 5;

    /**
     * 画笔宽度
     */
    private int strokeWidth = 3;

    private android.graphics.Paint paint = null;

    private Drawable normalNode = null;
    private Drawable selectedNode = null;

    /**
     * Selected node numbers as digits; null or empty draws every node as normal.
     */
    private String path;

    private int[] screenSize;

    public LockIndicator(Context context) {
        super(context);

    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        screenSize = GestureUtil.getScreenSize(context);
        paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(android.graphics.Paint.Style.STROKE);

        normalNode = getResources().getDrawable(R.drawable.fund_gesture_node_normal);
        selectedNode = getResources().getDrawable(R.drawable.fund_lock_gesture_node_selected);
        if (selectedNode != null) {
            // Node side is the first screen-size entry divided by 25, so 1080 gives 43, and each
            // gap is a quarter of that, 10.
            if (this.screenSize != null && this.screenSize[0] > 0) {
                this.nodeHeight = this.screenSize[0] / 25;
                this.nodeWidth = this.nodeHeight;
            }
            this.verticalGap = this.nodeHeight / 4;
            this.horizontalGap = this.nodeWidth / 4;
            selectedNode.setBounds(0, 0, this.nodeHeight, this.nodeWidth);
            normalNode.setBounds(0, 0, this.nodeHeight, this.nodeWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectedNode == null || normalNode == null)
            return;

        int left = 0;
        int top = 0;

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                paint.setColor(Color.BLACK);
                // Each cell is offset by whole node-plus-gap steps, so column 2 starts at 2 × (43
                // + 10) = 106.
                left = j * nodeWidth + horizontalGap * j;
                top = i * nodeHeight + verticalGap * i;
                canvas.save();
                canvas.translate(left, top);

                // Nodes are numbered 1 to 9 row by row: row 1, column 2 gives 3 × 1 + 3 = 6.
                String index = String.valueOf(columnCount * i + (j + 1));

                if (!TextUtils.isEmpty(path)) {
                    // A node counts as selected when its digit occurs anywhere in path, so order
                    // and repeats in path do not change the drawing.
                    if (path.indexOf(index) == -1) {
                        normalNode.draw(canvas);
                    } else {
                        selectedNode.draw(canvas);
                    }
                } else {
                    normalNode.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (selectedNode == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Fits the grid exactly, with gaps only between nodes: 3 × 43 + 2 × 10 = 149 on each side
        // with the sizes above.
        int measuredWidth = columnCount * nodeWidth + horizontalGap * (columnCount - 1);
        int measuredHeight = rowCount * nodeHeight + verticalGap * (rowCount - 1);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setPath(String path) {
        this.path = path;
        invalidate();
    }
}
