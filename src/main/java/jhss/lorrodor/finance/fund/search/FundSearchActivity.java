/*
 * Lets the user find funds by code or name and open a fund's detail page. With an empty input box
 * the list shows history funds from PersonalFundStore, flagged when they are in FundDataManager's
 * personal fund map. Each text change runs searchFunds, which merges code and name matches from
 * FundSearchManager and flags those already among the personal funds. Both paths feed one
 * FundSearchAdapter, switching its history mode so that item clicks are logged as history or as
 * result clicks. onCreate must call setupListeners before initAdapter, because refreshFundList
 * hides the LoadingView header that setupListeners creates.
 */
package jhss.lorrodor.finance.fund.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.fund.trade.FundDetailLauncher;
import jhss.lorrodor.finance.fund.pojo.Fund;

public class FundSearchActivity extends ModeChangeActivity implements View.OnClickListener
{
	private InputMethodManager inputMethodManager;// 输入法管理

	@AndroidView(R.id.et_fund_code)
	private EditText sharesInput;
	@AndroidView(R.id.lv_search)
	private ListView searchList;
	private LoadingView headerBar;
	private FundSearchAdapter adapter;
	private List<Fund> fundList = new ArrayList<Fund>();

	@AndroidView(R.id.btn_back)
	private ImageView backButton;

	@AndroidView(R.id.tv_no_result)
	private TextView noResultText;

	@AndroidView(R.id.tv_history)
	private TextView historyText;

	/**
	 * Set on each item click to the fund being opened.
	 */
	Fund selectedFund;

	/**
	 * Guard for searchFunds: it is set false while a search runs and back to true on success or on
	 * an exception, so a call that arrives while it is false is skipped.
	 */
	public volatile boolean searching = true;
	/**
	 * Last text typed into the box; an empty value means history mode, and onRestart uses it to
	 * choose between rebuilding the history list and repeating the search.
	 */
	private String keyword = "";

