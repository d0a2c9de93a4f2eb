package jhss.lorrodor.finance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView subclass whose scroll overrides only call through to WebView, so behaviour is unchanged.
 */
public class JhssWebView extends WebView {

	/** Whether the share menu is open over the page. */
	private boolean sharing;

	public JhssWebView(Context context) {
		super(context);
	}

	public JhssWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JhssWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Whether the page can still scroll down (direction > 0) or up (direction < 0); false when it
	 * fits the view.
	 */
	public boolean canMyScrollVertically(int direction) {
		return canScrollVertically(direction);
	}

	public void setSharing(boolean sharing) {
		this.sharing = sharing;
	}

	/** While the share menu is open the page takes no touch. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !sharing && super.onTouchEvent(event);
	}

	/**
	 * Called by MyNewsScrollView when a downward drag reaches the top of the comment list.
	 */
	public void onReachTop() {
	}
}
