/*
 * Binds a list of maps to grid cells. Each cell's background colour, icon resource and label come
 * from the map keys ItemColor, ItemImage and ItemText, and recycled cells are reused and fully
 * rebound.
 */
package jhss.lorrodor.finance.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.R;

/**
 * The tools grid's cells: each item's icon (ItemImage) and label (ItemText) on its colour
 * (ItemColor).
 */
public class IconGridAdapter extends BaseAdapter {

	private final List<HashMap<String, Object>> items;
	private final Activity activity;

	public IconGridAdapter(List<HashMap<String, Object>> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.tools_item, parent, false);
		HashMap<String, Object> item = items.get(position);
		// The casts need ItemColor and ItemImage to hold Integers and ItemText a String. A missing
		// colour or icon key gives null, and unboxing it throws NullPointerException.
		cell.setBackgroundColor((Integer) item.get("ItemColor"));
		((ImageView) cell.findViewById(R.id.iv_tool_icon)).setImageResource((Integer) item.get("ItemImage"));
		((TextView) cell.findViewById(R.id.tv_tool_name)).setText((String) item.get("ItemText"));
		return cell;
	}
}
