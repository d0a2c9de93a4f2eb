/*
 * Adapts a list of ContenctParagraphBean paragraphs for a list view, recycling rows of the
 * new_contect_template_three_item layout through a ViewHolder kept as the view's tag. getView
 * binds no paragraph data, so every row shows the layout as inflated. The class also offers a
 * synchronous bitmap fetch through GalHttpRequest and holds an item height that outside code sets
 * and reads.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.pojo.ContenctParagraphBean;

public class NewContentTemplateAdapter extends BaseAdapter {
	
	private List<ContenctParagraphBean> mList;
	private Context mContext;
	public int itemViewHeight;
	public int CountListView;


	public NewContentTemplateAdapter(Context context,List<ContenctParagraphBean> list){
		this.mContext = context;
		this.mList = list;
	}
	
	//图片请求img
	public Bitmap getBitmapThroughUrl(String url){
		// Builds a request for the URL with mContext and returns whatever startSyncRequestBitmap
		// gives back, on the calling thread.
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, url);
		return request.startSyncRequestBitmap();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getItemViewHeight() {
		return itemViewHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView == null){
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_contect_template_three_item, null);
			viewholder.contentAll = (RelativeLayout) convertView.findViewById(R.id.content_all);
			viewholder.text = (TextView) convertView.findViewById(R.id.new_content_template_three_zhengwenOne_item);//文字段落
			viewholder.picture = (ImageView) convertView.findViewById(R.id.new_content_template_three_Pic_item);//插图
			convertView.setTag(viewholder);
		}else{
				viewholder = (ViewHolder)convertView.getTag();
		}
		// The holder's views are looked up but nothing from mList is set on them, so position has
		// no effect on the row.
		return convertView;
	}
	
	public List<ContenctParagraphBean> getmList() {
		return mList;
	}


	/**
	 * Only stored here; within this adapter, getItemViewHeight is the only reader.
	 */
	public void setItemViewHeight(int itemViewHeight) {
		this.itemViewHeight = itemViewHeight;
	}


	public void setmList(List<ContenctParagraphBean> mList) {
		this.mList = mList;
	}

	private class ViewHolder{
		RelativeLayout contentAll;
    	TextView text;
		ImageView picture;
	}
	

}
