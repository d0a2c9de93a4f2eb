/*
 * Renders a topic list with two row kinds chosen by each bean's type string. "1" gives a heading
 * row with the bean's name, "2" gives an item row with its bt text and a picture, and any other
 * value gives an empty placeholder View. Both kinds are styled from the night-mode flag in
 * UserInfoUtil. Item rows are also styled by whether GalDBHelper.existNews reports the item's id,
 * which switches the title color in day mode and hides the picture in either mode. The data list
 * is swapped wholesale through setNewsInfo.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.graphics.Color;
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
import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.pojo.TopicOneBean;

public class TopicOneAdapter extends BaseAdapter{
	private final String TAG = getClass().getSimpleName();
    
    /**
     * Starts empty, so getCount is 0 until setNewsInfo supplies data.
     */
    private List<TopicOneBean> newsInfo=new ArrayList<TopicOneBean>();
	
	private Context context;
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	
	public TopicOneAdapter(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return newsInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return newsInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the adapter's own list, so changes made through it show up on the next redraw.
	 */
	public List<TopicOneBean> getNewsInfo() {
		return newsInfo;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller has to do that after replacing the list.
	 */
	public void setNewsInfo(List<TopicOneBean> newsInfo) {
		this.newsInfo = newsInfo;
	}

	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	@Override
	public int getItemViewType(int position) {
		// BaseAdapter returns 0 here, so the result is always 0, 1 or 2, inside the count of 3
		// that getViewTypeCount declares. For example, type "2" maps to 2 and "x" maps to 0.
		// getType must be non-null or equals throws.
		final int ITEM_VIEW_TYPE= super.getItemViewType(position);
		if (newsInfo.get(position).getType().equals("1")) {
			return TYPE_1;
		} else if(newsInfo.get(position).getType().equals("2")){
			return TYPE_2;
		}else{
			return ITEM_VIEW_TYPE;
		}	
	}
	@Override
	public int getViewTypeCount() {
		// Must stay above the largest value getItemViewType returns, which is 2.
		return 3;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		ViewHolder01 holder01=null;
		ViewHolder02 holder02=null;
		// A null convertView means a fresh row of this type is inflated and its holder stored as
		// the tag.
		if(convertView==null){
			switch (itemViewType) {
			case TYPE_1:
				holder01=new ViewHolder01();
				convertView=LayoutInflater.from(this.context).inflate(R.layout.topic_one_title, null);
				holder01.tv_title_1=(TextView) convertView.findViewById(R.id.topic_one_title_text);
				holder01.relAll = (RelativeLayout)convertView.findViewById(R.id.relat_nullP);
				convertView.setTag(holder01);
				break;
			case TYPE_2:
				holder02=new ViewHolder02();
				convertView=LayoutInflater.from(this.context).inflate(R.layout.topic_one_item, null);
				holder02.tv_title_2=(TextView) convertView.findViewById(R.id.topic_one_item_text);
				holder02.tv_pic_2=(ImageView) convertView.findViewById(R.id.topic_one_pic);
				holder02.rl_topic=(RelativeLayout) convertView.findViewById(R.id.relt_topic);
				holder02.iv_line=(ImageView) convertView.findViewById(R.id.iv_line);
				convertView.setTag(holder02);
				break;
			default:
				// Type 0 rows get a bare View with no tag, which the binding switch below leaves
				// alone.
				convertView=new View(this.context);
				break;
			}
		}else{
			// The list hands back only a view of the same view type, so the tag's holder class
			// matches itemViewType.
			try {
				Object tag = convertView.getTag();
				switch (itemViewType) {
				case TYPE_1:
					holder01=(ViewHolder01) tag;
					break;
				case TYPE_2:
					holder02=(ViewHolder02) tag;
					break;
				default:break;
				}
			} catch (Exception e) {
			}
			
		}
		
		switch (itemViewType) {
		case TYPE_1:
			holder01.tv_title_1.setText(newsInfo.get(position).getName());
			
			// Heading rows read the night-mode flag without the context null check that item rows
			// use.
			if(UserInfoUtil.getInstanse(context).getNightMode()){
				holder01.tv_title_1.setTextColor(Color.parseColor("#e0e0ee"));
				holder01.relAll.setBackgroundResource(R.drawable.ntopic_title_bg);
			} else {
				holder01.tv_title_1.setTextColor(Color.parseColor("#ffffff"));
				holder01.relAll.setBackgroundResource(R.drawable.topic_title_bg);
			}
			break;
		case TYPE_2:
			holder02.tv_title_2.setText(newsInfo.get(position).getBt());
			
			holder02.tv_pic_2.setDrawingCacheEnabled(false);
			
			// All item styling is skipped when context is null, leaving the row with its inflated
			// or previous look.
			if(context!=null){
				if(UserInfoUtil.getInstanse(getContext()).getNightMode()){
					// In night mode the title background is the same in both read states and the
					// text color is left as it was; only the picture visibility follows existNews.
					holder02.rl_topic.setBackgroundColor(Color.parseColor("#0e0e0e"));
					holder02.iv_line.setBackgroundResource(R.drawable.night_line);
					if(GalDBHelper.getInstance(context).existNews(newsInfo.get(position).getId())){
						holder02.tv_title_2.setBackgroundColor(Color.parseColor("#0e0e0e"));
						holder02.tv_pic_2.setVisibility(View.INVISIBLE);
					} else {
						holder02.tv_title_2.setBackgroundColor(Color.parseColor("#0e0e0e"));
						holder02.tv_pic_2.setVisibility(View.VISIBLE);
					}
				} else {
					holder02.iv_line.setBackgroundResource(R.drawable.topic_line);
					holder02.rl_topic.setBackgroundColor(Color.parseColor("#f5f5f5"));
					// Day mode clears the title background that night mode may have set on a
					// recycled row.
					holder02.tv_title_2.setBackgroundColor(Color.TRANSPARENT);
					if(GalDBHelper.getInstance(context).existNews(newsInfo.get(position).getId())){
						holder02.tv_title_2.setTextColor(context.getResources().getColor(R.color.topic_item_readed_color));
						holder02.tv_pic_2.setVisibility(View.INVISIBLE);
					}
					else{
						holder02.tv_title_2.setTextColor(context.getResources().getColor(R.color.topic_item_color));
						holder02.tv_pic_2.setVisibility(View.VISIBLE);
					}
				}
			}
			
			break;
		default:break;
		}
		return convertView;
	}
	
	
	private class ViewHolder01{
		TextView tv_title_1;
		RelativeLayout relAll;
	}
	
	private class ViewHolder02{
		TextView tv_title_2;
		ImageView tv_pic_2;
		RelativeLayout rl_topic;
		ImageView iv_line;
	}

}
