/*
 * Feeds an XListView of Information news items. Each item's getLx() code picks one of three row
 * layouts, and every row is drawn in day or night style, with read titles in a different colour.
 * Each row kind has its own holder class, which inflates its layout once, is stored as the view's
 * tag, and re-applies night mode and picture mode on every bind. Type-1 rows carry a praise
 * control: a click runs requestPraise, which posts to the server and, on success, updates the row,
 * the item and the local database. The constructor also registers with the app's
 * InfoChangeObserver, so praise changes for the same channel update the matching item and redraw
 * the list.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.os.Handler;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.PraiseUtil;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.PraiseBean;
import jhss.lorrodor.finance.util.InfoChangeObserver;
import jhss.lorrodor.finance.util.StringUtil;

public class ImportantNewsAdapter extends BaseAdapter {
	private BaseActivity context;
	/**
	 * Starts empty. setNewsInfo swaps in the caller's list itself, so later changes to that list
	 * show on screen only after notifyDataSetChanged.
	 */
	private List<Information> newsInfo = new ArrayList<Information>();
	public LinearLayout layout_view;
	public View flipper_0 = null;
	/**
	 * Row kinds returned by getItemViewType. Type 0 is left for items whose code matches none of
	 * the three, which is why getViewTypeCount returns 4.
	 */
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	/**
	 * Its isBusy() value is passed to every picture download made for a row.
	 */
	private XListView list;
	/**
	 * Holder for type-1 rows: title, summary, time, a topic icon and a praise count. It inflates
	 * its own layout with no parent and keeps the root in parent, so getView can return and tag
	 * it.
	 */
	private static class ViewHolder01 {
		TextView tv_title_1;
		TextView tv_introduction_1;
		TextView tv_time_1;
		TextView tv_praise_1;
		ImageView iv_topic_1;
		BaseActivity context;
		View parent;
		RelativeLayout back1;
		ImageView line1;
		RelativeLayout rl_praise;
		public ViewHolder01(BaseActivity context){
			this.context = context;
			View view = LayoutInflater.from(this.context).inflate(R.layout.list_template_one, null);
			this.tv_title_1 = (TextView) view.findViewById(R.id.list_template_one_title);
			this.tv_introduction_1 = (TextView) view.findViewById(R.id.list_template_one_introduction);
			this.tv_time_1 = (TextView) view.findViewById(R.id.list_template_one_time);
			this.iv_topic_1 = (ImageView) view.findViewById(R.id.list_template_one_topic);//话题类型
			this.tv_praise_1 = (TextView) view.findViewById(R.id.list_template_one_praise);//赞数量
			this.rl_praise =(RelativeLayout) view.findViewById(R.id.list_template_one_praise_lay);
			this.back1 = (RelativeLayout)view.findViewById(R.id.list_template_one);
			this.line1 = (ImageView)view.findViewById(R.id.line1);
			this.parent = view;
		}
		/**
		 * Night mode picks the background, divider and title colour. A title whose id
		 * GalDBHelper.existNews finds gets the read colour: news_digestNight_color at night,
		 * news_title_color_read by day. Then the wzlx code decides whether the topic icon or the
		 * praise count shows.
		 */
		public void updateNightMode(Information bean){
			if(this.context != null){
				if(UserInfoUtil.getInstanse(context).getNightMode()){
					back1.setBackgroundResource(R.drawable.new_night_selector);
					line1.setBackgroundResource(R.drawable.night_line);
					if(GalDBHelper.getInstance(context).existNews(bean.getId())){
						tv_title_1.setTextColor(context.getResources().getColor(R.color.news_digestNight_color));
					}else{
						tv_title_1.setTextColor(context.getResources().getColor(R.color.news_titleNight_color));
					}
				}else{
					back1.setBackgroundResource(R.drawable.new_day_selector);
					line1.setBackgroundResource(R.drawable.list_line);
					if(GalDBHelper.getInstance(context).existNews(bean.getId())){
						tv_title_1.setTextColor(context.getResources().getColor(R.color.news_title_color_read));
					}else{
						tv_title_1.setTextColor(context.getResources().getColor(R.color.news_title_color));
					}
				}
				//判断wzlx
				String wzlx = bean.getWzlx();
				if(iv_topic_1!=null){
					// The && stops parseInt from running unless StringUtil.isNumOpen accepts wzlx
					// first. If it accepts "2", the icon shows and praise hides. With "0", the
					// icon hides and the praise count is shown instead, when its own value passes
					// isNumOpen.
					if(StringUtil.isNumOpen(wzlx)&&Integer.parseInt(wzlx)>0){
						iv_topic_1.setVisibility(View.VISIBLE);
						tv_praise_1.setVisibility(View.GONE);
					}else{
						iv_topic_1.setVisibility(View.GONE);
						if(StringUtil.isNumOpen(bean.getPraise())){
							tv_praise_1.setVisibility(View.VISIBLE);
							tv_praise_1.setText(bean.getPraise());
						}else{
							tv_praise_1.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Holder for type-2 rows: title, summary, time, one picture on the right and a topic icon.
	 */
	private static class ViewHolder02 {
		TextView tv_title_2;
		TextView tv_introduction_2;
		TextView tv_time_2;
		ImageView  iv_rightpic_2;//新闻插图
		ImageView iv_topic_2;
		RelativeLayout back2;
		ImageView line2;
		BaseActivity context;
		View parent;
		
		public ViewHolder02(BaseActivity context){
			this.context = context;
			View view = LayoutInflater.from(this.context).inflate(R.layout.list_template_two, null);
			this.tv_title_2 = (TextView) view.findViewById(R.id.list_template_two_title);
			this.tv_introduction_2 = (TextView) view.findViewById(R.id.list_template_two_introduction);
			this.tv_time_2 = (TextView) view.findViewById(R.id.list_template_two_time);
			this.iv_rightpic_2 = (ImageView) view.findViewById(R.id.list_template_two_rightpic);//插图
			this.iv_topic_2 = (ImageView) view.findViewById(R.id.list_template_two_topic);//话题类型
			this.back2 = (RelativeLayout)view.findViewById(R.id.list_template_two);
			this.line2 = (ImageView)view.findViewById(R.id.line2);
			this.parent = view;
		}
		
		public void updateNightMode(Information bean) {
			if(this.context != null){
				if(UserInfoUtil.getInstanse(context).getNightMode()){
					line2.setBackgroundResource(R.drawable.night_line);
					back2.setBackgroundResource(R.drawable.new_night_selector);
					if(GalDBHelper.getInstance(context).existNews(bean.getId())){
						tv_title_2.setTextColor(context.getResources().getColor(R.color.news_digestNight_color));
					}else{
						tv_title_2.setTextColor(context.getResources().getColor(R.color.news_titleNight_color));
					}
				}else{
					back2.setBackgroundResource(R.drawable.new_day_selector);
					line2.setBackgroundResource(R.drawable.list_line);
					if(GalDBHelper.getInstance(context).existNews(bean.getId())){
						tv_title_2.setTextColor(context.getResources().getColor(R.color.news_title_color_read));
					}else{
						tv_title_2.setTextColor(context.getResources().getColor(R.color.news_title_color));
					}
				}
				String wzlx = bean.getWzlx();
				if(iv_topic_2!=null){
					if(StringUtil.isNumOpen(wzlx)&&Integer.parseInt(wzlx)>0){
						iv_topic_2.setVisibility(View.VISIBLE);
					}else{
						// INVISIBLE keeps the icon's space in the layout, whereas the type-1 row
						// uses GONE and removes it.
						iv_topic_2.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		/**
		 * Shows the picture only when neither BaseApplication.noPicMode nor BaseApplication.is2G
		 * is set. At night the alpha is 100 of 255, so the picture is dimmed. The default_pic
		 * background shows behind it while ImageDownloader fetches UrlStatic.getPicUrl() plus the
		 * first getTp() entry, so getTp() needs at least one entry.
		 */
		public void updatePicMode(Information bean, XListView list) {
			if(iv_rightpic_2!=null){
				if(!BaseApplication.noPicMode&&!BaseApplication.is2G){
					iv_rightpic_2.setVisibility(View.VISIBLE);
					if(UserInfoUtil.getInstanse(context).getNightMode()){
						iv_rightpic_2.setAlpha(100);
					}else{
						iv_rightpic_2.setAlpha(255);
					}
					iv_rightpic_2.setBackgroundResource(R.drawable.default_pic);
					ImageDownloader.getInstance(context).download(UrlStatic.getPicUrl()+bean.getTp()[0], this.iv_rightpic_2,list.isBusy());
				}else{
					iv_rightpic_2.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Holder for type-3 rows: a title over three pictures. It has no topic icon, so its night-mode
	 * update sets only the background, divider and title colour.
	 */
	private static class ViewHolder03 {
		TextView tv_title_3;
		ImageView iv_leftpic_3;//新闻插图1
		ImageView iv_middlepic_3;//新闻插图2
		ImageView iv_rightpic_3;//新闻插图3
		BaseActivity context;
		LinearLayout back3;
		ImageView line3;
		View parent;
		
		public ViewHolder03(BaseActivity context){
			this.context = context;
			View view = LayoutInflater.from(this.context).inflate(R.layout.list_template_three, null);
			this.back3 = (LinearLayout)view.findViewById(R.id.list_template_three);
			this.tv_title_3  = (TextView) view.findViewById(R.id.list_template_three_title);
			this.iv_leftpic_3 = (ImageView) view.findViewById(R.id.list_template_three_imageleft);//左插图
			this.iv_middlepic_3 = (ImageView) view.findViewById(R.id.list_template_three_imagemiddle);//中插图
			this.iv_rightpic_3 = (ImageView) view.findViewById(R.id.list_template_three_imageright);//右插图
			this.line3 = (ImageView)view.findViewById(R.id.line3);
			this.parent = view;
		}
		public void updateNightMode(Information bean){
			if(this.context != null){
				if(UserInfoUtil.getInstanse(context).getNightMode()){
					line3.setBackgroundResource(R.drawable.night_line);
					back3.setBackgroundResource(R.drawable.new_night_selector);
					if(GalDBHelper.getInstance(context).existNews(bean.getId())){
						tv_title_3.setTextColor(context.getResources().getColor(R.color.news_digestNight_color));
					}else{
						tv_title_3.setTextColor(context.getResources().getColor(R.color.news_titleNight_color));
					}
				}else{
					back3.setBackgroundResource(R.drawable.new_day_selector);
					line3.setBackgroundResource(R.drawable.list_line);
					if(GalDBHelper.getInstance(context).existNews(bean.getId())){
						tv_title_3.setTextColor(context.getResources().getColor(R.color.news_title_color_read));
					}else{
						tv_title_3.setTextColor(context.getResources().getColor(R.color.news_title_color));
					}
				}
			}
		}
		/**
		 * This reads no-picture mode from UserInfoUtil, not BaseApplication, and ignores the 2G
		 * flag. getTp() needs at least three entries. Visibility and alpha are set on all three
		 * pictures.
		 */
		public void updatePicMode(Information bean, XListView list) {
			if(!UserInfoUtil.getInstanse(context).getNoPicMode()){
				iv_leftpic_3.setVisibility(View.VISIBLE);
				iv_middlepic_3.setVisibility(View.VISIBLE);
				iv_rightpic_3.setVisibility(View.VISIBLE);
				if(UserInfoUtil.getInstanse(context).getNightMode()){
					iv_leftpic_3.setAlpha(100);
					iv_middlepic_3.setAlpha(100);
					iv_rightpic_3.setAlpha(100);
				}else{
					iv_leftpic_3.setAlpha(255);
					iv_middlepic_3.setAlpha(255);
					iv_rightpic_3.setAlpha(255);
				}
				iv_leftpic_3.setBackgroundResource(R.drawable.default_pic);
				iv_middlepic_3.setBackgroundResource(R.drawable.default_pic);
				iv_rightpic_3.setBackgroundResource(R.drawable.default_pic);
				ImageDownloader.getInstance(context).download(UrlStatic.getPicUrl()+bean.getTp()[0], this.iv_leftpic_3,list.isBusy());
				ImageDownloader.getInstance(context).download(UrlStatic.getPicUrl()+bean.getTp()[1], this.iv_middlepic_3,list.isBusy());
				ImageDownloader.getInstance(context).download(UrlStatic.getPicUrl()+bean.getTp()[2], this.iv_rightpic_3,list.isBusy());
			}else{
				iv_leftpic_3.setVisibility(View.GONE);
				iv_middlepic_3.setVisibility(View.GONE);
				iv_rightpic_3.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The callback field's initializer runs before this body, so the callback registered here is
	 * never null. Its channel check compares against channelId.
	 */
	public ImportantNewsAdapter(BaseActivity context, XListView list, String channelId){
		this.context = context;
		this.list = list;
		this.channelId = channelId;
		BaseApplication.self.getInfoChangeObserver().register(InfoChangeObserver.RegType.news, this.onNewsInfoChangedCallback);
	}
	
	public BaseActivity getContext() {
		return context;
	}
	
	@Override
	public int getCount() {
		return newsInfo.size();
	}
	
	@Override
	public Object getItem(int position) {
		// An out-of-range position falls back to the first item. On an empty list, that get(0)
		// throws IndexOutOfBoundsException.
		if(position>=0 && position < getCount()){
			return this.newsInfo.get(position);
		}else{
			return this.newsInfo.get(0);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default here is 0. So an item whose getLx() is not "211", "212" or "213"
		// gets type 0 and the blank-view branch in getView.
		int type = super.getItemViewType(position);
		    if(newsInfo.get(position).getLx().equals("211")){
				return TYPE_1;
			}else if (newsInfo.get(position).getLx().equals("212")){
				return TYPE_2;
			}else if(newsInfo.get(position).getLx().equals("213")){
				return TYPE_3;
			}
		return type;
	}
	
	/**
	 * Returns the live list, not a copy. Edits made through it reach the screen only after
	 * notifyDataSetChanged.
	 */
	public List<Information> getNewsInfo() {
		return newsInfo;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list view recycles views per type, so a convertView passed in for a type was built
		// by that type's holder. That is why the getTag casts below match.
		int type = getItemViewType(position);
		final Information bean = newsInfo.get(position);
		switch (type) {
		case TYPE_1:
			final ViewHolder01 holder1;
			if (convertView == null) {
				holder1 = new ViewHolder01(context);
				convertView = holder1.parent;
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder01) convertView.getTag();
			}
			// The icon is made visible here and its image chosen from the title. updateNightMode
			// later hides it again unless wzlx is a positive number.
			holder1.iv_topic_1.setVisibility(View.VISIBLE);
			// Titles containing the literal in this check get the small_hot icon; all others get
			// special_subject.
			if(bean.getBt().indexOf("微热点")!=-1){
				holder1.iv_topic_1.setImageResource(R.drawable.small_hot);
			}else{
				holder1.iv_topic_1.setImageResource(R.drawable.special_subject);
			}
			
			// Final locals, so the click listener and requestPraise act on this row's own views.
			final TextView tv_praise = holder1.tv_praise_1;
			final RelativeLayout rl_praise = holder1.rl_praise;
			// The praise look is set before the listener is chosen. On a recycled row of an
			// already praised item, the click listeners on rl_praise and the count are cleared.
			PraiseUtil.setPraised(context, bean.isPraised, tv_praise,bean.getPraise());
			if(bean.isPraised){//是否已赞
				rl_praise.setOnClickListener(null);
				tv_praise.setOnClickListener(null);
			}else{
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The item is read again by position at click time. The bounds check drops
						// clicks whose position no longer exists after the list has shrunk.
						if (position>=0 && position < getCount()) {
							Information bean = newsInfo.get(position);
							requestPraise(context, tv_praise, rl_praise, channelId, bean);
					}
					}
				};
				rl_praise.setOnClickListener(listener);
				tv_praise.setOnClickListener(listener);
			}
			holder1.tv_title_1.setText(bean.getBt());//新闻标题
			holder1.tv_introduction_1.setText(bean.getJj());//新闻简介
			holder1.tv_time_1.setText(bean.getSj());//新闻时间
			holder1.updateNightMode(bean);
			break;
		case TYPE_2:
			ViewHolder02 holder2;
			if(convertView == null){
				holder2 = new ViewHolder02(context);
				convertView = holder2.parent;
				convertView.setTag(holder2);
			}else {
				holder2 = (ViewHolder02)convertView.getTag();
			}
			holder2.tv_title_2.setText(bean.getBt());//新闻标题
			holder2.tv_introduction_2.setText(bean.getJj());//新闻简介
			holder2.tv_time_2.setText(bean.getSj());//新闻时间
			holder2.iv_rightpic_2.setDrawingCacheEnabled(false);
			holder2.updateNightMode(bean);
			// Night mode runs first; updatePicMode reads the night setting again for the picture
			// alpha.
			holder2.updatePicMode(bean, list);
			break;
		case TYPE_3:
			ViewHolder03 holder3;
			if(convertView == null){
				holder3 = new ViewHolder03(context);
				convertView = holder3.parent;
				convertView.setTag(holder3);
			}else {
				holder3 = (ViewHolder03)convertView.getTag();
			}
			holder3.tv_title_3.setText(bean.getBt());//新闻标题
			holder3.updateNightMode(bean);
			holder3.updatePicMode(bean, list);
			break;
		default:
			if(convertView == null){
				// Unmatched types get a blank View, so the list still has a row to place.
				convertView = new View(context);
			}
			break;
		}
		return convertView;
	}
	@Override
	public int getViewTypeCount() {
		// Types 0 to 3: the three layouts plus the blank fallback.
		return 4;
	}
	
	/**
	 * Created lazily inside the praise callback and reused for every praise animation.
	 */
	Handler handler;
	/**
	 * True while a praise request is in flight, and requestPraise returns at once while it is set.
	 * This limits the whole adapter, not each row, to one request at a time. The callback clears
	 * it before looking at the result.
	 */
	private boolean praiseRequesting;
	public synchronized void requestPraise(final Context context,final TextView tvPraiseNum,final 	RelativeLayout rl_praise,String channelId,final Information item){
		if (praiseRequesting) {
			return;
		}
		praiseRequesting = true;
		final String str_readId = item.getId();
		// Sends the item's id as infoid, this adapter's channel and lx "1" to
		// UrlStatic.ZIXUN_EVAL, and expects a PraiseBean back.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channelid", channelId);
		params.put("infoid",str_readId);
		params.put("lx", "1");
		GalHttpRequest.requestWithURL(context, UrlStatic.ZIXUN_EVAL, params)
		.startAsynRequestObject(PraiseBean.class, 
				new GalHttpRequest.GalHttpLoadObjectCallBack() {
					
			@Override
			public void objectLoaded(Object object) {
				praiseRequesting = false;
				PraiseBean bean = (PraiseBean) object;
				// A null result changes nothing except redrawing the list. The row keeps its
				// unpraised look and can be clicked again.
				if(bean==null){
					notifyDataSetChanged();
					return;
				}
				// Only status "0000" counts as success. Any other status leaves the row, the item
				// and the database as they were.
				if (bean.getStatus().equals("0000")) {
					if (handler == null){
						// new Handler() binds to the Looper of the thread running this callback.
						handler = new Handler();
					}
					
					tvPraiseNum.setBackgroundResource(R.drawable.good_down);
					// The new count is the old one plus one, so "12" becomes 13. A count that does
					// not parse, such as an empty string, gives 1.
					int num = 1;
					try {
						num = Integer.parseInt(item.getPraise())+1;
					} catch (NumberFormatException e) {
					}
					PraiseUtil.setPraised(context,true, tvPraiseNum, num);
					rl_praise.setOnClickListener(null);
					tvPraiseNum.setOnClickListener(null);
					item.isPraised = true;
					// When updateNewsZan returns false, the item is inserted and the update is run
					// again.
					boolean result = GalDBHelper.getInstance(context).updateNewsZan(str_readId);
					if(!result){
						GalDBHelper.getInstance(context).insertNews(item);
						GalDBHelper.getInstance(context).updateNewsZan(str_readId);
					}
					PraiseUtil.startAddPraiseAnimation(context, tvPraiseNum, handler);
					// The item's count is written last, after the new number is already shown and
					// the animation started.
					item.setPraise(String.valueOf(num));
				}
			}
		});
	}
	
	public void setContext(BaseActivity context) {
		this.context = context;
	}
	
	/**
	 * Keeps the given list itself and does not notify, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setNewsInfo(List<Information> newsInfo) {
		this.newsInfo = newsInfo;
	}
	
	public static final int MSG_WHAT_CHANGE_FLOW_AD = 1004;
	String channelId;
	/**
	 * Handles praise changes sent through InfoChangeObserver. A change must name both an article
	 * and a channel, and the channel must equal this adapter's, or it is ignored.
	 */
	InfoChangeObserver.IOnChanged onNewsInfoChangedCallback = new InfoChangeObserver.IOnChanged() {
		@Override
		public void onChanged(InfoChangeObserver.ChangedInfo changedInfo) {
			String article_id = (String) changedInfo.get("artical_id");
			String channel_id = (String) changedInfo.get("channel_id");
			if (article_id == null || channel_id == null) {
				return;
			}
			if(!channelId.equals(channel_id)){
				return;
			}

			Iterator<Information> it = newsInfo.iterator();
			while (it.hasNext()) {
				Information news = it.next();
				// Only the first item with a matching id is updated; then the list redraws and the
				// loop ends.
				if (article_id.equals(news.getId())) {
					Boolean is_praised = (Boolean) changedInfo
							.get("is_praised");
					Integer praise_num = (Integer) changedInfo
							.get("praise_num");
					// is_praised can only set the flag, never clear it. A missing key leaves the
					// flag as it was, and a missing praise_num leaves the count alone.
					if (is_praised != null && is_praised) {
						news.isPraised = true;
					}
					if (praise_num != null) {
						news.setPraise(praise_num.toString());
					}

					notifyDataSetChanged();
					return;
				}

			}
		}

	};
	
}
