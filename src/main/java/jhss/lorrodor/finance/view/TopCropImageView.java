/*
 * An ImageView in matrix mode that scales its drawable to fill the padded area while keeping its
 * proportions, then shifts it so its right or bottom edge lines up with the area and the overflow
 * is cropped.
 */
package jhss.lorrodor.finance.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

	public TopCropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public TopCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * The matrix is rebuilt on every frame change. Without a drawable the frame alone is set; a
	 * drawable set later lays the view out again, which builds the matrix.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Matrix matrix = getImageMatrix();
		boolean frameHasChanged = super.setFrame(l, t, r, b);
		if (getDrawable() == null) {
			return frameHasChanged;
		}
		// These are read after super.setFrame, so the new frame size is used and not the old one.
		final int boundWidth = getWidth() - getPaddingLeft()
				- getPaddingRight();
		final int boundHeight = getHeight() - getPaddingTop()
				- getPaddingBottom();

		final int drawableWidth = getDrawable().getIntrinsicWidth();
		final int drawableHeight = getDrawable().getIntrinsicHeight();

		float dx = 0;
		float dy = 0;
		float scale = 1.0f;
		// Cross-multiplying compares aspect ratios without division; for example, an 800x300
		// drawable in a 400x300 area gives 240000 > 120000, so scale is 1 and dx is -400, showing
		// the drawable's right half.
		if (drawableWidth * boundHeight > drawableHeight * boundWidth) {
			// drawable比bound更宽：把drawable的竖直方向拉伸到bound竖直方向的大小
			// 横向按比例拉伸，靠右对齐
			scale = (float) boundHeight / drawableHeight;
			dx = boundWidth - drawableWidth * scale;
		} else {
			// drawable比bound更高：把drawable的水平方向拉伸到bound水平方向的大小
			// 竖直方向按比例拉伸，靠底对齐
			scale = (float) boundWidth / drawableWidth;
			dy = boundHeight - drawableHeight * scale;
		}
		matrix.setScale(scale, scale);
		// Offsets are rounded to whole pixels and applied after the scale, so they are in view
		// pixels.
		matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
		setImageMatrix(matrix);
		return frameHasChanged;
	}
}
