/*
 * Shows a screen of recommended apps: an ad carousel at the top and two ranked app lists, one per
 * tab. On create, two HTTP requests start, one for ads and one for the typed app lists. An
 * AppsJoiner counts their replies with a latch of two, holding ads in slot 0 and apps in slot 1.
 * When the last reply arrives through onPartResult, both are rendered together: showAds fills the
 * pager and dot indicator, and onAppsLoaded sorts each type's apps by rank into its own list.
 * TabHolder swaps which list is visible and restyles the two tab buttons, and onResume redraws the
 * visible list.
 */
package jhss.lorrodor.finance.recommend.app;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.recommend.app.AppAdsResponse.AppAdItem;
import jhss.lorrodor.finance.recommend.app.AppsInListResponse.AppItemInList;
import jhss.lorrodor.finance.recommend.app.AppsInListResponse.AppsInListByType;
import jhss.lorrodor.finance.recommend.download.DownloadManager;

public class AppRecommendedActivity extends BaseActivity {
	/**
	 * Joins a fixed number of asynchronous replies: each reply counts the latch down once, and the
	 * index passed to onPartResult decides which slot its data goes into.
	 */
	public class AppsJoiner{	
		/**
		 * 要接收的结果数目
		 */
		private CountDownLatch latch;
		
		/**
		 * Indexed by request: slot 0 holds the ad response and slot 1 the app list response; a
		 * slot stays null for a failed request or one that reported through onPartDone.
		 */
		Object[] results;
		
		/**
		 * @param count 要join的请求数目
		 */
		public AppsJoiner(int count){
			// The count must equal the number of requests that will report back, since rendering
			// waits for the latch to reach zero.
			latch = new CountDownLatch(count);
			results = new Object[count];
		}
		
		/**
		 * 不能归入results的结果
		 */
		public void onPartDone(){
			latch.countDown();
			// Whichever reply brings the count to zero closes the progress dialog, whether or not
			// it carried data.
			if(latch.getCount()==0){
				dismissProgressDialog();
			}
		}
		
		public void onPartResult(Object result, int i){
			// Counting down before storing lets the zero check below see this reply's own
			// decrement; the store still happens before rendering, so results[i] is set when read.
			onPartDone();
			results[i] = result;
			
			// Rendering runs only if this reply was the last one; if the last reply arrives
			// through onPartDone, neither showAds nor onAppsLoaded is called. With a count of 2:
			// ads arrive (count 1, stored in slot 0), then apps arrive (count 0), and both slots
			// are rendered.
			if(latch.getCount()<=0){
				showAds(results[0]);
				onAppsLoaded(results[1]);
			}
		}
	}
	
	/**
	 * Binds the two tab buttons inside the given root view and keeps selectedTab (0 = recommended,
	 * 1 = essential) in step with the visible list by calling switchTab.
	 */
	class TabHolder{
		@AndroidView(R.id.tab_parent)
		LinearLayout tabParent;
		
		@AndroidView(R.id.tab_app_recommend)
		LinearLayout recommendTab;
		
		@AndroidView(R.id.tab_app_essential)
		LinearLayout essentialTab;
		
		@AndroidView(R.id.tv_app_recommend)
		TextView recommendLabel;
		
		@AndroidView(R.id.tv_app_essential)
		TextView essentialLabel;
		
		int selectedTab = 0;
		
		Drawable[] tabIcons;
		
		/**选中颜色， 未选中颜色*/
		int[] tabTextColors;
		
		public TabHolder(View v){
			AndroidAutowire.autowire(v, this);
			
			Resources res = BaseApplication.application.getResources();
			
			tabIcons = new Drawable[4];
			
			// The order is fixed: 0 recommended selected, 1 recommended unselected, 2 essential
			// selected, 3 essential unselected; the select methods index tabIcons by these
			// positions.
			int[] ids = new int[]{
					R.drawable.app_recommend_selected, R.drawable.app_recommend_noselected, R.drawable.app_essential_selected, R.drawable.app_essential_noselected};
			
			for(int i=0; i < ids.length; i++){
				tabIcons[i] = res.getDrawable(ids[i]);
				// setCompoundDrawables draws with the drawable's own bounds, so without setBounds
				// the icons would have zero size.
				tabIcons[i].setBounds(0, 0, tabIcons[i].getMinimumWidth(), tabIcons[i].getMinimumHeight());
			}
			
			// Index 0 is the selected text color, index 1 the unselected one.
			tabTextColors = new int[2];
			tabTextColors[0] = res.getColor(R.color.white);
			tabTextColors[1] = res.getColor(R.color.black2e);
			
			OnClickListener onTabClickListener = new OnClickListener(){
				@Override
				public void onClick(View v) {
					// A tab switch happens only when the tab that is not already selected is
					// clicked; clicking the current tab does nothing.
					if(TabHolder.this.selectedTab == 0 && v == essentialTab){
						selectEssentialTab();						
					}else if(TabHolder.this.selectedTab == 1 && v == recommendTab){
						selectRecommendTab();						
					}
				}
			};
			
			recommendTab.setOnClickListener( onTabClickListener );
			essentialTab.setOnClickListener( onTabClickListener );
			
			// This calls switchTab(0) during construction. In onCreate that happens inside
			// initViews, before appsJoiner exists, so loadAppsIfEmpty starts no request here.
			selectRecommendTab();
		}
		
