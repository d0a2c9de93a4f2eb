/*
 * Shows a carousel of images in a UGallery with a row of dot indicators under it and a title taken
 * from the first item. The list-taking constructor or setPoint builds one dot plus a 10x10 spacer
 * for each item. If a TimeHandler is started, it moves the gallery selection forward every 5000 ms
 * and posts itself again, jumping back to position num*1000 after the last item. setSelectItem
 * paints the dot for the selected position, taken modulo the dot count, white. Attaching to a
 * window restarts a running timer and detaching cancels its pending message.
 */
package jhss.lorrodor.finance.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.pojo.Advert;
import jhss.lorrodor.finance.pojo.HeadLines;
import jhss.lorrodor.finance.util.StringUtil;

/**
 * 
 * 内容摘要：幻灯片首页
 *
 */
public class GalleryView extends RelativeLayout{

	private static final String TAG = "GalleryView";
	/**
	 * Assigned only by setPoint; the constructor's list parameter does not set it.
	 */
	public List<?> topicItems;
	public Context mContext;
	public UGallery myGallery;  
	public LinearLayout layout_view;
	public ImageView img_view;
	public View gViews;
	public View[] zlViews;
	public static final int MSG_WHAT_CHANGE_FLOW_AD = 1004;
	/**
	 * Holds one dot per item, so its size serves as the item count for the timer and for
	 * setSelectItem.
	 */
	public List<ImageView> pointList = new ArrayList<ImageView>();  // 点集合  
    public TimeHandler mtimeHandler;    // 每隔5秒切换广告幻灯片  
	/**
	 * -1 means no position has been selected yet, and refreshDotView does nothing until
	 * setSelectItem stores one.
	 */
	int selectIndex = -1;
	public TextView title;
	public GalleryView(Context context){
		super(context);
		setVisibility(View.VISIBLE);
		mContext = context;
		gViews = LayoutInflater.from(context).inflate(R.layout.gallery_view, null,false);
		init();
	}
	
	public GalleryView(Context context, List<?> topicItems){
		super(context);
		setVisibility(View.VISIBLE);
		mContext = context;
		int num = topicItems.size();
		gViews = LayoutInflater.from(context).inflate(R.layout.gallery_view, null);
		layout_view = (LinearLayout)gViews.findViewById(R.id.layout_view);
		myGallery = (UGallery)gViews.findViewById(R.id.gallery);
		title = (TextView)gViews.findViewById(R.id.top_pic_title);
		// The title is shown only when the first item is a HeadLines with a non-empty bt or an
		// Advert with a non-empty image title; an empty list hides it.
		if(num > 0){
			if(topicItems.get(0) instanceof HeadLines && !StringUtil.isEmpty(((HeadLines)topicItems.get(0)).getBt())){
				title.setVisibility(View.VISIBLE);
				title.setText(((HeadLines)topicItems.get(0)).getBt());
			}
			if(topicItems.get(0) instanceof Advert && !StringUtil.isEmpty(((Advert)topicItems.get(0)).getImgTitle())){
				title.setVisibility(View.VISIBLE);
				title.setText(((Advert)topicItems.get(0)).getImgTitle());
			}
		}else{
			title.setVisibility(View.GONE);
		}
		if(num > 1) {
			// Starting far from zero lets the gallery go forward for a long time; for example,
			// with num=3 the start is 3000, and 3000 % 3 == 0 maps to the first dot.
			myGallery.setSelection(num * 1000);
		}
		pointList.clear();  
	    layout_view.removeAllViews();
	    
		for (int i = 0; i < num; i++) {  
			img_view = new ImageView(context);  
			img_view.setBackgroundResource(R.drawable.black_point);  
			layout_view.addView(img_view);  
			
			View space = new View(context);
			space.setLayoutParams(new RelativeLayout.LayoutParams(10,10));
			layout_view.addView(space);
			pointList.add(img_view);  
		}  
		addView(gViews);
		// The handler is still null in this constructor, so the first advance is always scheduled
		// 5000 ms after creation.
		if(null == mtimeHandler){
			mtimeHandler = new TimeHandler();
			Message pmsg = mtimeHandler.obtainMessage();
			pmsg.what =  MSG_WHAT_CHANGE_FLOW_AD;
			mtimeHandler.sendMessageDelayed(pmsg, TimeHandler.VISIBLE_TIME);
		}
		
	}
	
	private void init(){
		layout_view = (LinearLayout)gViews.findViewById(R.id.layout_view);
		myGallery = (UGallery)gViews.findViewById(R.id.gallery);
		title = (TextView)gViews.findViewById(R.id.top_pic_title);
		Log.i(TAG, "title----------------------" + title);
		addView(gViews);
	}
	
	
	/**
	 * Both modes use the white dot; night mode dims it to alpha 150 of 255.
	 */
	private void setDotViewDayNightStyle(boolean isNightMode, ImageView dotView){
		if(isNightMode){
			dotView.setBackgroundResource(R.drawable.white_point);
			dotView.getBackground().setAlpha(150);
		}else{
			dotView.setBackgroundResource(R.drawable.white_point);
		}
	}
	
