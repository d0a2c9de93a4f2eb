/*
 * Shows the user's diamond counts in a list header and pages through their diamond flow records,
 * 20 per request. loadDiamondCount fills the total, available and frozen counts. loadFlows asks
 * for a page starting at pageFromId, where 0 means the first page, then replaces or appends
 * adapter data and takes the next cursor from the reply, where -1 ends paging. The loading flag
 * allows one flow request at a time, and finishLoading clears it and stops every indicator. The
 * refresh bar, the reload view and RefreshEvent or DiamondEvent go through onRefresh, which
 * reloads from the first page after 200 ms; onLoadMore requests the next page after the same
 * delay.
 */
package jhss.lorrodor.finance.set;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.DiamondAdapter;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.diamonds.DiamondsListActivity;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.DiamondEvent;
import jhss.lorrodor.finance.event.RefreshEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.DiamondFlow;
import jhss.lorrodor.finance.pojo.MyDiamond;
import jhss.lorrodor.finance.pojo.RootPojo;

public class MyDiamondsActivity extends ModeChangeActivity implements XListView.IXListViewListener {
	@AndroidView(R.id.numText)
	TextView totalText;

	@AndroidView(R.id.buyBtn)
	Button buyButton;

	@AndroidView(R.id.listView)
	XListView diamondList;

	TitleBar titleBar;
	DiamondAdapter adapter;

	@AndroidView(R.id.canUseCountT)
	TextView availableCountText;

	@AndroidView(R.id.freezingCountT)
	TextView frozenCountText;

	public LoadingView loadingView;

	View headerView;

	/**
	 * Paging cursor: 0 asks for the first page, later values come from the server's fromId, and -1
	 * means no more pages.
	 */
	int pageFromId = 0;
	/**
	 * True while a flow request is in flight; loadFlows returns at once while it is set.
	 */
	boolean loading = false;

