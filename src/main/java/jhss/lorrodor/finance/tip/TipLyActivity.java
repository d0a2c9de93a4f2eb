/*
 * Shows a swipeable introduction over pre-inflated image views through TipLyAdapter, with
 * GuidePageDotLayout marking the current page. When the last page is selected, that page becomes
 * clickable. Tapping it records "first" as true in the login preferences, which UpdateActivity
 * reads. It then loads the channel list and opens MainActivity with the channel names and ids
 * before finishing. The back key is delegated to ExitUtil.
 */
package jhss.lorrodor.finance.tip;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.MainActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.util.ExitUtil;

public class TipLyActivity extends BaseActivity implements View.OnClickListener {
	TipLyAdapter adapter;
	private ArrayList<View> list;

	ViewPager viewPager;
	View back;

	float x, upX, y, upY;
	private static final int index = 0;

	private Button btn_ok;
	boolean canTouch = true;
	/**
	 * Array order sets the page order. Its length drives the dot count and the last-page check in
	 * onPageSelected.
	 */
	private int[] images = {R.drawable.home_tip1, R.drawable.home_tip2, R.drawable.home_tip3};
	private GuidePageDotLayout mPageDot;//圆点展示类

	/**
	 * Created at construction time with this activity.
	 */
	ExitUtil exitUtil = new ExitUtil(this);

	/**
	 * 初始化view
	 */
	private void initView() {
		mPageDot = (GuidePageDotLayout) findViewById(R.id.guid_page_dot_layout);
		viewPager = (ViewPager) findViewById(R.id.tip_layout_gallery);
		btn_ok = (Button) findViewById(R.id.newhandhelp_isok);
		// Hidden here and again on every page change.
		btn_ok.setVisibility(View.GONE);

		list = new ArrayList<View>();
		loadImages();//图片添加到队列中

		// The list must be filled first, because the adapter serves exactly these views.
		viewPager.setAdapter(new TipLyAdapter(list));

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		btn_ok.setOnClickListener(this);
		mPageDot.setCount(images.length);
		// The dots for page 0 are drawn here, since the page change listener does not fire for the
		// starting page.
		mPageDot.generatePageControl(0);
	}

	private void loadImages() {
		for (int i = 0; i < images.length; i++) {
			// Inflating with a null root means the item's root layout params are not applied until
			// the pager adds it.
			View view_item = LayoutInflater.from(this).inflate(R.layout.view_imagesee_item, null);
			ImageView imageview = (ImageView) view_item.findViewById(R.id.view_image);

			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setImageResource(images[i]);
			list.add(view_item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tip_layout_ly);

		initView();
	}

	@Override
	public void onBackPressed() {
		exitUtil.onBackPressed();
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// 改变所有dot的背景
			mPageDot.generatePageControl(arg0);
			// Only the last page gets this activity as its click listener. The listener stays
			// after swiping back, but onClick acts only on that view.
			if (arg0 == images.length - 1) { // 判断是否滑动到了最后一个图片
				back = list.get(arg0);
				back.setOnClickListener(TipLyActivity.this);
				btn_ok.setVisibility(View.GONE);
			} else {
				btn_ok.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		//保存到本地数据
		if (v.equals(back)) {
			// The dialog is dismissed on both the empty-result and success branches of
			// requestChannelDate.
			showReadingDataProgressDialog();

			SharedPreferences mSharedPreferences =
					v.getContext().getSharedPreferences(BaseApplication.LONGIN_DB, Activity.MODE_PRIVATE);

			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean("first", true);
			// commit writes synchronously, so the flag is saved before the channel request starts.
			editor.commit();

			requestChannelDate(TipLyActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		viewPager = null;
		super.onDestroy();
	}

	/**
	 * Loads channels with the stored session and user ids, then stores comma-terminated name and
	 * id strings and opens MainActivity. On a null or empty result it only dismisses the dialog
	 * and stays on this page, while "first" remains true.
	 */
	public void requestChannelDate(final Context context) {
		String sid = UserInfoUtil.getInstanse(context).getSessionId();
		String uid = UserInfoUtil.getInstanse(context).getUserId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("uid", uid);
		GalHttpRequest.requestWithURL(context, UrlStatic.channellist, params).startAsynRequestList(Channel.class,
				new GalHttpRequest.GalHttpLoadListCallBack<Channel>() {

					@Override
					public void listLoaded(List<Channel> lists) {
						if (lists == null || lists.size() < 1) {
							dismissProgressDialog();
							return;
						}

						int size = lists.size();
						String temp[] = new String[size];
						String temp2[] = new String[size];
						String childname = "";
						String childId = "";
						for (int i = 0; i < size; i++) {
							temp[i] = lists.get(i).getMc();
							temp2[i] = lists.get(i).getId();
							childname = childname + lists.get(i).getMc() + ",";
							childId = childId + lists.get(i).getId() + ",";
						}

						// For channels A/1 and B/2, this stores "A,B," and "1,2,".
						UserInfoUtil infoUtil = UserInfoUtil.getInstanse(context);
						infoUtil.setChannelNameData(childname);
						infoUtil.setChannelIdData(childId);

						MainActivity.invotoMain(context, temp, temp2);
						dismissProgressDialog();
						// Finishing keeps the introduction out of the back stack once MainActivity
						// is open.
						TipLyActivity.this.finish();
					}
				});
	}
}
