/*
 * Shows a horizontally paged set of channel pages, one per title and id passed in the launching
 * intent, under a scrolling tab strip that is kept in step with the pager. onCreate finds the
 * views and wires the listeners, but builds the tabs only on the first pre-draw pass, once the
 * arrow button has a measured size. The fields width, cruIndex and textViews are shared by tab
 * clicks, the arrow buttons, the page-change callback and setSelector. Touch dispatch on the first
 * channel decides, from how far a gesture moves sideways versus vertically, whether its top area
 * also gets the event. The activity also runs an update check, applies day/night and no-picture
 * styling on resume, and cycles guide images until the first touch hides them.
 */
package jhss.lorrodor.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.google.customlist.XListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.customui.ScrollViewCustom;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.forum.ForumActivity;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.GalHttpRequest.GalHttpLoadObjectCallBack;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.UpdateBean;
import jhss.lorrodor.finance.set.SetActivity;
import jhss.lorrodor.finance.util.ExitUtil;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.UpdateUtil;

/**
 * 频道主界面
 */
public class MainActivity extends BaseActivity implements OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Number of tabs that fit across the strip at once; initTabTitle divides the free screen width
	 * by it, and the arrows and auto-scrolling only come into play when there are more channels
	 * than this.
	 */
	private final int showMenuCount = 5;// 滚动菜单显示菜单的个数
	private RelativeLayout mainChannel, backBar;
	private FrameLayout frall;
	private LinearLayout linearLayout;
	/**
	 * Index of the selected tab and page; tab clicks, both arrow buttons and onPageSelected all
	 * update it.
	 */
	private int cruIndex = 0;

	private TextView textView;
	private ViewPager viewPager;
	private ImageView preButton, nextButton, iv_line2;
	private ScrollViewCustom horizontalScrollView;
	private ArrayList<TextView> textViews;
	private List<View> pageViews;
	/**
	 * True while the pager is in the middle of a swipe (offset between 0.1 and 0.9);
	 * dispatchTouchEvent then stops handing touches to the first channel.
	 */
	private boolean iscroll = false;
	/**
	 * Status bar and title heights are measured by sysTitleHeight; their sum is the top edge of
	 * the touch band checked in dispatchTouchEvent.
	 */
	int sysTitleH = 0;// 手机title的高度
	int titleH = 0;// title的高度
	/**
	 * Set by an ACTION_DOWN inside the first channel's top band and cleared on up, page drags and
	 * other channels; it gates forwarding of later move/up events.
	 */
	boolean downFirst = false;

	private SharedPreferences sp;
	private Button setBtn;
	private Button setFroum;
	private View topView;
	private TextView titleText;

	private String[] titles;
	private String[] ids;

	/**
	 * Starts this screen with the channel names under "mc" and ids under "id"; onCreate is the
	 * only place shown that reads them, so a reused single-top instance keeps the arrays it
	 * already has.
	 */
	public static void invotoMain(Context mContext, String[] titles,
			String[] ids) {
		Intent setting = new Intent(mContext, MainActivity.class);
		setting.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		setting.putExtra("mc", titles);
		setting.putExtra("id", ids);
		mContext.startActivity(setting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_channel);
		// This store's "content", "speak" and "comment" entries are emptied in onDestroy.
		sp = this.getSharedPreferences("conmmentContent", Context.MODE_PRIVATE);
		AbstractWeibo.initSDK(this);
		updateRequest(this);
		Intent intent = getIntent();
		// Either array may be null if the extra is missing; most code below checks titles or ids
		// for null, and initView indexes ids with titles' positions, so ids must be at least as
		// long as titles.
		titles = intent.getStringArrayExtra("mc");
		ids = intent.getStringArrayExtra("id");
		topView = findViewById(R.id.app_title);
		titleText = (TextView) findViewById(R.id.app_title_text);
		frall = (FrameLayout) findViewById(R.id.fra_all);
		linearLayout = (LinearLayout) findViewById(R.id.menu_main);
		viewPager = (ViewPager) findViewById(R.id.pager);// page filpping
		horizontalScrollView = (ScrollViewCustom) findViewById(R.id.channel_list);
		preButton = (ImageView) findViewById(R.id.menu_left);
		setBtn = (Button) findViewById(R.id.app_title_setBtn);
		setFroum = (Button) findViewById(R.id.app_title_setForum);
		backBar = (RelativeLayout) findViewById(R.id.channel_list_layout);
		iv_line2 = (ImageView) findViewById(R.id.iv_line2);
		mainChannel = (RelativeLayout) findViewById(R.id.main_channel);

		// Modes are copied into static BaseApplication fields, which refresh reads for every page.
		BaseApplication.nightMode = UserInfoUtil.getInstanse(this)
				.getNightMode();// 日夜间模式
		BaseApplication.noPicMode = UserInfoUtil.getInstanse(this)
				.getNoPicMode();// 无图模式
		initNetMode();// 2g网络无图模式

		setFroum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						ForumActivity.class);
				startActivity(intent);
			}
		});
		setBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSettingMenu();
			}
		});
		// Returning false leaves the scroll view to handle the touch itself; on release it is also
		// asked to start its scroll-stop watcher, which drives the listener below.
		horizontalScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					horizontalScrollView.startScrollerTask();
				}
				return false;
			}
		});
		// Arrow visibility follows the strip's position only when there are more channels than fit
		// on screen.
		horizontalScrollView
				.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

					@Override
					public void onScrollToRightEdge() {// 滚动条右边
						if (ids != null && ids.length > showMenuCount) {
							nextButton.setVisibility(View.INVISIBLE);
							preButton.setVisibility(View.VISIBLE);
							preButton.setBackgroundResource(R.drawable.pre_button);
						}
					}

					@Override
					public void onScrollToMiddle() {

						if (ids != null && ids.length > showMenuCount) {
							preButton.setVisibility(View.VISIBLE);
							nextButton.setVisibility(View.VISIBLE);

							preButton.setBackgroundResource(R.drawable.pre_button);
							nextButton.setBackgroundResource(R.drawable.next_button);
						}
					}

					@Override
					public void onScrollToLeftEdge() {// 滚动条左边
						if (ids != null && ids.length > showMenuCount) {
							preButton.setVisibility(View.INVISIBLE);
							nextButton.setBackgroundResource(R.drawable.next_button);
							nextButton.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onScrollStoped() {

					}
				});
		// Moves the selection one tab left; the strip scrolls back one tab width only when
		// cruIndex is below showMenuCount - 1 before the decrement, and the left arrow hides at
		// the first tab.
		preButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cruIndex > 0) {
					if (cruIndex < showMenuCount - 1) {
						horizontalScrollView.smoothScrollBy(-width, 0);
						if (ids != null && ids.length > showMenuCount) {
							nextButton.setVisibility(View.VISIBLE);
							if (UserInfoUtil.getInstanse(MainActivity.this)
									.getNightMode()) {
								nextButton
										.setBackgroundResource(R.drawable.nmenu_right);
							} else {
								nextButton.setBackgroundResource(R.drawable.next_button);
							}

						}
					}
					cruIndex--;
					setSelector(cruIndex);
					if (cruIndex == 0) {
						preButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		// Found after the left-arrow listener, but every closure using it runs only after onCreate
		// returns, by which point it is set.
		nextButton = (ImageView) findViewById(R.id.menu_right);
		if (ids != null && ids.length <= showMenuCount) {
			nextButton.setVisibility(View.INVISIBLE);
		}
		// Moves the selection one tab right; scrolling starts once the selection is at or past the
		// last visible slot, e.g. with 8 channels and cruIndex 4 the strip shifts by width and
		// cruIndex becomes 5; the arrow hides on the last tab.
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cruIndex < titles.length - 1) {
					if (cruIndex >= showMenuCount - 1) {
						horizontalScrollView.smoothScrollBy(width, 0);
						if (ids != null && ids.length > showMenuCount) {
							preButton.setVisibility(View.VISIBLE);
							preButton.setBackgroundResource(R.drawable.pre_button);
						}
					}
					cruIndex++;
					setSelector(cruIndex);
					if (cruIndex == titles.length - 1) {
						nextButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		// Layout is measured by the first pre-draw, so the arrow's measured size is valid here;
		// hasMeasured keeps this to one run, and initTabTitle must come before setSelector(0),
		// which indexes textViews. Returning true lets the frame draw.
		nextButton.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (hasMeasured == false) {
							initTabTitle();
							setSelector(0);
							sysTitleHeight();
							hasMeasured = true;
						}
						return true;
					}
				});
		// pageViews must exist before the adapter is set, because getCount reads its size.
		initView();
		viewPager.setAdapter(new myPagerView());
		viewPager.clearAnimation();
		// ViewPager raises limits below 1 to its default of 1, so neighbours of the current page
		// stay attached.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log4JHSS.i(TAG,
						"onPageScrollStateChanged===============");
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING; every state change also clears
				// iscroll.
				if (arg0 == 1) {
					iscroll = false;
					downFirst = false;
				}
				iscroll = false;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg1 is the position offset; only the middle of a swipe counts as scrolling, so
				// tiny offsets near rest do not block touches.
				if (arg1 > 0.1 && arg1 < 0.9) {
					iscroll = true;
					if (arg0 == 0) {
						downFirst = false;
					}
				} else {
					iscroll = false;
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				refresh(arg0);
				if (arg0 > showMenuCount - 1) {
					if (arg0 - cruIndex == 1) {
						horizontalScrollView.smoothScrollBy(width, 0);
						if (arg0 == titles.length - 1) {
							nextButton.setVisibility(View.INVISIBLE);
						} else {
							preButton.setVisibility(View.VISIBLE);
							preButton.setBackgroundResource(R.drawable.pre_button);
						}

					}
				}
				if (arg0 <= showMenuCount - 1) {
					if (cruIndex - arg0 == 1) {
						horizontalScrollView.smoothScrollBy(-(width), 0);
						if (arg0 == 0) {
							preButton.setVisibility(View.INVISIBLE);
						} else {
							if (ids != null && ids.length > showMenuCount) {
								nextButton.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				Log4JHSS.e(TAG, "onPageSelected===============" + arg0 + "\n"
						+ " cruIndex=" + cruIndex);
				setSelector(arg0);
				cruIndex = arg0;
			}
		});
		initGuide();
		isShwoGuide();
	}

	/**
	 * Set by initTabTitle; zero until the first pre-draw pass.
	 */
	private int width;
	private int height;
	private boolean hasMeasured;

	/**
	 * 设置频道标题
	 */
	private void initTabTitle() {
		textViews = new ArrayList<TextView>();
		// Screen width minus both arrows, split into showMenuCount slots: a 480 px screen with 40
		// px arrows gives (480 - 80) / 5 = 80 px per tab.
		width = (getWindowManager().getDefaultDisplay().getWidth() - nextButton
				.getMeasuredWidth() * 2)
				/ showMenuCount;
		height = nextButton.getMeasuredHeight() - 20;
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				textView = new TextView(this);
				textView.setText(titles[i]);
				textView.setTextSize(17);
				textView.setTextColor(Color.parseColor("#75706b"));
				if (UserInfoUtil.getInstanse(this).getNightMode()) {
					textView.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
				}
				textView.setWidth(width);
				textView.setHeight(height);
				textView.setGravity(Gravity.CENTER);
				// The view id is the channel index, which onClick uses to pick the page and select
				// it.
				textView.setId(i);
				textView.setOnClickListener(this);
				textViews.add(textView);
				linearLayout.addView(textView);
			}
		}
	}

	/**
	 * Builds one TabView per title with the matching id; only the first two are initialised now,
	 * the rest lazily in instantiateItem when the pager first shows them.
	 */
	private void initView() {
		BaseApplication application = (BaseApplication) getApplication();
		pageViews = new ArrayList<View>();
		if (titles != null && ids != null) {
			for (int i = 0; i < titles.length; i++) {
				View mview = application.getTabView();
				TabView tabview = new TabView(this, ids[i], mview);
				pageViews.add(tabview);
				if (i == 0 && tabview.getChildCount()<1) {
					tabview.initView();
				}
				if (i == 1 && tabview.getChildCount()<1) {
					tabview.initView();
				}
			}
		}
	}

	/**
	 * 刷新频道
	 * 
	 * @param index
	 */
	private void refresh(int index) {
		// Out-of-range indexes are ignored; the page's top area is hidden and pictures turned off
		// when no-picture mode or 2G is active, and the night flag is passed inverted.
		if (index >= 0 && index < pageViews.size()) {
			TabView tabView = (TabView) pageViews.get(index);
			if (tabView != null) {
				Log4JHSS.i(TAG, "channel id=========" + index);
				Log4JHSS.i(TAG, "tabView.isNoPicMode()========="
						+ tabView.isNoPicMode() + "---My--- "
						+ BaseApplication.noPicMode);
				Log4JHSS.i(TAG, "tabView.isNightMode()========="
						+ tabView.isNightMode() + "---My--- "
						+ BaseApplication.nightMode);
				if (BaseApplication.noPicMode || BaseApplication.is2G) {
					tabView.hideTop();
				} else {
					tabView.showTop();
				}
				tabView.refresh(BaseApplication.noPicMode || BaseApplication.is2G);
				tabView.refreshNight(!BaseApplication.nightMode);
				// Re-styles the tab of the refreshed page so it matches the current night setting.
				if (textViews != null && textViews.size() > 0) {
					setTabDayNightStyle(
							UserInfoUtil.getInstanse(this).getNightMode(),
							textViews.get(index));
				}
			}
		}
	}

	/**
	 * 设置菜单样式
	 * 
	 * @param key
	 * @param textView
	 */
	@SuppressLint("NewApi")
	private void setTabDayNightStyle(boolean key, TextView textView) {
		// key true means night mode styling.
		if (key) {
			textView.setBackgroundResource(R.drawable.tab_underline);
			textView.setTextColor(Color.parseColor("#969696"));
		} else {
			textView.setBackgroundResource(R.drawable.barback);
			textView.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 显示设置菜单
	 */
	private void showSettingMenu() {
		// Passes the same channel arrays on, plus "from" naming this screen.
		Intent setting = new Intent(this, SetActivity.class);
		setting.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		setting.putExtra("mc", titles);
		setting.putExtra("id", ids);
		setting.putExtra("from", "MainActivity");
		startActivity(setting);
	}

	/**
	 * 获得系统title高度与设置的title高度
	 */
	private void sysTitleHeight() {
		// 获得状态栏高度
		Rect rect = new Rect();// Rect(int left, int top, int right, int bottom)
		// The decor view's visible frame starts below the status bar, so its top equals the status
		// bar height.
		Window window = getWindow();
		View view = window.getDecorView();// 获得当前应用界面的矩形范围
		view.getWindowVisibleDisplayFrame(rect);

		sysTitleH = rect.top;// 状态栏高度
		titleH = topView.getMeasuredHeight();// 获得标题布局的高度

	}

	/**
	 * Action codes used here only to name actions in actionToString.
	 */
	private final static int ACTION_AUTHORIZING = 1;
	private final static int ACTION_GETTING_FRIEND_LIST = 2;
	private final static int ACTION_FOLLOWING_USER = 6;
	private final static int ACTION_SENDING_DIRECT_MESSAGE = 5;
	private final static int ACTION_TIMELINE = 7;
	private final static int ACTION_USER_INFOR = 8;
	private final static int ACTION_SHARE = 9;

	/**
	 * Maps an action code to its constant's name; codes with no constant, such as 3 or 4, give
	 * "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case ACTION_SHARE:
			return "ACTION_SHARE";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Pages are the prebuilt TabViews; each is returned as its own key object, which is why
	 * isViewFromObject compares identity, and destroyItem only detaches a view, which stays in
	 * pageViews for reuse.
	 */
	class myPagerView extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A page is initialised only if it has no children yet, so revisiting it does not
			// rebuild it.
			TabView tabview = (TabView) pageViews.get(position);
			if (tabview.getChildCount()<1) {
				tabview.initView();
			}
			Log4JHSS.e(TAG, "instantiateItem===============" + position);
			((ViewPager) container).addView(tabview);
			return tabview;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it gets.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Clears the stored draft strings, stops the sharing SDK and removes any pending
	 * guide-animation post so it does not run after destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sp.edit().putString("content", "").commit();
		sp.edit().putString("speak", "").commit();
		sp.edit().putString("comment", "").commit();
		AbstractWeibo.stopSDK(this);
		endHandler();
	}

	@Override
	public void onBackPressed() {
		// Back handling is delegated to ExitUtil.
		exitUtil.onBackPressed();
	}

	/**
	 * Tab taps land here; tapping the tab that is already selected starts a pull-to-refresh on
	 * that page unless its list is locked, then locks it so repeated taps cannot stack refreshes.
	 */
	@Override
	public void onClick(View v) {
		if (cruIndex == v.getId()) {
			TabView tabView = (TabView) pageViews.get(cruIndex);
			if (tabView != null && !tabView.mList.isRefreshLock()) {
				tabView.refreshTime();
				tabView.mList.showHeaderFresh();
				tabView.onRefresh();
				tabView.mList.lockRefresh();
			}
		}
		cruIndex = v.getId();
		setSelector(cruIndex);
	}

	/**
	 * Reapplies day or night colours each time the screen returns, e.g. after the settings screen,
	 * then refreshes the current page so it picks up mode changes.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		XListViewFooter footerView = new XListViewFooter(this);
		footerView.mContentView.setBackgroundColor(Color.parseColor("#000000"));
		Log4JHSS.i(TAG, "onResume---------------------------");
		if (UserInfoUtil.getInstanse(this).getNightMode()) {
			titleText.setTextColor(Color.parseColor("#d4d1d1"));
			backBar.setBackgroundResource(R.drawable.ntab_bar);
			topView.setBackgroundResource(R.drawable.nforum_title_bg);
			setBtn.setBackgroundResource(R.drawable.ntitle_set_selecter);
			frall.setBackgroundColor(Color.parseColor("#0e0e0e"));
			iv_line2.setBackgroundResource(R.drawable.ntitle_line);
			viewPager.setBackgroundColor(Color.parseColor("#0e0e0e"));
			frall.setBackgroundColor(Color.parseColor("#0e0e0e"));
		} else {
			titleText.setTextColor(Color.parseColor("#b41e20"));
			backBar.setBackgroundResource(R.drawable.tab_bg);
			topView.setBackgroundResource(R.drawable.forum_title_bg);
			iv_line2.setBackgroundResource(R.drawable.title_line);
			setBtn.setBackgroundResource(R.drawable.title_set_selecter);
			frall.setBackgroundColor(Color.parseColor("#ffffff"));
			viewPager.setBackgroundColor(Color.parseColor("#f5f5f5"));
			frall.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		refresh(cruIndex);
	}

	/**
	 * Highlights tab id and moves the pager to it while resetting every other tab to the default
	 * colours; if textViews is not built yet the reset loop stops at the first non-selected tab.
	 */
	public void setSelector(int id) {
		Log.i(TAG, "bar----------当前按钮");
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				if (id == i) {
					setTabDayNightStyle(
							UserInfoUtil.getInstanse(this).getNightMode(),
							textViews.get(id));
					/** 切换显示 **/
					viewPager.setCurrentItem(i);
				} else {
					if (textViews == null){
						return;
					}
					textViews.get(i).setBackgroundColor(
							getResources().getColor(R.color.transparent));
					textViews.get(i).setTextColor(
							getResources()
									.getColor(R.color.channel_menu_def));
				}
			}
		}
	}

	/**
	 * Menu key opens settings; the event is still passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showSettingMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with this activity when the instance is constructed.
	 */
	ExitUtil exitUtil = new ExitUtil(this);

	// 检测是否需要更新
	public void updateRequest(final BaseActivity activity) {

		// Runs asynchronously; the callback ignores a null bean or status "0000", and otherwise
		// offers the download only while this window has focus, saving to a fixed path on external
		// storage and passing true as the last argument when the status is "0002".
		GalHttpRequest request = GalHttpRequest.requestWithURL(activity,
				UrlStatic.update, (HashMap) null);
		request.startAsynRequestObject(UpdateBean.class,
				new GalHttpLoadObjectCallBack() {

					@Override
					public void objectLoaded(Object obj) {
						if (!UserInfoUtil.getInstanse(MainActivity.this)
								.getFirstActiva()) {
							UserInfoUtil.getInstanse(MainActivity.this)
									.setFirstActiva(true);
						}
						UpdateBean updateBean = (UpdateBean) obj;
						if (updateBean == null
								|| "0000".equals(updateBean.getStatus())) {
							return;
						} else {
							if (!UserInfoUtil.getInstanse(MainActivity.this)
									.getFirstActiva()) {
								UserInfoUtil.getInstanse(MainActivity.this)
										.setFirstActiva(true);
							}
						}

						String fileName = Environment
								.getExternalStorageDirectory().getPath()
								+ "/jhss/xgyh2.apk";
						if (hasWindowFocus()) {

							UpdateUtil.showUpdateAlertDialog(MainActivity.this,
									updateBean.getMessage(),
									updateBean.getUrl(), fileName,
									"0002".equals(updateBean.getStatus()));

						}
					}

				});

	}

	/**
	 * Guide overlay state: three frames, the handler and runnable that cycle them, and the
	 * preference store holding the "isShowGuide" flag.
	 */
	public int[] guideImgs;
	public ImageView mImgGuideImge;
	public View mIncludeView;
	public SharedPreferences mPreferences;
	public Handler handler;
	public Runnable runnable;
	public int iGuideIndex = 0;

	/**
	 * The handler is created on the main thread in onCreate, so frames are swapped on the UI
	 * thread; the runnable is only built here and first posted by startHandler.
	 */
	private void initGuide() {
		mIncludeView = findViewById(R.id.include_guide);
		mImgGuideImge = (ImageView) findViewById(R.id.img_guide_img);
		guideImgs = new int[3];
		guideImgs[0] = R.drawable.guide_img_01;
		guideImgs[1] = R.drawable.guide_img_02;
		guideImgs[2] = R.drawable.guide_img_03;
		handler = new Handler();
		initHRun();
	}

	/**
	 * Always returns false and swallows any exception. While the guide is visible the touch only
	 * hides it and records that it was shown, without reaching the views. Otherwise, on the first
	 * channel within the band from below the title to the channel's top area plus 5 px, and not
	 * mid-swipe, the gesture is also fed to the channel's OnTouch when it is mainly sideways.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		try {
			if (mIncludeView.getVisibility() == View.VISIBLE) {
				// 第一次使用保存
				endHandler();
				mIncludeView.setVisibility(View.GONE);
				mPreferences.edit().putBoolean("isShowGuide", false).commit();
			} else {
				TabView rTabView = (TabView) pageViews.get(cruIndex);
				if (ev != null && rTabView != null) {

					int vTop = rTabView.getTopHeight();
					/** 非首个频道，直接分发 **/
					if (cruIndex != 0) {
						downFirst = false;
						super.dispatchTouchEvent(ev);
					} else if (cruIndex == 0 && ev.getY() > (titleH + sysTitleH)
							&& ev.getY() < (vTop
									+ rTabView.getScrollTotalHeight() + 5)
							&& !iscroll) {/** 首个频道顶部区域，根据滑动比例决定是否交给频道处理 **/
						if (ev.getAction() == MotionEvent.ACTION_DOWN) {
							downFirst = true;// 第一次按下
							src_x = ev.getX();
							src_y = ev.getY();
							rTabView.OnTouch(ev);
							super.dispatchTouchEvent(ev);
							Log4JHSS.e(TAG,
									"getAction======ACTION_DOWN=========" + downFirst);
						} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
							// A move counts as sideways when it has gone over 12 px across and
							// between 0 and 20 px vertically: dx 30, dy 5 is forwarded; dx 30, dy
							// 25 is not.
							float x_s = Math.abs(ev.getX() - src_x);// X轴距离
							float y_s = Math.abs(ev.getY() - src_y);// y轴距离

							boolean flag = (x_s > 12 && y_s > 0 && y_s < 20);
							if (flag && downFirst) {

								rTabView.OnTouch(ev);
								Log4JHSS.e(TAG,
										"getAction======ratio < 0.75========="
												+ downFirst);
								super.dispatchTouchEvent(ev);
							} else {
								super.dispatchTouchEvent(ev);
							}
						} else if (ev.getAction() == MotionEvent.ACTION_UP) {

							// Slope of the whole gesture; below 0.75 it is mainly horizontal, e.g.
							// dx 40, dy 20 gives 0.5. With dx 0 the float division gives infinity
							// or NaN, and neither passes the check.
							float ratio = Math.abs((ev.getY() - src_y)
									/ (ev.getX() - src_x));
							if (ratio < 0.75 && downFirst) {

								rTabView.OnTouch(ev);
								Log4JHSS.e(TAG,
										"getAction======ratio < 0.75========="
												+ downFirst);
								super.dispatchTouchEvent(ev);
							} else {
								super.dispatchTouchEvent(ev);
								Log4JHSS.e(TAG,
										"getAction======ratio > 0.75========="
												+ downFirst);
							}
							downFirst = false;
						}

					} else {
						// Outside the band or during a swipe, only an up event whose gesture began
						// with a qualifying down is still forwarded; every event gets normal
						// dispatch.
						if (ev.getAction() == MotionEvent.ACTION_UP) {
							float ratio = Math.abs((ev.getY() - src_y)
									/ (ev.getX() - src_x));
							if (ratio < 0.75) {
								if (downFirst && !iscroll) {
									rTabView.OnTouch(ev);
								}
								Log4JHSS.e(TAG,
										"getAction======ratio < 0.75========="
												+ downFirst);
							}
							downFirst = false;
						}
						super.dispatchTouchEvent(ev);
					}

				}

			}
		} catch (Exception e) {
		}

		return false;

	}

	/**
	 * Position of the last down inside the first channel's band; the move and up checks measure
	 * from it.
	 */
	private float src_x = 0;
	private float src_y = 0;

	/**
	 * Removes pending posts of the guide runnable, which stops the animation loop.
	 */
	public void endHandler() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Each run shows the next of the three frames and reschedules itself 300 ms later, so the
	 * index cycles 0, 1, 2, 0; starting from 0, the first frame shown is index 1.
	 */
	public void initHRun() {
		runnable = new Runnable() {

			@Override
			public void run() {

				if (iGuideIndex >= 300) {
					iGuideIndex = 0;
				}
				iGuideIndex++;
				iGuideIndex = iGuideIndex % 3;
				if (mImgGuideImge != null)
					mImgGuideImge.setImageResource(guideImgs[iGuideIndex]);

				handler.postDelayed(this, 300);
			}
		};
	}

	/**
	 * First frame appears after 300 ms; later ones come from the runnable reposting itself.
	 */
	public void startHandler() {
		handler.postDelayed(runnable, 300);
	}

	/**
	 * mPreferences is assigned here, and dispatchTouchEvent writes to it when hiding the guide.
	 * When the flag is unset (default true) the channel layout is disabled and the animation
	 * starts; otherwise the overlay is hidden at once.
	 */
	public void isShwoGuide() {

		mPreferences = getSharedPreferences(BaseApplication.LONGIN_DB, Context.MODE_PRIVATE);
		boolean isShowGuide = mPreferences.getBoolean("isShowGuide", true);
		if (isShowGuide) {
			mainChannel.setEnabled(false);
			startHandler();
		} else
			mIncludeView.setVisibility(View.GONE);

	}

	/**
	 * 转到2g网络下的无图模式
	 */
	private void initNetMode() {
		// The 2G flag is set only when the user's no-download-images option is on; then PhoneUtils
		// decides from the current network.
		if (UserInfoUtil.getInstanse(this).getUndownloadImgMode()) {
			BaseApplication.is2G = PhoneUtils.is2GNet(this);
		} else {
			BaseApplication.is2G = false;
		}

	}
}
