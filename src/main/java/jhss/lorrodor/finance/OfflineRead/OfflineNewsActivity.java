/*
 * Shows the articles saved for offline reading as a list and opens the tapped one in
 * ContentViewActivity. onCreate requests a title-less window and inflates the favorites layout. It
 * then runs initViews, loadFavorites and bindItemClick in that order, because loading and click
 * binding both need the list view that initViews finds. The list starts hidden and disabled, and
 * within this class only applyNightModeTheme makes it visible and clickable.
 */
package jhss.lorrodor.finance.OfflineRead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.favorite.FavoriteAdapter;
import jhss.lorrodor.finance.news.ContentViewActivity;
import jhss.lorrodor.finance.pojo.FavoriteBean;

/**
 * 
 * 类说明:离线阅读文章列表界面
 */
public class OfflineNewsActivity extends ModeChangeActivity implements View.OnClickListener {
	/** 收藏列表 */
	public ListView favoriteList;
	/** 收藏适配器 */
	public FavoriteAdapter favoriteAdapter;
	/** 引导提示 */
	private View favoriteGuideLayout;
	private RelativeLayout bgLayout;

	private View favoriteLayout;
	/** 页面的收藏文章列表 */
	private List<FavoriteBean> favorites = new ArrayList<FavoriteBean>();

	private OfflineNewsStore offlineStore;

	private TitleBar titleBar;

	/**
	 * 开启离线阅读文章列表页
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, OfflineNewsActivity.class);
		// SINGLE_TOP reuses the existing instance instead of stacking a second one when this
		// screen is already at the top of the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * 绑定监听器
	 */
	private void bindItemClick() {
		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent == null) {
					return;
				}

				// The item is read from whatever adapter the list holds at click time, and any row
				// whose item is not a FavoriteBean, null included, is ignored.
				Object ad = parent.getAdapter().getItem(position);
				if (ad == null || !(ad instanceof FavoriteBean)) {
					return;
				}

				Slog.event("SetUnlineNewsContent" /** 离线新闻,查看内容 */
				);
				FavoriteBean bean = (FavoriteBean) ad;

				if (bean != null) {
					// Opens the article by the bean's cid and infoid, with the same fixed 101,
					// empty string and false arguments that MyCommentActivity passes.
					ContentViewActivity.startFromList(OfflineNewsActivity.this, bean.getCid(), bean.getInfoid(),
							101, "", bean.getSource(), false);
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		titleBar = new TitleBar(this, "趣理财", 4);
		bgLayout = (RelativeLayout) findViewById(R.id.rl_bg);
		favoriteList = (ListView) findViewById(R.id.favorite_list);
		// The list stays hidden and disabled until applyNightModeTheme turns it on, so no rows
		// show or take taps before then.
		favoriteList.setVisibility(View.GONE);
		favoriteList.setEnabled(false);

		favoriteLayout = findViewById(R.id.favorite_layout);
		favoriteGuideLayout = findViewById(R.id.favorite_guide_layout);
		favoriteGuideLayout.setOnClickListener(this);
		favoriteGuideLayout.setVisibility(View.GONE);
		// The favorites screen's loading row and refresh button are not this list's: they would cover its rows.
		findViewById(R.id.favorite_progress).setVisibility(View.GONE);

		sideSlideBack(favoriteList);
	}


	@SuppressLint("ResourceAsColor")
	@Override
	protected void applyNightModeTheme() {
		titleBar.applyNightMode();

		if (favoriteAdapter != null) {
			favoriteAdapter.notifyDataSetChanged();
		}
		// notifyDataSetChanged redraws the rows already bound, and then the list hidden in
		// initViews is revealed.
		favoriteList.setVisibility(View.VISIBLE);
		favoriteList.setEnabled(true);
	}

	@Override
	protected void applyPicModeTheme() {
		super.applyPicModeTheme();
	}

	/**
	 * 加载收藏信息，并显示
	 */
	public void loadFavorites() {
		// Each call builds a new store, replaces the favorites list with what load returns for
		// readAll, and attaches a fresh adapter, so a second call drops the old adapter.
		offlineStore = new OfflineNewsStore();
		favorites = offlineStore.load(offlineStore.readAll());

		favoriteAdapter = new FavoriteAdapter(this);
		favoriteAdapter.setData(favorites);
		favoriteList.setAdapter(favoriteAdapter);
		
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		// requestWindowFeature must run before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(paramBundle);
		setContentView(R.layout.favorite);
		findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

		initViews();
		loadFavorites();

		bindItemClick();
		// 设置umeng统计页面pv
		setUmengPageName("UnlineNews");
		Slog.pv("UnlineNews");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
