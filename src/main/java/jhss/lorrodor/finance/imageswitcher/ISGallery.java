package jhss.lorrodor.finance.imageswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture strip of ImageSwitcherActivity: one picture a page.
 */
public class ISGallery extends Gallery {
	public ISGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
