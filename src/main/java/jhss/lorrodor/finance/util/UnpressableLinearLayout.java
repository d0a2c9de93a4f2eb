/*
 * LinearLayout whose setPressed does nothing, so the layout never enters the pressed state, shows
 * no pressed-state drawables and does not pass that state on to its children.
 */
package jhss.lorrodor.finance.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UnpressableLinearLayout extends LinearLayout {

	public UnpressableLinearLayout(Context context) {
		super(context);
	}

	public UnpressableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Calls to set the pressed state are ignored.
     */
    @Override
    public void setPressed(boolean pressed) {

    }
	
}