	@SuppressWarnings("static-access")
	public class TimeHandler extends  Handler{
		public static final int VISIBLE_TIME = 5000;
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MSG_WHAT_CHANGE_FLOW_AD : {
				int num = pointList.size();
				if(num > 0) {
					int index = myGallery.getSelectedItemPosition();
					// With num=3, from 3001 the check is 3001%3+1=2<3, so the selection moves to
					// 3002; from 3002 it is 3, not below 3, so the selection returns to 3000.
					if((index % num + 1) < num) {
						myGallery.setSelection(index + 1);
					} else {
						myGallery.setSelection(num * 1000);
					}
				
					// A new message is posted only when dots exist, so with an empty list the
					// cycle stops until resetMessageDelay posts one again.
					Message pmsg = mtimeHandler.obtainMessage(MSG_WHAT_CHANGE_FLOW_AD);
					mtimeHandler.sendMessageDelayed(pmsg, VISIBLE_TIME);
				}
				break;
			}
			}
		}
	}

	
	public void refreshDotView(){
		if(-1 == selectIndex)return;
		if(pointList.size()==0){
			return;
		}
		ImageView currentSelectView = pointList.get(selectIndex % pointList.size());
		setDotViewDayNightStyle(UserInfoUtil.getInstanse(mContext).getNightMode(), currentSelectView);
	}
	
	/**
	 * Removing any pending message first keeps at most one advance queued, so the 5-second
	 * interval restarts from now and does not double up.
	 */
	public void resetMessageDelay(){
		if(null == mtimeHandler){
			mtimeHandler = new TimeHandler();
		}
		mtimeHandler.removeMessages(MSG_WHAT_CHANGE_FLOW_AD);
		Message pmsg = mtimeHandler.obtainMessage();
		pmsg.what = MSG_WHAT_CHANGE_FLOW_AD;
		mtimeHandler.sendMessageDelayed(pmsg, TimeHandler.VISIBLE_TIME);
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Only a view whose timer was started before resumes; one created by the first constructor
		// without setPoint(..., true) stays still.
		if(null != mtimeHandler){
			resetMessageDelay();
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		if(null != mtimeHandler){
			// Cancels the queued advance so the handler stops changing a gallery that is no longer
			// on screen.
			mtimeHandler.removeMessages(MSG_WHAT_CHANGE_FLOW_AD);
		}
		super.onDetachedFromWindow();
	}

	public void setAdapter(BaseAdapter adapter){
		if(null != adapter) {
			myGallery.setAdapter(adapter)	;
		}
	}
	
	public void setPoint(Context context, List<?> topicItems, boolean isStartFlowTimer){
		// A null list leaves the title, dots and timer unchanged.
		if(topicItems != null){
			this.topicItems = topicItems;
			int num = topicItems.size();
			if(num > 0){
				if(topicItems.get(0) instanceof HeadLines && !StringUtil.isEmpty(((HeadLines)topicItems.get(0)).getBt())){
					title.setVisibility(View.VISIBLE);
					title.setText(((HeadLines)topicItems.get(0)).getBt());
				}
				if(topicItems.get(0) instanceof Advert && !StringUtil.isEmpty(((Advert)topicItems.get(0)).getImgTitle())){
					title.setVisibility(View.VISIBLE);
					title.setText(((Advert)topicItems.get(0)).getImgTitle());
				}
			}else{
				title.setVisibility(View.GONE);
			}
		    // Old dots and spacers are cleared so that repeated calls do not stack a second row.
		    pointList.clear();  
		    layout_view.removeAllViews();
			for (int i = 0; i < num; i++) {  
				img_view = new ImageView(context);
				img_view.setBackgroundResource(R.drawable.black_point);  
				layout_view.addView(img_view);  
				
				View space = new View(context);
				space.setLayoutParams(new RelativeLayout.LayoutParams(10,10));
				layout_view.addView(space);
				
				pointList.add(img_view);  
			}  
			// The timer is created only once; later calls with the flag set do not post another
			// message.
			if(isStartFlowTimer && null == mtimeHandler){
				mtimeHandler = new TimeHandler();
				Message pmsg = mtimeHandler.obtainMessage();
				pmsg.what =  MSG_WHAT_CHANGE_FLOW_AD;
				mtimeHandler.sendMessageDelayed(pmsg, TimeHandler.VISIBLE_TIME);
			}
		}
	}
	
	public void setSelectItem(int item){
		int num = pointList.size();

		if(num < 1) return;

		selectIndex = item;
		
		// A single item hides the dot row because there is nothing to move between.
		if(num == 1){
			if(layout_view != null){
				layout_view.setVisibility(GONE);
			}
		}else{
			if(layout_view != null){
				layout_view.setVisibility(VISIBLE);
			}
			// Every dot is reset to black first, so only the newly selected one stays highlighted.
			for(int i = 0; i < num; i++){
				pointList.get(i).setBackgroundResource(R.drawable.black_point);
			}
			
			ImageView currentSelectView = pointList.get(item % pointList.size());
			setDotViewDayNightStyle(UserInfoUtil.getInstanse(mContext).getNightMode(), currentSelectView);
		}
	}

}
