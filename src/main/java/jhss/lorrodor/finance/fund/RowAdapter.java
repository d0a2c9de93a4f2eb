/*
 * Base for the fund lists. It holds the items, inflates the layout given once per recycled row and
 * hands each item to the subclass's bind. The text helper finds a TextView in a row, sets its text
 * and returns it for further styling.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the fund screens: one row layout per item, filled by bind.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

	protected final Context context;
	private final int layout;
	protected List<T> items = new ArrayList<T>();

	protected RowAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	public void setList(List<T> list) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show
		// after the next notify. A null list becomes an empty one.
		items = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		bind(items.get(position), convertView, position);
		return convertView;
	}

	protected abstract void bind(T item, View row, int position);

	protected static TextView text(View row, int id, CharSequence text) {
		TextView view = (TextView) row.findViewById(id);
		view.setText(text);
		return view;
	}
}
