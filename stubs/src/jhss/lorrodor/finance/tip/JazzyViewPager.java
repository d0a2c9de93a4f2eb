/*
 * Stand-in for JazzyViewPager, the guide's pager with page-transition effects, which the code
 * calls by obfuscated names that no published version has. A plain ViewPager that keeps each
 * page's view by position; the one effect called, Standard, is the plain slide.
 */
package jhss.lorrodor.finance.tip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class JazzyViewPager extends ViewPager {

	/** The transition effects. */
	public enum c {
		Standard
	}

	private final SparseArray<View> pages = new SparseArray<View>();
	private c effect = c.Standard;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(c effect) {
		this.effect = effect;
	}

	/** Registers the view of the page at the position. */
	public void a(View page, int position) {
		pages.put(position, page);
	}

	/** The view registered for the position. */
	public View a(int position) {
		return pages.get(position);
	}
}
