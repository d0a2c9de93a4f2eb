/*
 * Draws over the inherited tabs after they paint: a 3 dp bar under each selected tab and, while
 * setHasNewMessage(true) holds, a dot at the visible top right. setViewPager must come before
 * setCurrentItem, which goes through the kept pager.
 */
package jhss.lorrodor.finance.customui.channeltab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Channel tabs whose shown page's tab is underlined, with a red dot at the right end while there
 * is a new message.
 */
public class UnderlinePageIndicator extends TabPageIndicator {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private boolean hasNewMessage;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xffc62828);
	}

	@Override
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		super.setViewPager(pager);
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
	}

	public void setHasNewMessage(boolean hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// At density 2 the bar is 6 px tall, and the dot has an 8 px radius centred 16 px from the
		// right and top edges.
		float dp = getResources().getDisplayMetrics().density;
		ViewGroup tabs = (ViewGroup) getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			if (tab.isSelected()) {
				canvas.drawRect(tab.getLeft(), getHeight() - 3 * dp, tab.getRight(), getHeight(), paint);
			}
		}
		if (hasNewMessage) {
			// Adding getScrollX keeps the dot at the visible right edge while the tab row scrolls.
			canvas.drawCircle(getScrollX() + getWidth() - 8 * dp, 8 * dp, 4 * dp, paint);
		}
	}
}
