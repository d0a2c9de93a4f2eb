package jhss.lorrodor.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.forum.ItemActionCallback;

/**
 * The rows of the communication centre's lists (layout comm_list_item): a picture, a name, a
 * time, a text and a delete button. A click on the button asks the callback to delete the row, a
 * click on the row to open it; without a callback the list's own item click serves.
 */
public abstract class MessageRowAdapter<T> extends BaseAdapter {

	protected final Activity activity;
	protected List<T> items;
	private ItemActionCallback callback;

	public static class Row {
		public final ImageView avatar;
		public final TextView name, time, content;
		public final Button delete;

		Row(View view) {
			avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			name = (TextView) view.findViewById(R.id.tv_name);
			time = (TextView) view.findViewById(R.id.tv_time);
			content = (TextView) view.findViewById(R.id.tv_content);
			delete = (Button) view.findViewById(R.id.btn_delete);
		}
	}

	protected MessageRowAdapter(Activity activity, List<T> items) {
		this.activity = activity;
		this.items = items != null ? items : new ArrayList<T>();
	}

	/** Shows the given list (kept, not copied). */
	public void setData(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setItemActionCallback(ItemActionCallback callback) {
		this.callback = callback;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.comm_list_item, parent, false);
			convertView.setTag(new Row(convertView));
		}
		Row row = (Row) convertView.getTag();
		final T item = items.get(position);
		bind(item, row);
		row.delete.setVisibility(callback != null ? View.VISIBLE : View.GONE);
		if (callback != null) {
			row.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onItemAction(true, position, item);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onItemAction(false, position, item);
				}
			});
		}
		return convertView;
	}

	/** Fills the row's views from the item. */
	protected abstract void bind(T item, Row row);
}
