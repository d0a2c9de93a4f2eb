/*
 * Runs the settings screen. It loads saved preferences from UserInfoUtil into the toggles and
 * radio groups, and writes each change straight back through OnChanged and onCheckedChanged. Sina
 * and Tencent Weibo rows go through the ShareSDK: a tap either offers to unbind a valid account or
 * starts authorization. The SDK callbacks become Messages handled on the UI thread by the handler
 * field. Offline download state is read from MainDownThread. startDownload, doingDownload and the
 * OffLineDownload listener callbacks keep the progress row in step with it. onResume reapplies the
 * day or night colours and refreshes account and download state each time the screen is shown.
 */
package jhss.lorrodor.finance.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.Arrays;
import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.FavoriteActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.RecommendAppListActivity;
import jhss.lorrodor.finance.customui.SlidButton;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.FileOpeartor;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.DownParam;
import jhss.lorrodor.finance.download.MainDownThread;
import jhss.lorrodor.finance.download.OffLineDownload;
import jhss.lorrodor.finance.forum.HomePageActivity;
import jhss.lorrodor.finance.forum.ModificationActivity;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.UpdateBean;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, SlidButton.OnChangedListener,
		RadioGroup.OnCheckedChangeListener, OffLineDownload.OffLineDownLoadTaskListener, WeiboActionListener {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Row containers that take clicks. They are also restyled with matching top, centre or bottom
	 * backgrounds whenever the day/night mode is applied.
	 */
	private RelativeLayout setFavorite, offlineDownload, feedBack, setNightMode, setNoPicMode, setUndownloadMode,
			setTextSize, clearCache, setPushNews, versionUpdate, about, appRecommend, rl_set, sethomepage,
			setmodification;
	private LinearLayout setTencentWeibo, setSinaWeibo;
	private TextView downloadTitle, downloadInfo, cacheSize;
	private ImageView downloadCancel;
	private ProgressBar downloadProcess;
	private RadioGroup setRadioGroup;
	private RadioButton centreButton, setButton;
	private View setNormalView, setPersionView;
	private ScrollView scrollBack;
	private ImageView lineOne, lineTwo, lineThree, lineFour, lineFive,lineSix;
	/**
	 * Static fields, so after each onCreate they point at the views of the most recently created
	 * SetActivity.
	 */
	public static SlidButton nightModeBtn, undownloadModeBtn, noPicModeBtn, pushNewsBtn;
	public static RadioGroup textSize;
	private RadioButton small, middle, large;
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick accepted. It is static, so the
	 * throttle is shared by every instance of this activity.
	 */
	private static long lastClickTime;
	/**
	 * Channel names and ids read from the launching Intent extras "mc" and "id". They are handed
	 * unchanged to MainDownThread when an offline download starts.
	 */
	private String[] titles, ids;// 离线下载所用，需要获取
	private MainDownThread mdt;
	private CheckedTextView sinaCheck, tencentCheck;
	/**
	 * Handler passed to DownParam.init. It is separate from the handler below, which only
	 * processes Weibo SDK results.
	 */
	private Handler mHandler = new Handler();
	TitleView titleView;
	/**
	 * Receives the Messages built by onComplete, onError and onCancel. arg1 is 1, 2 or 3 and obj
	 * is the platform, so every view update for authorization happens here, on the thread that
	 * created the activity.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 处理SDK返回事件
			Log4JHSS.i(TAG, "message---------------------handle");
			AbstractWeibo weibo = (AbstractWeibo) msg.obj;
			switch (msg.arg1) {
			// Success: finds the row for the platform, marks it checked and shows the nickname the
			// SDK stored for the account.
			case 1: {
				// 成功
				CheckedTextView ctv = getView(weibo);
				if (ctv != null) {
					ctv.setChecked(true);
					String username = weibo.getDb().get("nickname");
					Log4JHSS.i(TAG, "Husername-----------------" + username);
					// A missing or empty nickname, or the literal text "null", is replaced by the
					// platform's display name from getWeiboName.
					if (username == null || username.length() <= 0 || "null".equals(username)) {
						username = getWeiboName(weibo);
					}
					ctv.setText(username);
					Log4JHSS.i(TAG, "HsetText(username)-----------------" + username);
					// Chooses the toast by the id of the row that getView returned. That row
					// depends only on the platform name.
					if (ctv.getId() == R.id.ctvTc) {
						Toast.makeText(SetActivity.this, "腾讯微博授权成功！", Toast.LENGTH_SHORT).show();
					} else if (ctv.getId() == R.id.ctvSw) {
						Toast.makeText(SetActivity.this, "新浪微博授权成功！", Toast.LENGTH_SHORT).show();
					}
				}

			}
				break;
			// Failure: a null platform gives a generic toast; otherwise the toast names Tencent or
			// Sina according to the platform's class.
			case 2:
				// 失败
				if (weibo == null) {
					Toast.makeText(SetActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				} else {
					if (weibo != null && weibo instanceof TencentWeibo) {
						Toast.makeText(SetActivity.this, "腾讯微博授权失败", Toast.LENGTH_SHORT).show();
					} else if (weibo != null && weibo instanceof SinaWeibo) {
						Toast.makeText(SetActivity.this, "新浪微博授权失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Cancel: same branching as failure, keyed on the platform's class.
			case 3: {
				// 取消
				if (weibo == null) {
					Toast.makeText(SetActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
				} else {
					if (weibo != null && weibo instanceof TencentWeibo) {
						Toast.makeText(SetActivity.this, "腾讯微博授权失败", Toast.LENGTH_SHORT).show();
					} else if (weibo != null && weibo instanceof SinaWeibo) {
						Toast.makeText(SetActivity.this, "新浪微博授权失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Initialises the SDK before any AbstractWeibo.getWeibo or getWeiboList call made later by
		// clicks or onResume.
		AbstractWeibo.initSDK(this);
		setContentView(R.layout.app_set_layout);
		initChanelData();
		initView();
	}

	/**
	 * 初始化离线下载所用参数
	 */
	private void initChanelData() {
		// The log lines read the length of both arrays, so the launching Intent must carry both
		// string-array extras. If either is missing, the dereference throws.
		Intent intent = getIntent();
		titles = intent.getStringArrayExtra("mc");
		ids = intent.getStringArrayExtra("id");
		Log4JHSS.i(TAG, "titles------------" + titles.length);
		Log4JHSS.i(TAG, "ids------------" + ids.length);
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("static-access")
	private void initView() {
		// Looks up every view, attaches listeners, then sets each control from the stored
		// preferences.
		titleView = new TitleView(this, getString(R.string.setting));
		centreButton = (RadioButton) this.findViewById(R.id.set_persion_rbtn);
		setButton = (RadioButton) this.findViewById(R.id.set_normal_rbtn);
		scrollBack = (ScrollView) findViewById(R.id.scroll_back);
		rl_set = (RelativeLayout) findViewById(R.id.rl_set);
		setRadioGroup = (RadioGroup) this.findViewById(R.id.set_group);
		setNormalView = this.findViewById(R.id.set_normal_layout);
		setPersionView = this.findViewById(R.id.set_persion_layout);
		setTextSize = (RelativeLayout) this.findViewById(R.id.set_text_size);
		setNightMode = (RelativeLayout) this.findViewById(R.id.set_night_mode);
		setNoPicMode = (RelativeLayout) this.findViewById(R.id.set_nopic_mode);
		setUndownloadMode = (RelativeLayout) this.findViewById(R.id.set_undownload_img_mode);
		setPushNews = (RelativeLayout) this.findViewById(R.id.push_news);
		setSinaWeibo = (LinearLayout) findViewById(R.id.sina_microbo);
		setTencentWeibo = (LinearLayout) findViewById(R.id.tencent_microbo);
		offlineDownload = (RelativeLayout) this.findViewById(R.id.set_offline_download);
		setFavorite = (RelativeLayout) this.findViewById(R.id.set_favorite);
		sethomepage = (RelativeLayout) this.findViewById(R.id.set_homepage);
		setmodification = (RelativeLayout) this.findViewById(R.id.set_modification);
		clearCache = (RelativeLayout) this.findViewById(R.id.clear_cache);
		versionUpdate = (RelativeLayout) findViewById(R.id.set_update);
		feedBack = (RelativeLayout) this.findViewById(R.id.set_feedback);
		about = (RelativeLayout) this.findViewById(R.id.set_about);
		downloadTitle = (TextView) this.findViewById(R.id.offline_download_title);
		downloadInfo = (TextView) this.findViewById(R.id.offline_download_info);
		downloadProcess = (ProgressBar) this.findViewById(R.id.download_process);
		downloadCancel = (ImageView) this.findViewById(R.id.offline_download_cancel);
		appRecommend = (RelativeLayout) findViewById(R.id.set_app_recommend);
		sinaCheck = (CheckedTextView) findViewById(R.id.ctvSw);
		tencentCheck = (CheckedTextView) findViewById(R.id.ctvTc);
		// The two Weibo rows are themselves the click targets; onClick tells them apart by id.
		sinaCheck.setOnClickListener(this);
		tencentCheck.setOnClickListener(this);
		lineOne = (ImageView) findViewById(R.id.set_line_one);
		lineTwo = (ImageView) findViewById(R.id.set_line_two);
		lineThree = (ImageView) findViewById(R.id.set_line_three);
		lineFour = (ImageView) findViewById(R.id.set_line_four);
		lineFive = (ImageView) findViewById(R.id.set_line_five);
		lineSix = (ImageView) findViewById(R.id.set_line_six);

		// 监听器
		setRadioGroup.setOnCheckedChangeListener(this);
		downloadCancel.setOnClickListener(this);
		offlineDownload.setOnClickListener(this);
		setFavorite.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		about.setOnClickListener(this);
		appRecommend.setOnClickListener(this);
		sethomepage.setOnClickListener(this);
		setmodification.setOnClickListener(this);
		// 滑动监听 用于控制各参数的开关
		nightModeBtn = (SlidButton) findViewById(R.id.night_mode_slidButton);
		nightModeBtn.SetOnChangedListener(this);
		noPicModeBtn = (SlidButton) findViewById(R.id.nopic_mode_slidButton);
		noPicModeBtn.SetOnChangedListener(this);
		undownloadModeBtn = (SlidButton) findViewById(R.id.undownload_mode_slidButton);
		undownloadModeBtn.SetOnChangedListener(this);
		pushNewsBtn = (SlidButton) findViewById(R.id.push_new_slidButton);
		pushNewsBtn.SetOnChangedListener(this);
		textSize = (RadioGroup) findViewById(R.id.set_textSize);
		small = (RadioButton) findViewById(R.id.text_size_small);
		middle = (RadioButton) findViewById(R.id.text_size_middle);
		large = (RadioButton) findViewById(R.id.text_size_large);
		textSize.setOnCheckedChangeListener(this);

		// 缓存文件大小显示
		cacheSize = (TextView) findViewById(R.id.set_cache_size);
		// The label is the cachesize string, then the size text FileOpeartor computes, then a
		// closing parenthesis.
		FileOpeartor opeartor = new FileOpeartor();
		cacheSize.setText(getResources().getString(R.string.cachesize) + opeartor.displayCacheSize(this) + ")");
		// Registers this activity, which implements the download listener interface, together with
		// mHandler for offline download progress.
		DownParam.init(this, mHandler, this);
		UserInfoUtil util = UserInfoUtil.getInstanse(this);
		float afterTextSize = util.getTextSize();
		// The stored size is compared exactly with 16, 18 and 20, the only values onCheckedChanged
		// writes. Any other stored value leaves no size button checked.
		if (afterTextSize == 16) {
			small.setChecked(true);
		} else if (afterTextSize == 18) {
			middle.setChecked(true);
		} else if (afterTextSize == 20) {
			large.setChecked(true);
		}
		boolean isNightMode = util.getNightMode();
		if (isNightMode) {
			nightModeBtn.setCheck(true);
		} else if (isNightMode == false) {
			nightModeBtn.setCheck(false);
		}
		boolean isNoPicMode = util.getNoPicMode();
		if (isNoPicMode) {
			noPicModeBtn.setCheck(true);
		} else if (isNoPicMode == false) {
			noPicModeBtn.setCheck(false);
		}
		// Push news is stored inverted: the switch shows on when getPushNews is false. OnChanged
		// writes !CheckState, so turning the switch on stores false, and the next load shows it on
		// again.
		if (!util.getPushNews()) {
			pushNewsBtn.setCheck(true);
		} else {
			pushNewsBtn.setCheck(false);
		}
		if (util.getUndownloadImgMode()) {
			undownloadModeBtn.setCheck(true);
		} else {
			undownloadModeBtn.setCheck(false);
		}

	}

	// 所有按钮的点击响应事件
	public void onClick(View arg0) {
		// Single click handler for every row and control registered in initView, dispatched by
		// view id.
		switch (arg0.getId()) {
		case R.id.set_app_recommend:
			startActivity(new Intent(SetActivity.this, RecommendAppListActivity.class));
			break;
		case R.id.set_update: {
			updateVersionMessage();
		}
			break;
		case R.id.set_about:
			startActivity(new Intent(SetActivity.this, AboutActivity.class));
			break;
		case R.id.set_favorite:
			FavoriteActivity.invotoFavorite(SetActivity.this);
			break;
		case R.id.set_homepage:
			startActivity(new Intent(this, HomePageActivity.class));
			break;
		case R.id.set_modification:
			startActivity(new Intent(this, ModificationActivity.class));
			break;
		// Sina row. It checks the network first, then the shared throttle, then branches on
		// whether the platform exists and holds a valid authorization.
		case R.id.ctvSw: {
			// 微博
			if (!BaseApplication.isNetworkConnected()) {
				ToastUtil.show(SetActivity.this, R.string.netLinkError);
				return;
			}
			// Rejects a second tap within 3000 ms of the last accepted one, so an authorization
			// request is not started twice.
			if (isFastDoubleClick()) {
				ToastUtil.show(this, "请稍后再点击");
				return;
			}
			AbstractWeibo weibo = getWeibo(arg0.getId());
			CheckedTextView tv = (CheckedTextView) arg0;
			// A null platform leaves the row unchecked with the not-authorized text; nothing is
			// sent to the SDK.
			if (weibo == null) {
				// 微博未授权
				tv.setChecked(false);
				tv.setText(R.string.not_yet_authorized);
			} else if (weibo.isValid()) {
				// 微博的认证有效
				unBoundDialog("新浪微博账户", tv, weibo);

			} else {
				// 微博的认证无效，设置监听器,调取第三方客户端，进行认证
				weibo.setWeiboActionListener(this);
				// The listener is set before showUser, so the outcome comes back through
				// onComplete, onError or onCancel and then to handler.
				weibo.showUser(null);
			}
		}
			break;
		// Tencent row. The flow matches the Sina case; only the account label in the unbind prompt
		// differs.
		case R.id.ctvTc: {
			// 微博
			if (!BaseApplication.isNetworkConnected()) {
				ToastUtil.show(SetActivity.this, R.string.netLinkError);
				return;
			}
			if (isFastDoubleClick()) {
				ToastUtil.show(this, "请稍后再点击");
				return;
			}
			AbstractWeibo weibo = getWeibo(arg0.getId());
			CheckedTextView tv = (CheckedTextView) arg0;
			if (weibo == null) {
				// 微博未授权
				tv.setChecked(false);
				tv.setText(R.string.not_yet_authorized);
			} else if (weibo.isValid()) {
				// 微博的认证有效
				unBoundDialog("腾讯微博账户", tv, weibo);

			} else {
				// 微博的认证无效，设置监听器,调取第三方客户端，进行认证
				weibo.setWeiboActionListener(this);
				weibo.showUser(null);
			}
		}

			break;

		// The row itself is made unclickable by startDownload while a download is shown, and only
		// cancelDownload makes it clickable again.
		case R.id.set_offline_download:
			startDownload();
			break;
		case R.id.offline_download_cancel:
			stopDownload();
			break;
		case R.id.clear_cache:
			clearCacheRela();
			break;
		case R.id.set_feedback:
			startActivity(new Intent(SetActivity.this, FeedbackAndOptionActivity.class));
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据微博对象，判断与对象名字相等的复选框 复选框上的文字为昵称（及用户名）
	 * 
	 * @param weibo对象实例
	 * @return CheckedTextView 复选框实例
	 */
	private CheckedTextView getView(AbstractWeibo weibo) {
		// Maps the SDK platform name to its row: "SinaWeibo" to ctvSw, "TencentWeibo" to ctvTc. It
		// returns null for a null platform, a null or other name, or a view that is not a
		// CheckedTextView.
		if (weibo == null) {
			return null;
		}
		String weiboName = weibo.getName();
		if (weiboName == null) {
			return null;
		}
		View viewById = null;
		if ("SinaWeibo".equals(weiboName)) {
			viewById = findViewById(R.id.ctvSw);
		} else if ("TencentWeibo".equals(weiboName)) {
			viewById = findViewById(R.id.ctvTc);
		}
		if (viewById == null) {
			return null;
		}
		if (viewById instanceof CheckedTextView) {
			return (CheckedTextView) viewById;
		} else {
			return null;
		}
	}

	/**
	 * 根据按钮ID判断微博名字
	 * 
	 * @param btnId按钮id
	 * @return 微博对象
	 */
	private AbstractWeibo getWeibo(int btnId) {
		// Reverse of getView: turns a row id into the SDK platform name and asks the SDK for it.
		// Any other id returns null without calling the SDK.
		String name = null;
		switch (btnId) {
		case R.id.ctvSw:
			// 新浪微博
			name = "SinaWeibo";
			Log4JHSS.i(TAG, "name--------------------------ctvSW");
			break;
		case R.id.ctvTc:
			// 腾讯微博
			name = "TencentWeibo";
			Log4JHSS.i(TAG, "name--------------------------ctvTc");
			break;
		}
		if (name != null) {
			return AbstractWeibo.getWeibo(this, name);
		}
		return null;
	}

	/**
	 * 返回微博名字
	 * 
	 * @param weibo微博的实例
	 * @return string
	 */
	private String getWeiboName(AbstractWeibo weibo) {
		// Gives the display name used when no nickname is stored. Sina and Tencent get their
		// string resources; any other name is returned as it is.
		if (weibo == null) {
			return null;
		}
		String weiboName = weibo.getName();
		if (weiboName == null) {
			return null;
		}
		int Id = 0;
		if ("SinaWeibo".equals(weiboName)) {
			Id = R.string.sinaweibo1;
		} else if ("TencentWeibo".equals(weiboName)) {
			Id = R.string.tencentweibo1;
		}
		// Id stays 0 only when neither name matched. Android resource ids are never 0, so this
		// test is enough to spot the fallback case.
		if (Id == 0) {
			return weiboName;
		}
		return getResources().getString(Id);

	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		// Everything after super runs on every return to the screen, so a mode change made
		// elsewhere, an account change or download progress shows without recreating the activity.
		super.onResume();
		titleView.refreshDayNightMode();
		// Night branch: dark page background, night row backgrounds and light dividers. The else
		// branch restores the day resources for the same views.
		if (UserInfoUtil.getInstanse(this).getNightMode()) {
			rl_set.setBackgroundColor(Color.parseColor("#0e0e0e"));
			scrollBack.setBackgroundColor(Color.parseColor("#0e0e0e"));
			centreButton.setBackgroundResource(R.drawable.nset_persion_selector);
			setButton.setBackgroundResource(R.drawable.nset_normal_selector);
			setFavorite.setBackgroundResource(R.drawable.nigth_setback_top);
			setNightMode.setBackgroundResource(R.drawable.nigth_setback_centre);
			setSinaWeibo.setBackgroundResource(R.drawable.nigth_setback_centre);
			setTencentWeibo.setBackgroundResource(R.drawable.nigth_setback_centre);
			offlineDownload.setBackgroundResource(R.drawable.nigth_setback_centre);
			setUndownloadMode.setBackgroundResource(R.drawable.nigth_setback_centre);
			clearCache.setBackgroundResource(R.drawable.nigth_setback_centre);
			feedBack.setBackgroundResource(R.drawable.nigth_setback_bottom);
			setTextSize.setBackgroundResource(R.drawable.nigth_setback_top);
			setNoPicMode.setBackgroundResource(R.drawable.nigth_setback_centre);
			sethomepage.setBackgroundResource(R.drawable.nigth_setback_centre);
			setmodification.setBackgroundResource(R.drawable.nigth_setback_centre);
			setPushNews.setBackgroundResource(R.drawable.nigth_setback_centre);
			appRecommend.setBackgroundResource(R.drawable.nigth_setback_centre);
			versionUpdate.setBackgroundResource(R.drawable.nigth_setback_centre);
			about.setBackgroundResource(R.drawable.nigth_setback_bottom);
			lineOne.setBackgroundColor(Color.parseColor("#ededed"));
			lineTwo.setBackgroundColor(Color.parseColor("#ededed"));
			lineThree.setBackgroundColor(Color.parseColor("#ededed"));
			lineFour.setBackgroundColor(Color.parseColor("#ededed"));
			lineFive.setBackgroundColor(Color.parseColor("#ededed"));
			lineSix.setBackgroundColor(Color.parseColor("#ededed"));

			// Called after the backgrounds so the tab text colours again match whichever tab is
			// checked.
			sizeClor();
		} else {
			rl_set.setBackgroundColor(Color.parseColor("#f3f3f3"));
			scrollBack.setBackgroundColor(Color.parseColor("#f3f3f3"));
			centreButton.setBackgroundResource(R.drawable.set_button);
			setButton.setBackgroundResource(R.drawable.set_button);
			setFavorite.setBackgroundResource(R.drawable.set_relative_up_selector);
			setNightMode.setBackgroundResource(R.drawable.set_relative_midd_selector);
			setSinaWeibo.setBackgroundResource(R.drawable.set_relative_midd_selector);
			setTencentWeibo.setBackgroundResource(R.drawable.set_relative_midd_selector);
			offlineDownload.setBackgroundResource(R.drawable.set_relative_midd_selector);
			clearCache.setBackgroundResource(R.drawable.set_relative_midd_selector);
			setUndownloadMode.setBackgroundResource(R.drawable.set_relative_midd_selector);
			feedBack.setBackgroundResource(R.drawable.set_relative_under_selector);
			setTextSize.setBackgroundResource(R.drawable.set_relative_up_selector);
			setNoPicMode.setBackgroundResource(R.drawable.set_relative_midd_selector);
			sethomepage.setBackgroundResource(R.drawable.set_relative_midd_selector);
			setmodification.setBackgroundResource(R.drawable.set_relative_midd_selector);
			setPushNews.setBackgroundResource(R.drawable.set_relative_midd_selector);
			appRecommend.setBackgroundResource(R.drawable.set_relative_midd_selector);
			versionUpdate.setBackgroundResource(R.drawable.set_relative_midd_selector);
			about.setBackgroundResource(R.drawable.set_relative_under_selector);
			lineOne.setBackgroundColor(Color.parseColor("#d3d5d4"));
			lineTwo.setBackgroundColor(Color.parseColor("#d3d5d4"));
			lineThree.setBackgroundColor(Color.parseColor("#d3d5d4"));
			lineFour.setBackgroundColor(Color.parseColor("#d3d5d4"));
			lineFive.setBackgroundColor(Color.parseColor("#d3d5d4"));
			lineSix.setBackgroundColor(Color.parseColor("#d3d5d4"));
			sizeClor();
		}
		// Refreshes both account rows from the SDK, then rebuilds the download row if a download
		// is under way.
		getWeibo();
		doingDownload();
	}

	/**
	 * 取得设置界面的ctv,微博认证状况
	 */
	private void getWeibo() {
		// Goes through every platform the SDK lists and skips those without a valid authorization.
		// Rows of invalid accounts are left as they are; only unbindDialog and the handler reset
		// them.
		Log4JHSS.i(TAG, "执行----------------------getWeibo");
		AbstractWeibo[] weibos = AbstractWeibo.getWeiboList(this);
		Log4JHSS.i(TAG, "weibos---------------------------" + Arrays.toString(weibos));
		for (AbstractWeibo weibo : weibos) {
			// 判断认同
			if (weibo.isValid() == false) {
				Log4JHSS.i(TAG, "weibo.isValid()---------------------------" + weibo.isValid());
				continue;
			}
			CheckedTextView ctv = getView(weibo);
			Log4JHSS.i(TAG, "获取平台列表ctv---------------------------" + ctv);
			if (ctv != null) {
				ctv.setChecked(true);
				String username = weibo.getDb().get("nickname");
				// With no stored nickname, the row shows the platform name for now. A user-info
				// request is sent so that handler can later replace it with the nickname on
				// success.
				if (username == null || username.length() <= 0 || "null".equals(username)) {
					username = getWeiboName(weibo);
					weibo.setWeiboActionListener(this);
					weibo.showUser(null);
				}
				ctv.setText(username);
			}
		}
	}

	/**
	 * Gives the checked tab white text and the other tab grey, the same colours onCheckedChanged
	 * applies when the tab changes.
	 */
	private void sizeClor() {
		if (centreButton.isChecked()) {
			centreButton.setTextColor(Color.parseColor("#ffffff"));
			setButton.setTextColor(Color.parseColor("#d4d1d1"));
		} else {
			centreButton.setTextColor(Color.parseColor("#d4d1d1"));
			setButton.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	// 开始下载
	private void startDownload() {
		// Switches the row into progress mode and disables its click, so a second tap cannot start
		// another download while this one is shown.
		downloadTitle.setVisibility(View.GONE);
		downloadInfo.setVisibility(View.VISIBLE);
		downloadProcess.setVisibility(View.VISIBLE);
		downloadProcess.clearAnimation();
		downloadCancel.setVisibility(View.VISIBLE);
		offlineDownload.setClickable(false);
		// The thread is started only when getScale reports -1. Any other value means a run is
		// already in progress, and only the progress UI is shown.
		mdt = MainDownThread.getMainDownThread(ids, titles);
		int scale1 = MainDownThread.getScale();
		if (scale1 == -1) {
			mdt.start();
		}

	}

	// 取消下载
	private void stopDownload() {
		// Shows the cancel message, asks the download thread to stop and resets the row at once.
		// The dialog is closed only when the thread's stop callback fires.
		showDialogBox("", "已取消下载");
		MainDownThread.threadStop(new MainDownThread.ThreadStop() {
			
			@Override
			public void callBack() {
				dismissProgressDialog();
			}
		});
		cancelDownload();
	}

	// 点击缓存删除，弹出的对话框
	private void clearCacheRela() {
		// Asks for confirmation. Clearing is refused while OffLineDownload reports a percentage
		// above 0, so files are not deleted during a download.
		new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.clearCache))
				.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (OffLineDownload.getInstance(SetActivity.this).getPercent() > 0) {
							ToastUtil.show(SetActivity.this, getResources().getString(R.string.cannotclear));
						} else if (OffLineDownload.getInstance(SetActivity.this).getPercent() <= 0) {
							clearCache();
						}
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	// 当active切换的时候判断是否正在进行离线下载
	private void doingDownload() {
		// Rebuilds the progress UI only when the scale is above 0. For example, a scale of 45
		// shows the downloaded text followed by 45% and sets the bar to 45. A scale of 0 or -1
		// leaves the row as laid out.
		int scale = MainDownThread.getScale();
		if (scale > 0) {
			downloadTitle.setVisibility(View.GONE);
			downloadInfo.setVisibility(View.VISIBLE);
			downloadProcess.setVisibility(View.VISIBLE);
			downloadProcess.clearAnimation();
			downloadCancel.setVisibility(View.VISIBLE);
			offlineDownload.setClickable(false);
			downloadInfo.setText(getResources().getString(R.string.downloaded) + scale + "%");
			downloadProcess.setProgress(scale);
		}
	}

	// 取消离线下载
	private void cancelDownload() {
		// Returns the row to its idle state, makes it clickable again and recomputes the cache
		// size label, since the cache may have changed during the download.
		downloadTitle.setVisibility(View.VISIBLE);
		downloadInfo.setVisibility(View.GONE);
		downloadInfo.setText(getResources().getString(R.string.downloaded) + "0%");
		downloadProcess.setProgress(0);
		downloadProcess.setVisibility(View.GONE);
		downloadCancel.setVisibility(View.GONE);
		offlineDownload.setClickable(true);
		FileOpeartor opeartor = new FileOpeartor();
		cacheSize.setText(getResources().getString(R.string.cachesize) + opeartor.displayCacheSize(this) + ")");
	}

	// 更新检测
	private void updateVersionMessage() {
		// Shows BaseActivity's progress dialog, then loads an UpdateBean asynchronously from the
		// update URL. If no request can be built, it closes the dialog and stops.
		showProgressDialog("版本升级", "版本信息获取中...");
		final GalHttpRequest request = GalHttpRequest.requestWithURL(SetActivity.this, UrlStatic.update, null, null);
		if (null == request) {
			super.dismissProgressDialog();
			return;
		}
		request.startAsynRequestObject(UpdateBean.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {

			@Override
			public void objectLoaded(Object obj) {
				// Calls BaseActivity's dismissProgressDialog directly, because this class
				// overrides it to close only its own custom dialog field.
				SetActivity.super.dismissProgressDialog();
				UpdateBean result = (UpdateBean) obj;
				if (result != null) {
					String url = result.getUrl();
					String message = result.getMessage();
					// A status of "0000" means no update. Any other status opens UpdateActivity
					// with the download url and the message text. A null result is reported as a
					// network error.
					if ("0000".equals(result.getStatus())) {
						ToastUtil.show(SetActivity.this, "目前为最新版本不需要升级!");
					} else {
						Intent intent = new Intent(SetActivity.this, UpdateActivity.class);
						intent.putExtra("from", "SetActivity");
						intent.putExtra("url", url);
						intent.putExtra("info", message);
						startActivity(intent);
					}
				} else {
					Toast.makeText(SetActivity.this, getResources().getString(R.string.netLinkError), Toast.LENGTH_LONG)
							.show();
				}
			}

		});
	}

	/**
	 * Called by each SlidButton with its new state. Every case persists the state immediately;
	 * night mode also restyles the whole screen.
	 */
	public void OnChanged(boolean CheckState, View v) {
		switch (v.getId()) {
		case R.id.push_new_slidButton: // 推送新闻开关
			UserInfoUtil.getInstanse(this).setPushNews(!CheckState);
			break;
		case R.id.undownload_mode_slidButton: // 不下载图片模式开关
			UserInfoUtil.getInstanse(this).setUndownloadImgMode(this, CheckState);
			break;
		case R.id.nopic_mode_slidButton: // 无图模式开关
			UserInfoUtil.getInstanse(this).setNoPicMode(CheckState);
			break;
		case R.id.night_mode_slidButton: // 夜间模式切换
			UserInfoUtil.getInstanse(this).setNightMode(CheckState);
			titleView.refreshDayNightMode();
			// Reads the stored night-mode flag back instead of trusting CheckState, so the colours
			// follow whatever UserInfoUtil actually kept.
			if (UserInfoUtil.getInstanse(this).getNightMode()) {
				Log.i(TAG, "CheckState---------------" + CheckState);
				rl_set.setBackgroundColor(Color.parseColor("#0e0e0e"));
				scrollBack.setBackgroundColor(Color.parseColor("#0e0e0e"));
				setFavorite.setBackgroundResource(R.drawable.nigth_setback_top);
				setNightMode.setBackgroundResource(R.drawable.nigth_setback_centre);
				setSinaWeibo.setBackgroundResource(R.drawable.nigth_setback_centre);
				setTencentWeibo.setBackgroundResource(R.drawable.nigth_setback_centre);
				offlineDownload.setBackgroundResource(R.drawable.nigth_setback_centre);
				setUndownloadMode.setBackgroundResource(R.drawable.nigth_setback_centre);
				clearCache.setBackgroundResource(R.drawable.nigth_setback_centre);
				feedBack.setBackgroundResource(R.drawable.nigth_setback_bottom);
				setTextSize.setBackgroundResource(R.drawable.nigth_setback_top);
				setNoPicMode.setBackgroundResource(R.drawable.nigth_setback_centre);
				sethomepage.setBackgroundResource(R.drawable.nigth_setback_centre);
				setmodification.setBackgroundResource(R.drawable.nigth_setback_centre);
				setPushNews.setBackgroundResource(R.drawable.nigth_setback_centre);
				appRecommend.setBackgroundResource(R.drawable.nigth_setback_centre);
				versionUpdate.setBackgroundResource(R.drawable.nigth_setback_centre);
				about.setBackgroundResource(R.drawable.nigth_setback_bottom);
				lineOne.setBackgroundColor(Color.parseColor("#6a6a6a"));
				lineTwo.setBackgroundColor(Color.parseColor("#6a6a6a"));
				lineThree.setBackgroundColor(Color.parseColor("#6a6a6a"));
				lineFour.setBackgroundColor(Color.parseColor("#6a6a6a"));
				lineFive.setBackgroundColor(Color.parseColor("#6a6a6a"));
				lineSix.setBackgroundColor(Color.parseColor("#6a6a6a"));
				centreButton.setBackgroundResource(R.drawable.nset_persion_selector);
				setButton.setBackgroundResource(R.drawable.nset_normal_selector);
				sizeClor();
			} else {
				Log.i(TAG, "CheckState---------------" + CheckState);
				rl_set.setBackgroundColor(Color.parseColor("#f3f3f3"));
				scrollBack.setBackgroundColor(Color.parseColor("#f3f3f3"));
				setFavorite.setBackgroundResource(R.drawable.set_relative_up_selector);
				setNightMode.setBackgroundResource(R.drawable.set_relative_midd_selector);
				sethomepage.setBackgroundResource(R.drawable.set_relative_midd_selector);
				setmodification.setBackgroundResource(R.drawable.set_relative_midd_selector);
				setSinaWeibo.setBackgroundResource(R.drawable.set_relative_midd_selector);
				setTencentWeibo.setBackgroundResource(R.drawable.set_relative_midd_selector);
				offlineDownload.setBackgroundResource(R.drawable.set_relative_midd_selector);
				clearCache.setBackgroundResource(R.drawable.set_relative_midd_selector);
				setUndownloadMode.setBackgroundResource(R.drawable.set_relative_midd_selector);
				feedBack.setBackgroundResource(R.drawable.set_relative_under_selector);
				setTextSize.setBackgroundResource(R.drawable.set_relative_up_selector);
				setNoPicMode.setBackgroundResource(R.drawable.set_relative_midd_selector);
				setPushNews.setBackgroundResource(R.drawable.set_relative_midd_selector);
				appRecommend.setBackgroundResource(R.drawable.set_relative_midd_selector);
				versionUpdate.setBackgroundResource(R.drawable.set_relative_midd_selector);
				about.setBackgroundResource(R.drawable.set_relative_under_selector);
				lineOne.setBackgroundColor(Color.parseColor("#d3d5d4"));
				lineTwo.setBackgroundColor(Color.parseColor("#d3d5d4"));
				lineThree.setBackgroundColor(Color.parseColor("#d3d5d4"));
				lineFour.setBackgroundColor(Color.parseColor("#d3d5d4"));
				lineFive.setBackgroundColor(Color.parseColor("#d3d5d4"));
				lineSix.setBackgroundColor(Color.parseColor("#d3d5d4"));
				centreButton.setBackgroundResource(R.drawable.set_button);
				setButton.setBackgroundResource(R.drawable.set_button);
				sizeClor();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by both radio groups. The text-size ids store 16, 18 or 20, the values initView
	 * checks for. The two tab ids swap which settings panel is visible and recolour the tab
	 * labels.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.text_size_small:
			UserInfoUtil.getInstanse(this).setTextSize(16f);
			break;
		case R.id.text_size_middle:
			UserInfoUtil.getInstanse(this).setTextSize(18f);
			break;
		case R.id.text_size_large:
			UserInfoUtil.getInstanse(this).setTextSize(20f);
			break;
		case R.id.set_persion_rbtn:
			setNormalView.setVisibility(View.GONE);
			setPersionView.setVisibility(View.VISIBLE);
			centreButton.setTextColor(Color.parseColor("#ffffff"));
			setButton.setTextColor(Color.parseColor("#d4d1d1"));
			break;
		case R.id.set_normal_rbtn:
			setNormalView.setVisibility(View.VISIBLE);
			setPersionView.setVisibility(View.GONE);
			setButton.setTextColor(Color.parseColor("#ffffff"));
			centreButton.setTextColor(Color.parseColor("#d4d1d1"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadProgress(Context context, int downloadRate, String progressTitle) {
		// Shows the progress title, two spaces and the rate. For example, title "News" with rate
		// 30 becomes "News  30%", and the bar is set to 30.
		if (downloadProcess != null) {
			downloadInfo.setText(progressTitle + "  " + downloadRate + "%");
			downloadProcess.setProgress(downloadRate);

		}

	}

	@Override
	public void onLoadFinish(Context context) {
		// Uses the context passed by the downloader for the toast, then resets the row once the
		// views exist.
		if (context != null) {
			ToastUtil.show(context, getResources().getString(R.string.downloadOver));
		}
		if (downloadTitle != null) {
			cancelDownload();
		}
	}

	@Override
	public void onLoadCancel(Context context) {
		// 取消则不需要现实对话框
	}

	@Override
	public void onLoadFailed(Context context, int errorCode) {
		// A failed download is reported as a network error, and the row returns to idle like a
		// finished download.
		if (context != null) {
			ToastUtil.show(context, getResources().getString(R.string.netLinkError));
		}
		if (downloadTitle != null) {
			cancelDownload();
		}

	}

	public void clearCache() {
		// Clearing runs on a background AsyncTask, so file deletion does not block the UI thread.
		new ClearCacheTask().execute();
	}

	/**
	 * Shows a non-cancelable progress dialog, deletes the cache files off the UI thread, then
	 * restores the label and toasts on the UI thread.
	 */
	public class ClearCacheTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(getResources().getString(R.string.tip), getResources().getString(R.string.clearing));
			progressDialog.setCancelable(false);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			FileOpeartor fileOpeartor = new FileOpeartor();
			// CacheFile.checkPicFile runs only when the deletion reports success and
			// CacheFile.FINANCE_FILE_PATH is set.
			if (fileOpeartor.deleteCacheFile()) {
				if (CacheFile.FINANCE_FILE_PATH != null) {
					CacheFile cacheFile = new CacheFile();
					cacheFile.checkPicFile();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// As in updateVersionMessage, the BaseActivity version is called to close the dialog
			// that showProgressDialog opened.
			SetActivity.super.dismissProgressDialog();
			cacheSize.setText(getResources().getString(R.string.cacheSize));
			Toast.makeText(SetActivity.this, getResources().getString(R.string.cleared), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断按钮点击是否过快
	 * 
	 * @return 是否点击过快
	 */
	public static boolean isFastDoubleClick() {
		// Returns true when fewer than 3000 ms have passed since the last accepted click. Rejected
		// clicks do not move lastClickTime, so the window counts from the last accepted one. For
		// example, an accepted click at 10000 followed by clicks at 11500 and 13200 gives true
		// (1500 ms), then false (3200 ms) with lastClickTime set to 13200. A difference of 0 or
		// less is accepted.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 3000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	// 按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Custom message dialog owned by this activity. It is built lazily by getProgressDialog and is
	 * separate from BaseActivity's progress dialog.
	 */
	public Dialog dialog;

	public void showDialogBox(String title, String msg) {
		showDialogBox(title, msg, true);
	}

	private void showDialogBox(String title, String msg, boolean isCancelable) {
		// Does nothing once the activity is finishing. Any failure while filling in or showing the
		// dialog is caught and printed, so it never reaches the caller.
		if (!isFinishing()) {
			try {
				dialog = getProgressDialog();
				TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
				tv.setText(msg);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Dialog getProgressDialog() {
		// Builds the dialog once with the custom layout and reuses it for later messages.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.custom_dialog);
		}
		return dialog;
	}

	@Override
	public void dismissProgressDialog() {
		// Overrides the base method to close only this class's dialog, and only while it is
		// showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 判断解绑窗口
	 * 
	 * @param name
	 *            账户类型的昵称
	 * @param weibo
	 *            实例
	 */
	private void unBoundDialog(String name, final CheckedTextView ctv, final AbstractWeibo weibo) {
		// On confirmation it removes the stored account from the SDK and returns the row to the
		// not-authorized state; Cancel leaves everything as it was.
		new AlertDialog.Builder(this).setMessage("是否解绑" + name + "?")
				.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						weibo.removeAccount();
						ctv.setChecked(false);
						ctv.setText(R.string.not_yet_authorized);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * 监听返回
	 */
	@Override
	public void onCancel(AbstractWeibo arg0, int arg1) {
		// Forwards the cancel result to handler with arg1 3 and the platform in obj, so the row is
		// updated inside handleMessage.
		Log4JHSS.i(TAG, "onCancel-------------------");
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = arg0;
		handler.sendMessage(msg);
	}

	/**
	 * 监听完成
	 */
	@Override
	public void onComplete(AbstractWeibo arg0, int arg1, HashMap<String, Object> arg2) {
		// Forwards success with arg1 1. The result map is not passed on; handleMessage reads the
		// nickname from the platform's own store instead.
		Log4JHSS.i(TAG, "onComplete---------------");
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		handler.sendMessage(msg);
	}

	/**
	 * 监听错误
	 */
	@Override
	public void onError(AbstractWeibo arg0, int arg1, Throwable arg2) {
		// Prints the error and forwards it with arg1 2 so handleMessage shows the matching failure
		// toast.
		arg2.printStackTrace();
		Log4JHSS.i(TAG, "onError--------------------");
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg0;
		handler.sendMessage(msg);
	}
}