		public void selectRecommendTab(){
			selectedTab = 0;
			
			recommendTab.setBackgroundResource(R.drawable.app_recommand_tab_selected);
			recommendLabel.setCompoundDrawables(tabIcons[0], null, null, null);
			recommendLabel.setTextColor(tabTextColors[0]);
			
			essentialTab.setBackgroundResource(R.drawable.app_essential_tab_noselected);
			essentialLabel.setCompoundDrawables(tabIcons[3], null, null, null);
			essentialLabel.setTextColor(tabTextColors[1]);
			
			switchTab(selectedTab);
		}
		
		public void selectEssentialTab(){
			selectedTab = 1;
			
			recommendTab.setBackgroundResource(R.drawable.app_recommand_tab_noselected);
			recommendLabel.setCompoundDrawables(tabIcons[1], null, null, null);
			recommendLabel.setTextColor(tabTextColors[1]);
			
			essentialTab.setBackgroundResource(R.drawable.app_essential_tab_selected);
			essentialLabel.setCompoundDrawables(tabIcons[2], null, null, null);
			essentialLabel.setTextColor(tabTextColors[0]);
			
			switchTab(selectedTab);
		}
		
		public void showTabs(){
			tabParent.setVisibility(View.VISIBLE);
		}
		
		public void hideTabs(){
			tabParent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 标题栏
	 */
	TitleBar titleBar;
	
	/**
	 * 切换栏
	 */
	TabHolder tabHolder;
	
	@AndroidView(R.id.lv_essential_apps)
	private ListView essentialListView;
	
	@AndroidView(R.id.lv_recommended_apps)
	private ListView recommendListView;
	
	@AndroidView(R.id.pager)
    private ViewPager pager;
    
	@AndroidView(R.id.ll_dot)
    private LinearLayout dotLayout;
    
	@AndroidView(R.id.ad_parent)
	private RelativeLayout adParent;
	
	@AndroidView(R.id.markView)
	private View markView;
	
	/**
	 * 小点列表
	 */
	DotIndicator dotIndicator;
	
	/**
	 * Created on the first data in onAppsLoaded; switchTab treats null as "this list was never
	 * loaded".
	 */
	private AppListAdapter recommendAdapter;
	
	private AppListAdapter essentialAdapter;
	
	/**
	 * These lists are handed to the adapters and are cleared and refilled in place, so each
	 * adapter keeps the same list object across loads.
	 */
	private List<AppsInListResponse.AppItemInList> recommendApps;
	
	private List<AppsInListResponse.AppItemInList> essentialApps;
	
	private AppsJoiner appsJoiner;

	/**
	 * Null until an apps response is processed; loadAppsIfEmpty checks it to decide whether to
	 * request again.
	 */
	private AppsInListByType[] typedApps;
	
	private AppAdItem[] adItems;
	
	int currentTab = 0;
	
	private void initViews(){
		titleBar = new TitleBar(this, "应用推荐", 4);
		titleBar.setListener(new TitleBar.TitleBarListener() {
			@Override
			public void onButtonClick(View view) {
			}
		});
		
		tabHolder = new TabHolder(getWindow().getDecorView());
		
		recommendApps = new ArrayList<AppsInListResponse.AppItemInList>();
		essentialApps = new ArrayList<AppsInListResponse.AppItemInList>();
		
		dotIndicator = new DotIndicator(dotLayout);
		
		// Keeps the highlighted dot in step with the ad page shown.
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				dotIndicator.selectDot(position);
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}
	
    /**
     * 加载推荐应用（其中含”推荐“和”必备“两个类别的应用）
     */
    private void loadRecommendedApps() {
    	// Without a network the request is skipped and the joiner is not counted down for it, so
    	// this load never triggers rendering.
    	if (!PhoneUtils.isNetAvailable()) {
    		ToastUtil.showNoNetwork();
    		return;
    	}
    	showReadingDataProgressDialog();
         
        ResponseCallback<AppsInListResponse> msgLst = new ResponseCallback<AppsInListResponse>() {
            @Override
            public void onResponse(AppsInListResponse rp) {
            	// A null body counts as a finished part without filling a result slot.
            	if(rp==null){
            		appsJoiner.onPartDone();
            		ToastUtil.showRequestFailed();
            	}else{
            		appsJoiner.onPartResult(rp, 1);
            	}
            }
            
            @Override
            public void onError(RootPojo rp, Throwable t) {
                if (!AppRecommendedActivity.this.isFinishing()) {
                    dismissProgressDialog();
                }
                // A failure still fills slot 1 with null so the joiner can complete; onAppsLoaded
                // then shows a toast instead of lists.
                appsJoiner.onPartResult(null, 1);
                super.onError(rp, t);
            }

            @Override
            public void onFailed() {
                if (!AppRecommendedActivity.this.isFinishing()) {
                    dismissProgressDialog();
                }
                appsJoiner.onPartResult(null, 1);
                super.onFailed();
            }
        };
    	
        HttpRequest.create("http://{userip}/jhss/common/recommend/{ak}", (HashMap) null).execute(AppsInListResponse.class, msgLst);
    }
    
    private void loadAppsIfEmpty(int index){
    	// Reloads only when no app data has arrived yet and the joiner has been created.
    	if(typedApps==null && appsJoiner!=null){
    		loadRecommendedApps();
    	}
    }
    
    private void onAppsLoaded(Object data){
    	if(data==null){
    		ToastUtil.show("没有推荐的应用");
    		return;
    	}
    	AppsInListResponse r = (AppsInListResponse)data;
    	typedApps = r.result;
    	
    	// Sorts ascending by rank: for ranks 3 and 1, 3 - 1 = 2 is positive, so the rank-1 app
    	// comes first.
    	Comparator<AppItemInList> c = new Comparator<AppItemInList>() {

			public int compareRank(AppItemInList object1,AppItemInList object2){
    		  return object1.rank - object2.rank;
    	  }

			@Override
			public int compare(AppItemInList object1, AppItemInList object2) {
				return compareRank(object1, object2);
			}
		};
    	
    	for(AppsInListByType app: typedApps){
    		// Groups are matched by type code and any other type is ignored; if a type appears
    		// twice, the later group replaces the earlier contents.
    		if(AppsInListByType.TYPE_RECOMMEND.equals(app.type)){
    			tabHolder.recommendLabel.setText(app.typeName);
    			recommendApps.clear();
    			recommendApps.addAll(app.list);
    			Collections.sort(recommendApps, c);
    			// The adapter is created once and bound to the shared list, so later loads only
    			// need notifyDataSetChanged.
    			if(recommendAdapter == null){
    				recommendAdapter = new AppListAdapter(this, recommendApps);
    				recommendListView.setAdapter(recommendAdapter);
    			}
    			recommendAdapter.notifyDataSetChanged();
    		}else if(AppsInListByType.TYPE_ESSENTIAL.equals(app.type)){
    			tabHolder.essentialLabel.setText(app.typeName);
    			essentialApps.clear();
    			essentialApps.addAll(app.list);
    			Collections.sort(essentialApps, c);
    			if(essentialAdapter == null){
    				essentialAdapter = new AppListAdapter(this, essentialApps);
    				essentialListView.setAdapter(essentialAdapter);
    			}
    			essentialAdapter.notifyDataSetChanged();
    		}
    	}
    	
    	//如果两个都存在，就显示tab切换，否则就隐藏tab
    	if(!essentialApps.isEmpty() && !recommendApps.isEmpty())
    		tabHolder.showTabs();
    	else
    		tabHolder.hideTabs();
    }
    
    private void loadAds() {
    	if (!PhoneUtils.isNetAvailable()) {
    		ToastUtil.showNoNetwork();
    		return;
    	}
    	// Both requests share one progress dialog; the joiner dismisses it once every part has
    	// reported.
    	showReadingDataProgressDialog();
         
    	ResponseCallback<AppAdsResponse> msgLst = new ResponseCallback<AppAdsResponse>() {
            @Override
            public void onResponse(AppAdsResponse rp) {
            	if(rp==null){
            		appsJoiner.onPartDone();
            		ToastUtil.showRequestFailed();
            	}else{
            		appsJoiner.onPartResult(rp, 0);
            	}
            }
            
            @Override
            public void onError(RootPojo rp, Throwable t) {
                if (!AppRecommendedActivity.this.isFinishing()) {
                    dismissProgressDialog();
                }
                // A null in slot 0 makes showAds hide the whole ad area.
                appsJoiner.onPartResult(null, 0);
                super.onError(rp, t);
            }

            @Override
            public void onFailed() {
                if (!AppRecommendedActivity.this.isFinishing()) {
                    dismissProgressDialog();
                }
                appsJoiner.onPartResult(null, 0);
                super.onFailed();
            }
        };
    	
        HttpRequest.create("http://{userip}/jhss/common/recommendAd/{ak}", (HashMap) null).execute(AppAdsResponse.class, msgLst);
    }
    
    void switchTab(int tab){
    	currentTab = tab;
    	
    	// A tab value other than 0 or 1 only updates currentTab.
    	if(tab==0){
    		recommendListView.setVisibility(View.VISIBLE);
    		essentialListView.setVisibility(View.GONE);
    		if(recommendAdapter==null)
    			loadAppsIfEmpty(tab);
    		else
    			recommendAdapter.notifyDataSetChanged();
    	}else if(tab==1){
    		recommendListView.setVisibility(View.GONE);
    		essentialListView.setVisibility(View.VISIBLE);
    		if(essentialAdapter==null)
    			loadAppsIfEmpty(tab);
    		else
    			essentialAdapter.notifyDataSetChanged();
    	}
    }
    
    void showAds(Object data){
    	if(data==null){
    		adParent.setVisibility(View.GONE);
    		return;
    	}
    	AppAdsResponse r = (AppAdsResponse) data;
    	adItems = r.result;
    	
    	// With no ad items, both the pager and its parent area are hidden, and no adapter or dots
    	// are set up.
    	if(adItems==null || adItems.length == 0){
    		pager.setVisibility(View.GONE);
    	}else{
    		pager.setVisibility(View.VISIBLE);
    	}
    	
		if(adItems == null || adItems.length == 0){
			adParent.setVisibility(View.GONE);
			return ;
		} else{
			adParent.setVisibility(View.VISIBLE);
		}
		
		ViewGroup.LayoutParams lp = adParent.getLayoutParams();
		// The ad area's height is 0.3167 of the screen width; for example, a 1080-pixel-wide
		// screen gives (int) 342.036 = 342 pixels.
		lp.height = (int) (BaseApplication.application.getScreenWidth() * 0.3167);
		adParent.setLayoutParams(lp);
		// Dots are added only for two or more ads, so a single ad shows no indicator.
		if(adItems.length > 1) {
			for (int i = 0; i < adItems.length; i++) {
				dotIndicator.addDot(i);
	        }
			dotIndicator.selectDot(0);
		}
		
		AdPagerAdapter adapter = new AdPagerAdapter(this, adItems);
        
        pager.setAdapter(adapter);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.layout_recommendapp_list);
		
		// Autowiring fills the @AndroidView fields; initViews uses pager and dotLayout, so
		// autowiring must run before it.
		AndroidAutowire.autowire(findViewById(R.id.rootView), this);
		
		Slog.pv("RecommendAppListActivity");
		setUmengPageName("RecommendAppListActivity");
		
		markView = findViewById(R.id.markView);
		
		initViews();
		// The joiner must exist before the loads start, because their callbacks call it; its count
		// of 2 matches these two requests.
		appsJoiner = new AppsJoiner(2);
		loadAds();
		loadRecommendedApps();
		sideSlide = true;
		sideSlideBack(recommendListView);
		sideSlideBack(recommendListView);
		sideSlideBack(findViewById(R.id.llt_all_view));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Downloads are paused whenever the screen leaves the foreground.
		DownloadManager.getInstance().pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		markView.setVisibility(View.GONE);
		// Only the visible list is redrawn on return, and only when its adapter has already been
		// created.
		if(recommendListView.getVisibility()==View.VISIBLE && recommendAdapter!=null){
			recommendAdapter.notifyDataSetChanged();
		}
		if(essentialListView.getVisibility()==View.VISIBLE && essentialAdapter!=null){
			essentialAdapter.notifyDataSetChanged();
		}
	}
}
