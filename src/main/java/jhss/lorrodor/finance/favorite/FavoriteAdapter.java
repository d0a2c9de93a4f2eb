/*
 * Adapts a list of FavoriteBean entries into list rows that show each entry's title, styled for
 * day or night mode. setData swaps in the backing list and tells the list view to redraw. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag, so child views are looked up
 * once per inflated row. Night mode is read from UserInfoUtil each time a row is bound, so a mode
 * change appears as rows are rebound.
 */
package jhss.lorrodor.finance.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.pojo.FavoriteBean;

public class FavoriteAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();

	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before any setData call; setNewsInfo stores the caller's
	 * reference, so that list is shared with the caller.
	 */
	private List<FavoriteBean> newsInfo = new ArrayList<FavoriteBean>();

	public FavoriteAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public int getCount() {
		return newsInfo.size();
	}

	public Object getItem(int position) {
		return newsInfo.get(position);
	}

	/**
	 * The position is used as the id, so an id follows the row slot, not the favorite, when the
	 * list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live backing list; edits made through it reach the screen only after
	 * notifyDataSetChanged.
	 */
	public List<FavoriteBean> getNewsInfo() {
		return newsInfo;
	}

	@SuppressWarnings("unused")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder localViewHolder;

		// A null convertView means no recycled row is available, so the row is inflated, its
		// children are found and the holder is cached in the tag; otherwise the tag already holds
		// the holder made at that earlier inflation.
		if (convertView == null) {
			localViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
			localViewHolder.tv_title_2 = (TextView) convertView.findViewById(R.id.favorite_item_text);
			localViewHolder.tv_pic_2 = (ImageView) convertView.findViewById(R.id.favorite_pic);
			localViewHolder.ivLine_2 = (ImageView) convertView.findViewById(R.id.iv_line);
			localViewHolder.relAll_2 = (RelativeLayout) convertView.findViewById(R.id.rel_all);
			convertView.setTag(localViewHolder);
		} else {
			localViewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set both backgrounds, because a recycled row may still carry the other
		// mode's drawables.
		if (UserInfoUtil.getInstanse(context).getNightMode()) {
			localViewHolder.ivLine_2.setBackgroundResource(R.drawable.night_line);
			localViewHolder.relAll_2.setBackgroundResource(R.drawable.new_night_selector);
		} else {
			localViewHolder.relAll_2.setBackgroundResource(R.drawable.new_day_selector);
			localViewHolder.ivLine_2.setBackgroundResource(R.drawable.topic_line);
		}

		String content = newsInfo.get(position).getTitle();
		localViewHolder.tv_title_2.setText(content);// 将文件内容显示到TextView中

		localViewHolder.tv_pic_2.setDrawingCacheEnabled(false);

		return convertView;

	}

	public int getViewTypeCount() {
		return 3;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Does not notify the list view; setData is the call that also refreshes the display.
	 */
	public void setNewsInfo(List<FavoriteBean> newsInfo) {
		this.newsInfo = newsInfo;
	}

	public void setData(List<FavoriteBean> newsInfo) {
		setNewsInfo(newsInfo);
		notifyDataSetChanged();
	}

	private class ViewHolder {

		TextView tv_title_2;
		ImageView tv_pic_2;
		ImageView ivLine_2;
		RelativeLayout relAll_2;

	}

}
