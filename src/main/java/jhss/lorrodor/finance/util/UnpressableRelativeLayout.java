/*
 * RelativeLayout whose setPressed does nothing, so it never shows pressed-state drawables or
 * passes the pressed state to its children. It provides the three standard view constructors, so
 * it can be inflated from XML with or without a default style attribute.
 */
package jhss.lorrodor.finance.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UnpressableRelativeLayout extends RelativeLayout {
	public UnpressableRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UnpressableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnpressableRelativeLayout(Context context) {
		super(context);
	}

    /**
     * Calls to set the pressed state are ignored.
     */
    @Override
    public void setPressed(boolean pressed) {

    }

}
