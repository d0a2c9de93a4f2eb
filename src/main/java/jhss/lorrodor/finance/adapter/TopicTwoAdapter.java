/*
 * Renders a news list in three row templates chosen by each bean's lx code. "211" gives a
 * text-only row, "212" a row with one right-hand picture, "213" a row with three pictures, and any
 * other code an empty placeholder View. Every template uses bt as its title and styles background,
 * divider line and title color from the UserInfoUtil night-mode flag and from
 * GalDBHelper.existNews on the item's id. Picture URLs are built by prefixing
 * UrlStatic.getPicUrl() to entries of getTp(), then fetched through ImageDownloader with the
 * XListView's isBusy() value. Templates two and three decide whether to show pictures from
 * different settings.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.TopicTwoBean;

public class TopicTwoAdapter extends BaseAdapter{
	private final String TAG = getClass().getSimpleName();
    
    /**
     * Starts empty, so getCount is 0 until setNewsInfo is called.
     */
    private List<TopicTwoBean> newsInfo=new ArrayList<TopicTwoBean>();
	
	private Context context;
	public LinearLayout layout_view;
	/**
	 * Read only for its isBusy() value, which is passed along with each image request.
	 */
	private XListView list;
	public View flipper_0=null;
	public Context getContext() {
		return context;
	}
	
	public static final int MSG_WHAT_CHANGE_FLOW_AD = 1004;

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * context drives inflation, settings and resources; the XListView is kept for its busy state.
	 */
	public TopicTwoAdapter(Context context,XListView lv) {
		super();
		this.context = context;
		this.list = lv;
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
	 * Returns the live list rather than a copy.
	 */
	public List<TopicTwoBean> getNewsInfo() {
		return newsInfo;
	}

	/**
	 * Does not notify the list; callers call notifyDataSetChanged afterwards.
	 */
	public void setNewsInfo(List<TopicTwoBean> newsInfo) {
		this.newsInfo = newsInfo;
	}
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	@Override
	public int getItemViewType(int position) {
		// BaseAdapter gives 0, so results run from 0 to 3, all below the 4 that getViewTypeCount
		// declares. For example, lx "212" gives 2 and "200" gives 0. getLx must be non-null or
		// equals throws.
		final int ITEM_VIEW_TYPE= super.getItemViewType(position);
		if (newsInfo.get(position).getLx().equals("211")) {
			return TYPE_1;
		} else if(newsInfo.get(position).getLx().equals("212")){
			return TYPE_2;
		} else if(newsInfo.get(position).getLx().equals("213")){
			return TYPE_3;
		} else{
			return ITEM_VIEW_TYPE;
		}	
	}
	@Override
	public int getViewTypeCount() {
		// Must stay above the largest value getItemViewType returns, which is 3.
		return 4;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		ViewHolder01 holder01=null;
		ViewHolder02 holder02=null;
		ViewHolder03 holder03=null;
		// New rows inflate the template's layout and keep a holder as the tag; recycled rows reuse
		// that tag instead.
		if(convertView==null){
			switch (itemViewType) {
			case TYPE_1:
				holder01=new ViewHolder01();
				convertView=LayoutInflater.from(this.context).inflate(R.layout.list_template_one, null);
				holder01.tv_title_1=(TextView) convertView.findViewById(R.id.list_template_one_title);
				holder01.tv_introduction_1=(TextView) convertView.findViewById(R.id.list_template_one_introduction);
				holder01.tv_time_1=(TextView) convertView.findViewById(R.id.list_template_one_time);
				holder01.iv_topic_1=(ImageView) convertView.findViewById(R.id.list_template_one_topic);
				// The topic marker starts hidden and nothing in this adapter shows it again;
				// template two does the same.
				holder01.iv_topic_1.setVisibility(View.GONE);
				holder01.layout01=(RelativeLayout) convertView.findViewById(R.id.list_template_one);
				holder01.line1=(ImageView) convertView.findViewById(R.id.line1);
				convertView.setTag(holder01);
				break;
			case TYPE_2:
				holder02=new ViewHolder02();
				convertView=LayoutInflater.from(this.context).inflate(R.layout.list_template_two, null);
				holder02.tv_title_2=(TextView) convertView.findViewById(R.id.list_template_two_title);
				holder02.tv_introduction_2=(TextView) convertView.findViewById(R.id.list_template_two_introduction);
				holder02.tv_time_2=(TextView) convertView.findViewById(R.id.list_template_two_time);
				holder02.iv_rightpic_2=(ImageView) convertView.findViewById(R.id.list_template_two_rightpic);
				holder02.iv_topic_2=(ImageView) convertView.findViewById(R.id.list_template_two_topic);
				holder02.layout02=(RelativeLayout) convertView.findViewById(R.id.list_template_two);
				holder02.iv_topic_2.setVisibility(View.GONE);
				holder02.line2=(ImageView) convertView.findViewById(R.id.line2);
				convertView.setTag(holder02);
				break;
			case TYPE_3:
				holder03=new ViewHolder03();
				convertView=LayoutInflater.from(this.context).inflate(R.layout.list_template_three, null);
				holder03.tv_title_3=(TextView) convertView.findViewById(R.id.list_template_three_title);
				holder03.iv_leftpic_3=(ImageView) convertView.findViewById(R.id.list_template_three_imageleft);
				holder03.iv_middlepic_3=(ImageView) convertView.findViewById(R.id.list_template_three_imagemiddle);
				holder03.iv_rightpic_3=(ImageView) convertView.findViewById(R.id.list_template_three_imageright);
				holder03.layout03=(LinearLayout) convertView.findViewById(R.id.list_template_three);
				holder03.line3=(ImageView) convertView.findViewById(R.id.line3);
				convertView.setTag(holder03);
				break;
			default:
				// Unknown codes get an untagged bare View that the binding switch leaves alone.
				convertView=new View(this.context);
				break;
			}
		}else{
			// The list passes back only a view of the same type, so the tag's holder class matches
			// itemViewType.
			try {
				Object tag = convertView.getTag();
				switch (itemViewType) {
				case TYPE_1:
					holder01=(ViewHolder01) tag;
					break;
				case TYPE_2:
					holder02=(ViewHolder02) tag;
					break;
				case TYPE_3:
					holder03=(ViewHolder03) tag;
					break;
				default:break;
				}
			} catch (Exception e) {
			}
			
		}
		
		switch (itemViewType) {
		case TYPE_1:
			// Title, introduction and time text are shown exactly as the bean holds them.
			holder01.tv_title_1.setText(newsInfo.get(position).getBt());
			holder01.tv_introduction_1.setText(newsInfo.get(position).getJj());
			holder01.tv_time_1.setText(newsInfo.get(position).getSj());
			// With a null context all color styling is skipped and the row keeps whatever it had.
			if(context!=null){
				if(UserInfoUtil.getInstanse(context).getNightMode()){
					holder01.layout01.setBackgroundColor(Color.parseColor("#0e0e0e"));
					holder01.line1.setBackgroundResource(R.drawable.night_line);
					// A read item gets the digest color and an unread item the title color, in
					// both the night and the day palettes.
					if(GalDBHelper.getInstance(context).existNews(newsInfo.get(position).getId())){
						holder01.tv_title_1.setTextColor(context.getResources().getColor(R.color.news_digestNight_color));
					} else {
						holder01.tv_title_1.setTextColor(context.getResources().getColor(R.color.news_titleNight_color));
					}
				} else {
					// The day branch sets background and divider explicitly, so a row recycled
					// from night mode is restored.
					holder01.layout01.setBackgroundColor(Color.parseColor("#f5f5f5"));
					holder01.line1.setBackgroundResource(R.drawable.list_line);
					if(GalDBHelper.getInstance(context).existNews(newsInfo.get(position).getId())){
						holder01.tv_title_1.setTextColor(context.getResources().getColor(R.color.news_digest_color));
					}
					else{
						holder01.tv_title_1.setTextColor(context.getResources().getColor(R.color.news_title_color));
					}
				}
			}
			
			break;
		case TYPE_2:
			holder02.tv_title_2.setText(newsInfo.get(position).getBt());
			holder02.tv_introduction_2.setText(newsInfo.get(position).getJj());
			holder02.tv_time_2.setText(newsInfo.get(position).getSj());
			holder02.iv_rightpic_2.setDrawingCacheEnabled(false);
			if(context!=null){
				if(UserInfoUtil.getInstanse(context).getNightMode()){
					holder02.layout02.setBackgroundColor(Color.parseColor("#0e0e0e"));
					holder02.line2.setBackgroundResource(R.drawable.night_line);
					if(GalDBHelper.getInstance(context).existNews(newsInfo.get(position).getId())){
						holder02.tv_title_2.setTextColor(context.getResources().getColor(R.color.news_digestNight_color));
					} else {
						holder02.tv_title_2.setTextColor(context.getResources().getColor(R.color.news_titleNight_color));
					}
				} else {
					holder02.layout02.setBackgroundColor(Color.parseColor("#f5f5f5"));
					holder02.line2.setBackgroundResource(R.drawable.list_line);
					if(GalDBHelper.getInstance(context).existNews(newsInfo.get(position).getId())){
						holder02.tv_title_2.setTextColor(context.getResources().getColor(R.color.news_digest_color));
					}
					else{
						holder02.tv_title_2.setTextColor(context.getResources().getColor(R.color.news_title_color));
					}
				}
			}
			// Template two hides its picture when either BaseApplication's no-picture flag or its
			// 2G flag is on.
			if((BaseApplication.noPicMode||BaseApplication.is2G)){
				holder02.iv_rightpic_2.setVisibility(View.GONE);
			}else{
				holder02.iv_rightpic_2.setVisibility(View.VISIBLE);
				// The placeholder is set before the request, so a recycled row does not show the
				// previous item's picture while loading.
				holder02.iv_rightpic_2.setBackgroundResource(R.drawable.default_pic);
				// Needs getTp() to have at least one entry; the first is appended to the picture
				// base URL.
				ImageDownloader.getInstance(context).download(UrlStatic.getPicUrl()+newsInfo.get(position).getTp()[0], holder02.iv_rightpic_2, list.isBusy());
			}
			break;
		case TYPE_3:
			holder03.tv_title_3.setText(newsInfo.get(position).getBt());
			// Same night/day and read/unread color scheme as the other two templates.
			if(context!=null){
				if(UserInfoUtil.getInstanse(context).getNightMode()){
					holder03.layout03.setBackgroundColor(Color.parseColor("#0e0e0e"));
					holder03.line3.setBackgroundResource(R.drawable.night_line);
					if(GalDBHelper.getInstance(context).existNews(newsInfo.get(position).getId())){
						holder03.tv_title_3.setTextColor(context.getResources().getColor(R.color.news_digestNight_color));
					} else {
						holder03.tv_title_3.setTextColor(context.getResources().getColor(R.color.news_titleNight_color));
					}
				} else {
					holder03.layout03.setBackgroundColor(Color.parseColor("#f5f5f5"));
					holder03.line3.setBackgroundResource(R.drawable.list_line);
					if(GalDBHelper.getInstance(context).existNews(newsInfo.get(position).getId())){
						holder03.tv_title_3.setTextColor(context.getResources().getColor(R.color.news_digest_color));
					}
					else{
						holder03.tv_title_3.setTextColor(context.getResources().getColor(R.color.news_title_color));
					}
				}
			}
			
			// Template three reads the no-picture setting from UserInfoUtil rather than the
			// BaseApplication flags, and does not look at 2G.
			if(!UserInfoUtil.getInstanse(context).getNoPicMode()){
				// All three views are made visible and given the placeholder again, because a
				// recycled row may have hidden them or shown older pictures.
				holder03.iv_leftpic_3.setVisibility(View.VISIBLE);
				holder03.iv_middlepic_3.setVisibility(View.VISIBLE);
				holder03.iv_rightpic_3.setVisibility(View.VISIBLE);
				holder03.iv_leftpic_3.setBackgroundResource(R.drawable.default_pic);
				holder03.iv_middlepic_3.setBackgroundResource(R.drawable.default_pic);
				holder03.iv_rightpic_3.setBackgroundResource(R.drawable.default_pic);
				// Needs getTp() to hold at least three entries, used in order for the left, middle
				// and right views.
				ImageDownloader.getInstance(context).download(UrlStatic.getPicUrl()+newsInfo.get(position).getTp()[0], holder03.iv_leftpic_3, list.isBusy());
				ImageDownloader.getInstance(context).download(UrlStatic.getPicUrl()+newsInfo.get(position).getTp()[1], holder03.iv_middlepic_3, list.isBusy());
				ImageDownloader.getInstance(context).download(UrlStatic.getPicUrl()+newsInfo.get(position).getTp()[2], holder03.iv_rightpic_3, list.isBusy());
			}else{
				// All three pictures are hidden.
				holder03.iv_leftpic_3.setVisibility(View.GONE);
				holder03.iv_middlepic_3.setVisibility(View.GONE);
				holder03.iv_rightpic_3.setVisibility(View.GONE);
			}
			break;
		default:break;
		}
			
		
		// Returned for every type, including the untagged placeholder View.
		return convertView;
	}
	
	/**
	 * Each holder caches one template's child views so rebinding avoids findViewById; it is stored
	 * as that row's tag.
	 */
	private class ViewHolder01{
		TextView tv_title_1;
		TextView tv_introduction_1;
		TextView tv_time_1;
		ImageView iv_topic_1;
		RelativeLayout layout01;
		ImageView line1;
	}
	
	private class ViewHolder02{
		TextView tv_title_2;
		TextView tv_introduction_2;
		TextView tv_time_2;
		ImageView iv_rightpic_2;
		ImageView iv_topic_2;
		RelativeLayout layout02;
		ImageView line2;
	}
	
	private class ViewHolder03{
		TextView tv_title_3;
		ImageView iv_leftpic_3;
		ImageView iv_middlepic_3;
		ImageView iv_rightpic_3;
		LinearLayout layout03;
		ImageView line3;
	}

}