	private void initViews() {
		diamondList.addHeaderView(headerView);

		titleBar = new TitleBar(this, "我的钻石", 4);
		titleBar.rightButton.setVisibility(View.GONE);
		titleBar.refreshBar.show();
		titleBar.refreshBar.setClickListener(clickListener);

		buyButton.setOnClickListener(clickListener);

		adapter = new DiamondAdapter(this);

		diamondList.setAdapter(adapter);
		diamondList.setPullRefreshEnable(false);
		diamondList.setPullLoadEnable(true);
		diamondList.setXListViewListener(this);
		diamondList.setScrollingCacheEnabled(false);
		diamondList.setDrawingCacheEnabled(false);

		// The "more" footer stays hidden until a reply shows there may be another page.
		diamondList.hideMore();

		if (loadingView == null) {
			loadingView = new LoadingView(this);
		}

		if (loadingView.reloadView != null) {
			loadingView.reloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					diamondList.loading(true);
					loadingView.showLoading();
					onRefresh();
				}
			});
		}

		// The loading view stays up until finishLoading hides it or turns it into a network error.
		loadingView.showLoading();

		loadData();

	}

	/**
	 * An empty value leaves its text unchanged; the available and frozen counts are wrapped in red
	 * font markup.
	 */
	private void showCounts(String total, String available, String frozen) {
		if (!StringUtil.isEmpty(total)) {
			totalText.setText(total + "个");
		}
		String color = getResources().getString(R.string.color_red);
		if (!StringUtil.isEmpty(available)) {
			availableCountText.setText(Html.fromHtml("可用数量：" + "<font color=\"" + color + "\" >" + available
					+ "个<font>"));
		}

		if (!StringUtil.isEmpty(frozen)) {
			frozenCountText.setText(Html.fromHtml("冻结数量：" + "<font color=\"" + color + "\" >" + frozen
					+ "个<font>"));
		}
	}

	private void loadData() {
		showCounts("    ", "    ", "    ");

		// With no network the error view is shown and neither request is sent.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			loadingView.showNetError();
		} else {
			pageFromId = 0;
			loadFlows();
			loadDiamondCount();
		}
	}

	private void loadDiamondCount() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HttpRequest.create(ApiUrls.MY_DIAMOND, paramsMap)
				.send(MyDiamond.class, new ResponseCallback<MyDiamond>() {
					@Override
					public void onSuccess(MyDiamond pojo) {

						// Only a reply whose status is "0000" updates the counts; any other reply
						// leaves them as they are.
						if (pojo != null && pojo.getStatus().equals("0000")) {
							showCounts(pojo.total, pojo.remain, pojo.frozen);
						}

					}

					@Override
					public void onError(RootPojo pojo, Throwable e) {
						super.onError(pojo, e);
					}

					@Override
					public void onFailed() {
						super.onFailed();
					}

				});
	}

	private void loadFlows() {
		// A second call while a page is loading is dropped; a refresh made meanwhile is picked up
		// by the check after the reply.
		if (loading) {
			return;
		}

		diamondList.removeEmptyView(this);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("fromId", String.valueOf(pageFromId));
		paramsMap.put("count", String.valueOf(20));

		HttpRequest request = HttpRequest.create(ApiUrls.DIAMOND_FLOW, paramsMap);
		// Remembers which page this request asked for, since pageFromId may be reset to 0 before
		// the reply arrives.
		final int requestFromId = pageFromId;
		loading = true;

		request.send(DiamondFlow.class, new ResponseCallback<DiamondFlow>() {
			@Override
			public void onSuccess(DiamondFlow bean) {
				// Clears the loading flag first, so the restart call below can get past the guard
				// in loadFlows.
				finishLoading();
				if (!isActive()) {
					return;
				}
				// Example: the page at fromId 40 is loading when the user refreshes; onRefresh
				// sets pageFromId to 0, but loadFlows returns because loading is true. When the
				// reply arrives, requestFromId is 40 and pageFromId is 0, so that data is dropped
				// and the first page is requested.
				if (requestFromId != 0 && pageFromId == 0) {
					// A refresh was requested while this later page was loading; restart from the first page.
					loadFlows();
					return;
				}
				if (bean != null && bean.getStatus().equals("0000")) {
					// A first page replaces the whole list, so the rows shown before a refresh are
					// not kept.
					if (pageFromId == 0) {
						if (bean.result != null && bean.result.size() > 0) {
							adapter.setData(bean.result);

							pageFromId = bean.fromId;

							// "More" is shown only when the cursor is not -1 and the page is full:
							// 20 rows with fromId 57 shows it, 13 rows hides it.
							if (pageFromId != -1) {
								if (bean.result.size() == 20) {
									diamondList.showMore();
								} else {
									diamondList.hideMore();
								}
							} else
								diamondList.hideMore();

						} else {
							// An empty first page still sets the adapter data, clearing old rows,
							// and shows the empty-list text.
							if (bean.result != null) {
								adapter.setData(bean.result);
							}
							diamondList.hideMore();
							diamondList.addEmptyView(MyDiamondsActivity.this, "暂无帐单记录");
						}
					} else {
						// On later pages, a reply whose fromId is -1 ends paging and its rows are
						// not appended.
						pageFromId = bean.fromId;
						if (pageFromId != -1) {
							if (bean.result != null) {
								adapter.addData(bean.result);
							}

							if (bean.result != null && bean.result.size() == 20) {
								diamondList.showMore();
							} else {
								diamondList.hideMore();
							}
						} else {
							diamondList.hideMore();
						}
					}
				}

				finishLoading();
			}

			@Override
			public boolean isActive() {
				// Replies that arrive after the activity starts finishing are ignored.
				return !(isFinishing());
			}

			@Override
			public void onError(RootPojo pojo, Throwable e) {
				// The error path goes through onFailed, so both failure paths end in
				// finishLoading.
				onFailed();
				finishLoading();
				super.onError(pojo, e);
			}

			@Override
			public void onFailed() {
				finishLoading();
			}
		});

	}

	private void finishLoading() {
		loading = false;
		diamondList.stopRefresh();
		diamondList.stopLoadMore();
		// Network state is checked again here, so a request that fails after the connection drops
		// leaves the error view with its reload button.
		if (PhoneUtils.isNetAvailable()) {
			loadingView.hide();
		} else {
			loadingView.showNetError();
		}

		titleBar.refreshBar.stopRefresh();
	}

	OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {
		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
				case R.id.refreshbar: // refresh
					onRefresh();
					break;

				case R.id.buyBtn:
					DiamondsListActivity.startFromMyDiamonds(MyDiamondsActivity.this);

					break;
			}
		}
	};

	@Override
	protected void applyNightModeTheme() {
		super.applyNightModeTheme();
		titleBar.applyTheme();
		diamondList.applyNightModeTheme();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydiamonds);

		// The header is inflated and passed to AndroidAutowire before initViews adds it to the
		// list and uses the annotated fields.
		headerView = LayoutInflater.from(this).inflate(R.layout.mydiamonds_list_header, null, false);
		AndroidAutowire.autowire(headerView, this);

		pageFromId = 0;

		initViews();
	}

	@Override
	public void onEvent(BaseEvent event) {
		super.onEvent(event);

		// Both events load the counts right away, and onRefresh loads them once more after its
		// delay.
		if (event instanceof RefreshEvent) {
			if (((RefreshEvent) event).needRefresh) {
				loadDiamondCount();
				onRefresh();
			}
		} else if (event instanceof DiamondEvent) {
			if (((DiamondEvent) event).updated) {
				loadDiamondCount();
				onRefresh();
			}
		}
	}

	@Override
	public void pageImgLoad(int index, int count) {

	}

	@Override
	public void onRefresh() {
		// pageFromId is reset before loadFlows, so a page request already in flight sees the reset
		// when it replies and starts over from the first page.
		BaseApplication.application.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				titleBar.refreshBar.startRefresh();
				pageFromId = 0;
				loadFlows();
				loadDiamondCount();
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		// Keeps the current pageFromId, so the next page continues from the last cursor the server
		// returned.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadFlows();
			}
		}, 200);
	}

	@Override
	public void refreshTime() {

	}

}
