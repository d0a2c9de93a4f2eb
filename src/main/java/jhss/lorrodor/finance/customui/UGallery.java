/*
 * A Gallery whose onFling returns false without calling the superclass, so a fling starts no
 * momentum scroll; the constructors only pass their arguments through.
 */
package jhss.lorrodor.finance.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class UGallery extends Gallery {
	public UGallery(Context context) {
		super(context);
	}

	public UGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public UGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