	private void setupListeners()
	{
		headerBar = new LoadingView(this);
		headerBar.reloadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sideSlideBack(searchList);
		// Read once before the watcher is attached; later changes reach it only through
		// onTextChanged.
		keyword = sharesInput.getText().toString();
		sharesInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Clearing the box returns to the history list and hides both labels, so no stale
				// "no result" text stays on screen.
				if (s.length() == 0)
				{
					keyword = "";
					noResultText.setVisibility(View.GONE);
					historyText.setVisibility(View.GONE);
					refreshFundList();
				}
				else
				{
					keyword = s.toString();
					searchFunds(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// History and search-result clicks are logged under different event ids, chosen by
				// the adapter's current mode.
				if (adapter.isHistoryMode())
				{// 说明是历史记录
					Slog.event("330");
				}
				else
				{// 说明是搜索结果
					Slog.event("171");
				}
				// 还是要检测一下网络状况的
				if (PhoneUtils.isNetAvailable())
				{
					Object obj = adapter.getItem(position);
					if (obj instanceof Fund)
					{
						selectedFund = (Fund) obj;
						int id2 = selectedFund.id;
						// An id of -1 sends the fund to addFund; any other id is passed to
						// updateFund. The detail page opens in both cases.
						if (id2 == -1)
						{
							PersonalFundStore.getInstance().addFund(selectedFund);
						}
						else
						{
							PersonalFundStore.getInstance().updateFund(id2);
						}
						FundDetailLauncher.start(FundSearchActivity.this, selectedFund.fundId, selectedFund.fundName,
								selectedFund.invstType);
					}
				}
				else
				{// 无网络
					ToastUtil.showNoNetwork();
				}
			}
		});
		searchList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Runs on every scroll state change, so the keyboard is hidden as soon as the list
				// starts scrolling.
				inputMethodManager.hideSoftInputFromWindow(sharesInput.getWindowToken(), 0);// 强制隐藏键盘
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, FundSearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}

	private void hideKeyboard(IBinder token)
	{
		if (token != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch point is not strictly
	 * inside its window bounds. The comparisons are strict, so a field at left 10 and width 100
	 * treats x = 10 or x = 110 as outside. Any focus that is not an EditText, including null,
	 * gives false.
	 */
	private boolean isTouchOutside(View focus, MotionEvent event)
	{
		boolean touchOutside = false;
		if ((focus != null) && (focus instanceof EditText))
		{
			int[] location = new int[] { 0, 0 };
			focus.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = location[1] + focus.getHeight();
			int right = location[0] + focus.getWidth();
			touchOutside = (event.getX() > left) && (event.getX() < right) && (event.getY() > top)
					&& (event.getY() < bottom) ? false : true;
		}
		return touchOutside;
	}

	private void initAdapter()
	{
		adapter = new FundSearchAdapter(this);
		searchList.setAdapter(adapter);
		refreshFundList();
	}

	/**
	 * Rebuilds the history list from PersonalFundStore, flags personal funds by fundId lookup in
	 * the map, and puts the adapter into history mode.
	 */
	private void refreshFundList()
	{
		headerBar.hide();
		fundList.clear();
		fundList.addAll(PersonalFundStore.getInstance().getFunds(false));
		if (fundList.size() > 0)
		{
			HashMap<String, Fund> fundMap = FundDataManager.getInstance().getPersonalFundMap();
			for (Fund funds : fundList)
			{
				if (fundMap.get(funds.fundId) != null)
				{
					funds.isPersonal = true;
				}
			}
		}
		adapter.setHistoryMode(true);
		adapter.setKeyword(keyword);
		adapter.setFunds(fundList);
	}

	/***
	 * 搜索基金
	 * 
	 * @param cond 搜索关键字
	 */
	public synchronized void searchFunds(String cond)
	{
		Slog.event("452");
		if (!TextUtils.isEmpty(cond) && searching)
		{
			try
			{
				searching = false;
				List<Fund> searchFundList = new ArrayList<Fund>();

				List<Fund> allStockList = FundDataManager.getInstance().getPersonalFunds();

				// Each lookup returns at most 20 funds. The two lists are simply concatenated, so
				// there can be up to 40 rows, and a fund matching both its code and its name
				// appears twice.
				List<Fund> searchList = FundSearchManager.getInstance().searchByCode(cond, false, 20);
				List<Fund> searchList1 = FundSearchManager.getInstance().searchByName(cond, false, 20);

				if (searchList != null)
				{
					searchFundList.addAll(searchList);
				}
				if (searchList1 != null)
				{
					searchFundList.addAll(searchList1);
				}
				// 标记已在自选中的基金
				for (Fund fund : searchFundList)
				{
					for (Fund allFund : allStockList)
					{
						// Ids are trimmed on both sides, so stray spaces in either list do not
						// block the personal flag.
						if (fund.fundId.trim().equals(allFund.fundId.trim()))
						{
							fund.isPersonal = true;
						}
					}
				}
				headerBar.hide();
				// The history label is shown whether or not anything matched; only the "no result"
				// text depends on the count.
				if (searchFundList.size() > 0)
				{
					noResultText.setVisibility(View.GONE);
					historyText.setVisibility(View.VISIBLE);
				}
				else
				{
					noResultText.setVisibility(View.VISIBLE);
					historyText.setVisibility(View.VISIBLE);
					noResultText.setText("很抱歉，无法找到" + cond);
				}
				adapter.setHistoryMode(false);
				adapter.setKeyword(keyword);
				adapter.setFunds(searchFundList);
				// Scrolls back to the first row so that each new result set starts at the top.
				this.searchList.setSelection(0);
				searching = true;
			}
			catch (Exception e)
			{
				searching = true;
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{// 点击输入框以外的区域时隐藏键盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View view = getCurrentFocus();
			if (isTouchOutside(view, ev))
			{
				// view is non-null here, because isTouchOutside returns false for a null focus.
				hideKeyboard(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Slog.pv("FundSearch");
		this.setUmengPageName("FundSearch");
		this.setContentView(R.layout.fund_search);
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		setupListeners();
		initAdapter();
		// 如果没有完成初始化，先去同步一次
		if (FundSearchManager.getInstance().getAllFunds().size() == 0)
		{
			FundSyncTask syncTask = new FundSyncTask();
			syncTask.sync();
		}
	}

	@Override
	protected void onPause()
	{
		ToastUtil.hide();
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (StringUtil.isEmptyExtra(keyword))
		{
			refreshFundList();
		}
		else
		{
			searchFunds(keyword);
		}
	}
}
