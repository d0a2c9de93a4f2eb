/*
 * Shows the related articles as plain TextView rows with their titles. A tap on a row opens
 * ContentViewActivity for that article's channel and id. setRelateInfos keeps the given list, not
 * a copy, and refreshes the list.
 */
package jhss.lorrodor.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.news.ContentViewActivity;
import jhss.lorrodor.finance.pojo.RelateInfoBean.RelateInfo;

/** The related news of an article: one title a row; a tap opens that article. */
public class RelateInfoAdapter extends BaseAdapter {

	private final Activity activity;
	/**
	 * The list starts empty so getCount works before any data arrives. A list passed to
	 * setRelateInfos must be non-null, because getCount calls size() on it.
	 */
	private List<RelateInfo> relateInfos = new ArrayList<RelateInfo>();

	public RelateInfoAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setRelateInfos(List<RelateInfo> relateInfos) {
		this.relateInfos = relateInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return relateInfos.size();
	}

	@Override
	public RelateInfo getItem(int position) {
		return relateInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView. The padding and colour are set on
		// every bind, so a new row and a reused row look the same.
		TextView row = view instanceof TextView ? (TextView) view : new TextView(activity);
		final RelateInfo info = getItem(position);
		row.setText(info.title);
		// These padding values are in raw pixels, not dp.
		row.setPadding(24, 16, 24, 16);
		row.setTextColor(activity.getResources().getColor(R.color.news_title_color));
		// The listener is replaced on every bind, so a reused row opens the article it currently
		// shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentViewActivity.startFromDetail(activity, info.channelId, info.infoId, "", 0, false);
			}
		});
		return row;
	}
}
