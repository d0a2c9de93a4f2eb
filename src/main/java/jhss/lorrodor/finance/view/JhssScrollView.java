/*
 * A ScrollView whose touch handling catches any exception thrown by ScrollView's own handling and
 * then reports the event as consumed.
 */
package jhss.lorrodor.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class JhssScrollView extends ScrollView {
	public JhssScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return true;
	}
}
