/*
 * Stand-in for JazzyViewPager's OutlineContainer, the frame that can wrap a page to draw its
 * outline. The stand-in pager (JazzyViewPager) wraps no page, so it is a plain frame.
 */
package jhss.lorrodor.finance.tip;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
