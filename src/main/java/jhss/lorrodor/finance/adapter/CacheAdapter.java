/*
 * Fills rows of the cache_item layout from two parallel lists: getInfoList gives each row's icon,
 * name and package name, and dataList gives the row's text at the same index. getView inflates a
 * row once, keeps its child views in a CacheListItem stored as the row tag, and reads that holder
 * back when the list hands in a recycled row. The row count comes from getInfoList alone, so
 * dataList needs at least as many entries.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.R;

public class CacheAdapter extends BaseAdapter{
	private List<String> dataList;
	private List<HashMap<String, Object>> getInfoList;
	private LayoutInflater listContainer;
	
	public CacheAdapter()
	{
	}
	
	public CacheAdapter(Context context, List<HashMap<String, Object>> info, List<String > dlist)
	{
		this.getInfoList = info;
		this.listContainer = LayoutInflater.from(context);
		this.dataList = dlist;
	}
	
	public int getCount() {
		
		return getInfoList.size();
	}

	public Object getItem(int index) {
		
		return null;
	}

	
	public long getItemId(int position) {
		
		return 0;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		CacheListItem listItemView = null;
		
		if (convertView == null) 
		{
			listItemView = new CacheListItem();
			// 获取cache_item布局文件的视图
			convertView = listContainer.inflate(R.layout.cache_item, null);
			// 获取控件对象
			listItemView.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			listItemView.cacheFlag = (ImageView) convertView.findViewById(R.id.cache_flag);
			listItemView.appName = (TextView) convertView.findViewById(R.id.app_lable);
			
			listItemView.appData = (TextView) convertView.findViewById(R.id.cache_data);
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		}
		else 
		{
			listItemView = (CacheListItem) convertView.getTag();
		}

		// Each map needs the keys "app_icon", "app_name" and "app_package_name"; the name and
		// package name are read through toString().
		HashMap map = getInfoList.get(position);
		listItemView.appIcon.setImageDrawable((Drawable)map.get("app_icon"));
		listItemView.appName.setText(map.get("app_name").toString());
		
		String data = dataList.get(position);
		// Text containing "HasCache" shows the flag icon and keeps only what comes before the
		// first comma, so "abc,HasCache" displays "abc". Other text hides the flag with GONE and
		// is shown whole. Both branches set visibility because a recycled row may still carry the
		// previous item's flag.
		if(data.contains("HasCache"))
		{
			listItemView.cacheFlag.setVisibility(View.VISIBLE);
			data = data.substring(0, data.indexOf(","));
		}
		else
		{
			listItemView.cacheFlag.setVisibility(View.GONE);
		}
		
		listItemView.appData.setText(data);
		// The package name is kept on the holder, so code that reads the row's tag can tell which
		// app the row shows.
		listItemView.package_name = map.get("app_package_name").toString();

		return convertView;
	}

	
	public class CacheListItem
	{
		public ImageView appIcon;
		public ImageView cacheFlag;
		public TextView appName;
		
		public TextView appData;
		public String package_name;
	}

}
