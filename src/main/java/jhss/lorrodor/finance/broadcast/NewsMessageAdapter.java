/*
 * Shows pushed articles in the platform's two-line list item, with the title (getBt) in text1 and
 * the summary (getJj) in text2. The given list is kept, not copied, and null becomes an empty
 * list, so changes to the caller's list appear after the next notifyDataSetChanged.
 */
package jhss.lorrodor.finance.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.pojo.InformationMassage;

/**
 * The pushed articles of NewsMessageActivity: a row each, with its title and summary.
 */
public class NewsMessageAdapter extends BaseAdapter {

	private final Context context;
	private final List<InformationMassage> list;

	public NewsMessageAdapter(Context context, List<InformationMassage> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<InformationMassage>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, because every row has the same two-line layout;
			// only the texts change.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		InformationMassage massage = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(massage.getBt());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(massage.getJj());
		return convertView;
	}
}
