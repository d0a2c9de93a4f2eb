package jhss.lorrodor.finance;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainContainerViewPager extends ViewPager {

	public MainContainerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		try {
			b = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			// exceptions from the pager are ignored; the event is not handled
		}
		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b = false;
		try {
			b = super.onTouchEvent(ev);
		} catch (Exception e) {
			// exceptions from the pager are ignored; the event is not handled
		}
		return b;
	}
}
