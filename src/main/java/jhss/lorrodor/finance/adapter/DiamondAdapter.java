/*
 * Shows a list of server-worded strings, one per row, in a layout whose root is a TextView.
 * setData replaces the rows and addData appends to them; both end in a single notifyDataSetChanged
 * through addData.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;

/**
 * The diamond bill: one row per record, as the server words it.
 */
public class DiamondAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> records = new ArrayList<String>();

	public DiamondAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<String> list) {
		// Clearing and then delegating to addData gives one refresh of the list instead of two.
		records.clear();
		addData(list);
	}

	public void addData(List<String> list) {
		// The given list must be non-null, because addAll throws on null. Its elements are copied
		// into the adapter's own list.
		records.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.diamond_flow_item, parent, false);
		}
		((TextView) convertView).setText(records.get(position));
		return convertView;
	}
}
