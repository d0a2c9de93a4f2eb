/*
 * After the list draws its rows, draws on top of them the section row that the first visible item
 * belongs to, as the adapter's pinned view types tell. Header views are subtracted so positions
 * are adapter positions, and a HeaderViewListAdapter is unwrapped. The pinned row is a fresh
 * adapter view, measured to the list's width and cached with its position until the section
 * changes.
 */
package jhss.lorrodor.finance.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows stay pinned at its top while their items scroll under them. The
 * adapter tells which of its view types are sections.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	/**
	 * -1 means no row is cached.
	 */
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private PinnedSectionListAdapter sections() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// With any other adapter nothing is pinned.
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	/** The section row of the item at the position (adapter positions), or -1. */
	private int sectionOf(PinnedSectionListAdapter adapter, int position) {
		// Walks back from the position, clamped to the last item: with sections at 0 and 5,
		// position 7 gives 5 and position 3 gives 0.
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionListAdapter adapter = sections();
		// Negative while a header view is first, so no pin shows.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		int section = adapter == null || first < 0 ? -1 : sectionOf(adapter, first);
		// When the first visible item is itself the section row and its top is at or below the
		// list's top, the real row is fully in place; once it scrolls partly off, the copy covers
		// it.
		if (section < 0 || (section == first && getChildAt(0) != null && getChildAt(0).getTop() >= 0)) {
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			// A null convertView builds a new view only when the section changes.
			pinnedView = adapter.getView(section, null, this);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		// Drawn at the list's top-left with no offset.
		pinnedView.draw(canvas);
	}
}
