/*
 * A ViewPager whose touch handling catches any exception thrown by ViewPager's own handling and
 * then reports the event as not handled.
 */
package jhss.lorrodor.finance.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JhssViewPager extends ViewPager {
	public JhssViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return false;
	}
}
