/*
 * Stand-in for JazzyViewPager, the guide's pager with page-transition effects, which no registry
 * serves. A plain ViewPager that keeps each page's view by position; the one effect called,
 * Standard, is the plain slide.
 */
package jhss.lorrodor.finance.tip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class JazzyViewPager extends ViewPager {

	/** The transition effects. */
	public enum TransitionEffect {
		Standard
	}

	private final SparseArray<View> pages = new SparseArray<View>();
	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	/** Registers the view of the page at the position. */
	public void setObjectForPosition(View page, int position) {
		pages.put(position, page);
	}

	/** The view registered for the position. */
	public View findViewFromObject(int position) {
		return pages.get(position);
	}
}
