package jhss.lorrodor.finance.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class TipLyGallery extends Gallery {
	public TipLyGallery(Context context) {
		super(context);
	}

	public TipLyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public TipLyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
