/*
 * Binds a list of recommended apps to rows that show name, description and icon, plus one action
 * button. The button's look depends on whether the app's package is installed and whether
 * PhoneUtils reports a newer version. getView inflates at most one row per position and keeps it
 * in viewMap, so the same row object and its HolderView come back each time that position is
 * drawn. A click either launches the installed package, or hides the button and shows the row's
 * progress bar in its place. In that case it hands the encoded apk URL, the bar, the button, the
 * percent label and the position to RecommendAppListActivity.uploadNewVersion.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.RecommendAppListActivity;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.pojo.RecommendApp;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;

public class RecommendAppListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<RecommendApp> list;
	View[] views;
	/**
	 * Row cache keyed by position; it alone decides whether getView inflates, and the recycled
	 * view the list passes in is not used for that choice.
	 */
	SparseArray<View> viewMap = new SparseArray<View>();
	
	/**
	 * The list must be non-null because its size is read here.
	 */
	public RecommendAppListAdapter(Context context, List<RecommendApp> list){
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		views = new View[list.size()];
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A cached row for this position takes precedence over the view argument, so per-row state
		// such as a visible progress bar stays with its position.
		View temp = viewMap.get(position);
		final HolderView holderView;
		if(temp == null){
			view = layoutInflater.inflate(R.layout.recomend_app_list_item, null);
			holderView = new HolderView();
			holderView.btnLoadApp = (Button)view.findViewById(R.id.btn_doapp);
			holderView.txtAppname = (TextView)view.findViewById(R.id.txt_appname);
			holderView.txtContent = (TextView)view.findViewById(R.id.txt_appcontent);
			holderView.imgIcon = (ImageView)view.findViewById(R.id.img_icon);
			holderView.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			holderView.txtProgress = (TextView)view.findViewById(R.id.txt_progress);
			// Only newly inflated rows start at 0%; a cached row keeps whatever progress text it
			// last showed.
			holderView.txtProgress.setText("0%");
			view.setTag(holderView);
			viewMap.put(position, view);
		}
		else{
			view = temp;
			holderView = (HolderView)view.getTag();
		}
		final RecommendApp app = (RecommendApp)list.get(position);
		
		holderView.txtAppname.setText(app.name);
		holderView.txtContent.setText(app.desc);
		holderView.imgIcon.setTag(app.logo_url);
		
		final String pagename = app.namespace;
		// Three button states follow: not installed, installed with a newer version reported for
		// app.version, and installed and current. Each sets background, label and text color, so a
		// rebound cached row never keeps an earlier state.
		boolean isIntallApk = PhoneUtils.isInstallByread(context, pagename);
		if(isIntallApk){
			if(!PhoneUtils.isUpdateApp(context, pagename, app.version)){
				holderView.btnLoadApp.setBackgroundResource(R.drawable.more_app_open_btn);
				holderView.btnLoadApp.setText("打开");
				holderView.btnLoadApp.setTextColor(0xff403312);
			}
			else{
				holderView.btnLoadApp.setBackgroundResource(R.drawable.more_app_download_btn);
				holderView.btnLoadApp.setText("升级");
				holderView.btnLoadApp.setTextColor(0xffffffff);
			}
		}
		else{
			holderView.btnLoadApp.setBackgroundResource(R.drawable.more_app_download_btn);
			holderView.btnLoadApp.setText("下载");
			holderView.btnLoadApp.setTextColor(0xffffffff);
		}
		// The installed flag is fixed at bind time, while the update check is repeated inside
		// onClick so a version change after binding is still seen.
		final boolean bIsInstalled = isIntallApk;
		holderView.btnLoadApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bIsInstalled){
					//如果安装了,先判断是否有更新
					boolean bIsUpdate = PhoneUtils.isUpdateApp(context, pagename, app.version);
					if(bIsUpdate){
						//有新的需要更新
						((Button)v).setVisibility(View.GONE);
						// The button is already GONE here, but its measured width and height from
						// the last layout pass can still be read, so the progress bar takes the
						// button's size and fills the same space.
						holderView.progressBar.setVisibility(View.VISIBLE);
						
						ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams)holderView.progressBar.getLayoutParams();
						layoutParams.width = ((Button)v).getMeasuredWidth();
						layoutParams.height = ((Button)v).getMeasuredHeight();
						holderView.progressBar.setLayoutParams(layoutParams);
						
						// Disabling clicks keeps a second download from starting from this button.
						v.setClickable(false);
						String strApkUrl = StringUtil.getEncodeUrl(app.apk_url);
						RecommendAppListActivity.uploadNewVersion(context, strApkUrl, app.name, holderView.progressBar, (Button)v, holderView.txtProgress, position);
					}
					else{
						PackageManager pm = context.getPackageManager(); 
						// getLaunchIntentForPackage returns null when the package has no
						// launchable activity, in which case the click does nothing.
						Intent intent = pm.getLaunchIntentForPackage(pagename);
						if(intent != null)
							context.startActivity(intent);
					}
				}
				else{
					((Button)v).setVisibility(View.GONE);
					// Same download path as the update branch, used when the package is not
					// installed at all.
					holderView.progressBar.setVisibility(View.VISIBLE);
					
					ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams)holderView.progressBar.getLayoutParams();
					layoutParams.width = ((Button)v).getMeasuredWidth();
					layoutParams.height = ((Button)v).getMeasuredHeight();
					holderView.progressBar.setLayoutParams(layoutParams);
					
					
					v.setClickable(false);
					String strApkUrl = StringUtil.getEncodeUrl(app.apk_url);
					RecommendAppListActivity.uploadNewVersion(context, strApkUrl, app.name, holderView.progressBar, (Button)v, holderView.txtProgress, position);
				}
			}
		});
		
		
		// The placeholder background is set before each download request, so a rebound row does
		// not show another app's icon in the meantime.
		holderView.imgIcon.setBackgroundResource(R.drawable.recommand_icon);
		ImageDownloader.getInstance(context).download(app.logo_url, holderView.imgIcon, false);
		return view;
	}
	
	/**
	 * Replaces the data and redraws. viewMap is not cleared, so rows already cached at a position
	 * are reused and rebound to the new item there.
	 */
	public void setList(List<RecommendApp> list){
		this.list = list;
		views = new View[list.size()];
		notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's child views so binding skips repeated findViewById; stored as the row's tag.
	 */
	class HolderView{
		Button btnLoadApp;
		ImageView imgIcon;
		TextView txtAppname;
		TextView txtContent;
		ProgressBar progressBar;
		TextView txtProgress; 
	}

}
