/*
 * Extends MyOpinionAdapter so every row the parent builds gets the given service picture left of
 * its answer text, and lets callers replace the whole list in place.
 */
package jhss.lorrodor.finance.set;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.MyOpinionAdapter;
import jhss.lorrodor.finance.pojo.MyOpinionBean;

/**
 * My opinions with their answers, each answer beside the customer service's picture.
 */
public class FeedBackAdapter extends MyOpinionAdapter {

	private final BitmapDrawable serviceIcon;

	public FeedBackAdapter(Context context, List<MyOpinionBean> list, BitmapDrawable serviceIcon) {
		super(context, list);
		this.serviceIcon = serviceIcon;
	}

	public void setData(List<MyOpinionBean> data) {
		// Clears the parent's list and copies data into it, so data must not be that same list, or
		// clear empties both first.
		getList().clear();
		getList().addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The icon is set on every bind because rows are recycled; all rows share the one drawable
		// instance.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.myopinion_answer)).setCompoundDrawablesWithIntrinsicBounds(serviceIcon, null,
				null, null);
		return view;
	}
}
