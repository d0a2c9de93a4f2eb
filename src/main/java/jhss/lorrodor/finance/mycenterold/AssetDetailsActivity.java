/*
 * Shows the user's profit history for one of three periods (day, week, month) as a chart, with
 * comparison returns for the chart point the user selects. A period request fills the matching
 * list, and drawChart turns it into at least ten chart slots for klineView. When the chart
 * finishes drawing at a new index, loadOtherProfit asks the server for comparison figures over
 * that point's date range. updateProfitViews then colours the texts and builds the share link.
 * periodType, selectedIndex, the three lists and the share fields are shared by all these
 * callbacks. onCreate must create the loading view and register the draw listener before the first
 * request.
 */
package jhss.lorrodor.finance.mycenterold;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.DayProfitInfoBean;
import jhss.lorrodor.finance.pojo.MonthProfitInfoBean;
import jhss.lorrodor.finance.pojo.OtherProfitInfoBean;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.UserInfoBean;
import jhss.lorrodor.finance.pojo.WeekProfitInfoBean;
import jhss.lorrodor.finance.util.TimeUtil;

public class AssetDetailsActivity extends ModeChangeActivity {
	/**
	 * Created lazily in initLoadingView. Request methods call it without a null check, so
	 * initLoadingView has to run before any request, as onCreate does.
	 */
	private LoadingView loadingDialog;
	public static final int normalTextColor = Color.parseColor("#5B5F62");
	public static final int selectedTextColor = Color.parseColor("#F07533");
	/**
	 * Index of the chart point whose comparison data was last requested. The draw-complete
	 * listener compares it with klineView.getIndex(), and loadOtherProfit clamps it when the list
	 * has fewer than ten items.
	 */
	int selectedIndex;// 记录Kline选中的index

	@AndroidView(R.id.tv_no_result)
	private TextView noResultView;
	@AndroidView(R.id.iv_share_assets)
	ImageView shareButton;
	@AndroidView(R.id.iv_profit_detail_explain)
	ImageView explainButton;
	@AndroidView(R.id.btn_back_topn)
	ImageView backButton;
	@AndroidView(R.id.tv_total_profit_name)
	TextView totalProfitNameView;
	@AndroidView(R.id.tv_day_assets)
	TextView dayAssetsView;
	@AndroidView(R.id.tv_profit_rate_name)
	TextView profitRateNameView;
	@AndroidView(R.id.tv_day_profit_rate)
	TextView dayProfitRateView;
	@AndroidView(R.id.tv_week_assets)
	TextView weekAssetsView;
	@AndroidView(R.id.tv_month_assets)
	TextView monthAssetsView;
	@AndroidView(R.id.tv_day_profit)
	TextView dayProfitView;
	@AndroidView(R.id.tv_yuan)
	TextView yuanView;
	@AndroidView(R.id.tv_same_period_shanghai)
	TextView shanghaiView;
	@AndroidView(R.id.tv_same_period_fund_index)
	TextView fundIndexView;
	@AndroidView(R.id.tv_same_period_yu_ebao)
	TextView yuEbaoView;
	@AndroidView(R.id.tv_same_period_year_time_deposit)
	TextView yearDepositView;
	@AndroidView(R.id.tv_same_period_national_debt)
	TextView nationalDebtView;

	SharePopupWindow shareWindow;
	ExplainPopupWindow explainWindow;
	@AndroidView(R.id.scroll_assets_detail)
	ScrollView scrollView;
	@AndroidView(R.id.klineView)
	MyView klineView;
	/**
	 * Replaced by drawChart with the padded value and label arrays that were last passed to
	 * klineView.
	 */
	float[] chartValues;
	String[] chartLabels;
	/**
	 * Period codes 1 to 3. updateProfitViews tests periodType against the literals 1, 2 and 3, so
	 * these values must stay in step with it.
	 */
	private final int dayType = 1;
	private final int weekType = 2;
	private final int monthType = 3;
	/**
	 * Period of the last request that was actually sent; stays 0 until one is. reloadCurrent,
	 * drawChart's padding labels and the draw listener all branch on it.
	 */
	int periodType;

	/**
	 * Each list is replaced wholesale by the response list on success. The failure callbacks use
	 * it to decide between a toast, when data is already shown, and the full failure view.
	 */
	List<DayProfitInfoBean.DayProfitInfo> dayProfits = new ArrayList<DayProfitInfoBean.DayProfitInfo>();// 记录日收益信息
	List<WeekProfitInfoBean.WeekProfitInfo> weekProfits = new ArrayList<WeekProfitInfoBean.WeekProfitInfo>();// 记录周收益信息
	List<MonthProfitInfoBean.MonthProfitInfo> monthProfits = new ArrayList<MonthProfitInfoBean.MonthProfitInfo>();// 记录月收益信息
	/**
	 * Field initializers run when the activity object is built, before onCreate, so the user data
	 * is read once per instance.
	 */
	UserInfoBean userInfo = UserDataManager.getInstance().getUserInfo();
	String headImage = userInfo.getHeadpic();
	String accountName = UserDataManager.getInstance().getUserName();
	String totalProfit, shareTime, shareUrl;
	/**
	 * Set by loadOtherProfit's success callback; when false, the share button shows a toast
	 * instead of the share window.
	 */
	boolean hasProfitData = true;// 默认有收益数据，不影响点击分享

	/**
	 * The reload view hides the content, shows the loading state and then calls reloadCurrent,
	 * which re-requests whichever period periodType names.
	 */
	private void initLoadingView() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingView(this);
		}
		if (loadingDialog.reloadView != null) {
			loadingDialog.reloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollView.setVisibility(View.GONE);
					loadingDialog.showLoading();
					reloadCurrent();
				}
			});
		}
	}

	/**
	 * Picks one of three colours by the sign of the value. Zero gets the same colour that
	 * clearProfitViews uses for its dashes.
	 */
	private int colorForProfit(double profit) {
		int color;
		if (profit > 0) {
			color = Color.parseColor("#E84545");
		} else if (profit < 0) {
			color = Color.parseColor("#23A605");
		} else {
			color = Color.parseColor("#4D433E");
		}
		return color;
	}

	/**
	 * Returns the weekday as 1..7. Calendar values are shifted down by one, so Monday (2) becomes 1
	 * and Sunday (1) becomes 0, which wraps to 7.
	 */
	private int dayOfWeek(long timeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		// 星期一为1，星期天为7
		weekDay = weekDay - 1;
		if (weekDay == 0) {
			weekDay = 7;
		}
		return weekDay;
	}

	private void setTextAndColor(TextView textView, String value, int color) {
		textView.setText(value);
		textView.setTextColor(color);
	}

	/**
	 * totalProfit and profitRate are shown as given and parsed only to choose colours. Each must
	 * be numeric once "%" is removed, or Double.parseDouble throws NumberFormatException.
	 */
	private void updateProfitViews(OtherProfitInfoBean.OtherProfitInfo otherProfitInfo, String totalProfit, String profitRate) {
		if (periodType == 1) {// 日
			totalProfitNameView.setText("全天收益");
			profitRateNameView.setText("日收益率");
		} else if (periodType == 2) {
			totalProfitNameView.setText("全周收益");
			profitRateNameView.setText("周收益率");
		} else if (periodType == 3) {
			totalProfitNameView.setText("全月收益");
			profitRateNameView.setText("月收益率");
		}
		double parseDouble = Double.parseDouble(totalProfit);
		// For example, "-1.25%" becomes -1.25, and colorForProfit takes its negative branch.
		double parseDouble2 = Double.parseDouble(profitRate.replace("%", ""));
		double nationalDebt = otherProfitInfo.nationalDebt;
		double yeb = otherProfitInfo.yeb;
		double deposit = otherProfitInfo.deposit;
		// 初始化totalProfit、profitRate、nationalDebt、yeb、deposit颜色
		int totalProfitColor = colorForProfit(parseDouble);
		int profitRateColor = colorForProfit(parseDouble2);
		int sz = colorForProfit(otherProfitInfo.sz);
		int fundColor = colorForProfit(otherProfitInfo.fund);
		int yebColor = colorForProfit(otherProfitInfo.yeb);
		int depositColor = colorForProfit(otherProfitInfo.deposit);
		int nationalDebtColor = colorForProfit(otherProfitInfo.nationalDebt);

		setTextAndColor(dayProfitView, totalProfit, totalProfitColor);
		setTextAndColor(yuanView, "元", totalProfitColor);
		yuanView.setVisibility(View.VISIBLE);
		setTextAndColor(dayProfitRateView, profitRate, profitRateColor);
		setTextAndColor(shanghaiView, otherProfitInfo.sz + "%", sz);
		setTextAndColor(fundIndexView, otherProfitInfo.fund + "%", fundColor);
		setTextAndColor(yuEbaoView, otherProfitInfo.yeb + "%", yebColor);
		setTextAndColor(yearDepositView, otherProfitInfo.deposit + "%", depositColor);
		setTextAndColor(nationalDebtView, otherProfitInfo.nationalDebt + "%", nationalDebtColor);

		// 编辑分享链接地址
		if (!StringUtil.isEmptyExtra(accountName)) {
			accountName = "*" + accountName.substring(1);
		}
		// shareTime was set by loadOtherProfit just before the request that led here.
		String param = "totalProfit=" + totalProfit + "&shareTime=" + shareTime + "&profitRate=" + profitRate + "&headImage=" + headImage + "&accountName="
				+ accountName + "&depositProfit=" + deposit + "&nationalDebtProfit=" + nationalDebt + "&YuEbaoProfit=" + yeb;
		// If encoding fails, a toast is shown and the unencoded string is used.
		try {
			param = URLEncoder.encode(param, "UTF-8");
		} catch (Exception e) {
			ToastUtil.show("编码错误");
		}
		// Read later by showShareWindow when the share button is pressed.
		shareUrl = String.format("http://%s/mobile/fund/detail/share-profits.html?", BaseApplication.getServerHost()) + param;
	}

	/**
	 * Called on each period switch, so old figures are not shown while the new period loads.
	 */
	private void clearProfitViews() {
		int color = Color.parseColor("#4D433E");
		setTextAndColor(dayProfitView, "----", color);
		yuanView.setVisibility(View.GONE);
		setTextAndColor(dayProfitRateView, "----", color);
		setTextAndColor(shanghaiView, "----", color);
		setTextAndColor(fundIndexView, "----", color);
		setTextAndColor(yuEbaoView, "----", color);
		setTextAndColor(yearDepositView, "----", color);
		setTextAndColor(nationalDebtView, "----", color);
	}

	// 点击分享
	private void showShareWindow() {
		// A new popup is built on every click; initShare is called after the window is shown.
		shareWindow = new SharePopupWindow(this);
		shareWindow.showAtLocation(findViewById(R.id.ll_all_assets_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		shareWindow.initShare(shareUrl, this);
	}

	// 点击说明
	private void showExplainWindow() {
		explainWindow = new ExplainPopupWindow(this);
		explainWindow.showAtLocation(findViewById(R.id.ll_profit_explain), Gravity.CENTER, 0, 0);
	}

	// 获取近29天日收益
	public void requestDayProfits() {
		if (!PhoneUtils.isNetAvailable()) {
			loadingDialog.showLoadFailed();
			ToastUtil.showNoNetwork();
		} else {
			periodType = dayType;
			Map<String, String> param = new HashMap<String, String>();
			HttpRequest request = HttpRequest.create(ApiUrls.DAY_PROFIT_URL, param);
			// 29 * 86400000 ms is 29 days, so the range starts 29 days before now. An empty "end"
			// parameter is sent.
			long start = System.currentTimeMillis() - 29 * 86400000l;
			String startDate = TimeUtil.format(start, "yyyyMMdd");
			request.addParam("start", startDate);
			request.addParam("end", "");
			request.execute(DayProfitInfoBean.class, new ResponseCallback<DayProfitInfoBean>() {
				@Override
				public void onSuccess(DayProfitInfoBean block) {
					// An empty list shows the no-result text instead of drawing. A non-empty one
					// goes to drawChart, whose draw-complete callback then starts loadOtherProfit.
					dayProfits = block.result;
					if (!dayProfits.isEmpty()) {
						drawChart(dayProfits);
					} else {
						loadingDialog.dismiss();
						noResultView.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public boolean canHandleResponse() {
					// Once the activity is finishing, this returns false, and onFailed does
					// nothing.
					return !isFinishing();
				}
				@Override
				public void onError(RootPojo rp, Throwable o) {
					super.onError(rp, o);
				}
				@Override
				public void onFailed() {
					if (canHandleResponse()) {
						// If earlier data is still on screen, only a toast is shown; otherwise the
						// full failure view replaces the content.
						if (!dayProfits.isEmpty()) {
							ToastUtil.showRequestFailed();
						} else {
							loadingDialog.showLoadFailed();
						}
					}
				}
			});
		}
	}

	/**
	 * Infers the period from the class of the first element and returns 0 for any other class. An
	 * empty list makes get(0) throw, so callers pass only non-empty lists.
	 */
	private int profitType(List profits) {
		int profitType = 0;
		if (profits.get(0) instanceof DayProfitInfoBean.DayProfitInfo) {
			profitType = dayType;
		} else if (profits.get(0) instanceof WeekProfitInfoBean.WeekProfitInfo) {
			profitType = weekType;
		} else if (profits.get(0) instanceof MonthProfitInfoBean.MonthProfitInfo) {
			profitType = monthType;
		}
		return profitType;
	}

	/**
	 * Computes the start and end dates of the selected chart point, records shareTime and
	 * totalProfit, then requests comparison returns for that range. When offline, the failure view
	 * appears only if there is nothing to show.
	 */
	public void loadOtherProfit(List profits) {
		if (!PhoneUtils.isNetAvailable()) {
			if (profits.isEmpty()) {
				loadingDialog.showLoadFailed();
			}
			ToastUtil.showNoNetwork();
		} else {
			int profitType = profitType(profits);
			long minTime = 0;
			long maxTime = 0;
			double profit = 0;
			String profitRate = null;
			String tradedatePattern = "MM月dd日";
			int listSize = profits.size();
			int tempIndex = 0;
			// The chart has ten slots even with fewer items, so the index can point past the data.
			// With 4 items and selectedIndex 7, tempIndex becomes 3, the last real item.
			if (listSize < 10) {// 若返回数据少于10,描点区域为10,selectedIndex可能大于返回数据的size
				if (selectedIndex > listSize - 1) {
					tempIndex = listSize - 1;
				} else {
					tempIndex = selectedIndex;
				}
			} else {
				tempIndex = selectedIndex;
			}
			if (profitType == dayType) {// 日收益
				DayProfitInfoBean.DayProfitInfo profitInfo = (DayProfitInfoBean.DayProfitInfo) profits.get(tempIndex);
				// A day point uses its own trade date as both start and end.
				minTime = profitInfo.tradedate;
				maxTime = minTime;
				profit = profitInfo.profit;
				profitRate = profitInfo.profitRate;
				tradedatePattern = "MM月dd日";
			} else if (profitType == weekType) {// 周收益
				WeekProfitInfoBean.WeekProfitInfo profitInfo = (WeekProfitInfoBean.WeekProfitInfo) profits.get(tempIndex);
				maxTime = profitInfo.tradedate;
				// The week runs from six days before its trade date up to that date. For example,
				// a trade date on a Friday gives a start on the Saturday before.
				minTime = maxTime - 6 * 86400000l;
				// 结束时间不超过当前时间
				if (maxTime > System.currentTimeMillis()) {
					maxTime = System.currentTimeMillis();
				}
				profit = profitInfo.profit;
				profitRate = profitInfo.profitRate;
				tradedatePattern = "MM月dd日当周";
			} else if (profitType == monthType) {// 月收益
				MonthProfitInfoBean.MonthProfitInfo profitInfo = (MonthProfitInfoBean.MonthProfitInfo) profits.get(tempIndex);
				maxTime = profitInfo.tradedate;
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(maxTime);
				// Moves the start to day 1 of the trade date's month and keeps the time of day;
				// the end stays the trade date.
				calendar.set(Calendar.DATE, 1);
				minTime = calendar.getTimeInMillis();
				profit = profitInfo.profit;
				profitRate = profitInfo.profitRate;
				tradedatePattern = "MM月";
			}
			String minTimeStr = TimeUtil.format(minTime, "yyyyMMdd");// 开始时间
			String maxTimeStr = TimeUtil.format(maxTime, "yyyyMMdd");// 结束时间
			// The share label uses the period's pattern: day and month for days, the same plus a
			// week suffix for weeks, and month only for months.
			shareTime = TimeUtil.format(maxTime, tradedatePattern);

			Map<String, String> params = new HashMap<String, String>();
			HttpRequest request = HttpRequest.create(ApiUrls.OTHER_PROFIT_URL, params);
			request.addParam("start", minTimeStr);
			request.addParam("end", maxTimeStr);
			totalProfit = String.valueOf(profit);
			// The rate and total are copied into locals so the callback gets this call's values.
			// totalProfit is a field that a later call may overwrite.
			String tempProfitRate = profitRate;
			String tempTotalProfit = totalProfit;
			request.execute(OtherProfitInfoBean.class, new ResponseCallback<OtherProfitInfoBean>() {
				@Override
				public void onSuccess(OtherProfitInfoBean data) {
					// A null response leaves the views unchanged. A response with no result hides
					// nothing, shows the no-result text and turns off sharing.
					if (data != null) {
						if (data.result != null) {
							hasProfitData = true;
							updateProfitViews(data.result, tempTotalProfit, tempProfitRate);
							loadingDialog.dismiss();
						} else {
							hasProfitData = false;
							noResultView.setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						}
					}
				}
				@Override
				public boolean canHandleResponse() {
					return !isFinishing();
				}
				@Override
				public void onError(RootPojo rp, Throwable o) {
					super.onError(rp, o);
				}
				@Override
				public void onFailed() {
					// Shows a toast or the failure view depending on whether profits holds items,
					// then calls dismiss on the loading view.
					if (canHandleResponse()) {
						if (!profits.isEmpty()) {
							ToastUtil.showRequestFailed();
						} else {
							loadingDialog.showLoadFailed();
						}
						loadingDialog.dismiss();
					}
				}
			});

		}
	}

	// 获取近半年周收益
	public void requestWeekProfits() {
		// Sends no request only when the device is offline and there is no earlier week data. If
		// week data exists, the request is still attempted.
		if (!PhoneUtils.isNetAvailable() && weekProfits.isEmpty()) {
			loadingDialog.showLoadFailed();
			ToastUtil.showNoNetwork();
		} else {
			periodType = weekType;
			Map<String, String> param = new HashMap<String, String>();
			HttpRequest request = HttpRequest.create(ApiUrls.WEEK_PROFIT_URL, param);
			// The start is a fixed span of milliseconds before now, formatted yyyyMMdd. The end is
			// sent empty.
			long start = System.currentTimeMillis() - 15768000000l;
			String startDate = TimeUtil.format(start, "yyyyMMdd");
			request.addParam("start", startDate);
			request.addParam("end", "");
			request.execute(WeekProfitInfoBean.class, new ResponseCallback<WeekProfitInfoBean>() {
				@Override
				public void onSuccess(WeekProfitInfoBean block) {
					// The week list comes from mWeekProfitInfos, not result as in the day
					// response.
					weekProfits = block.mWeekProfitInfos;
					if (!weekProfits.isEmpty()) {
						drawChart(weekProfits);
					} else {
						noResultView.setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}
				}
				@Override
				public boolean canHandleResponse() {
					return !isFinishing();
				}
				@Override
				public void onError(RootPojo rp, Throwable o) {
					super.onError(rp, o);
				}
				@Override
				public void onFailed() {
					if (canHandleResponse()) {
						if (!weekProfits.isEmpty()) {
							ToastUtil.showRequestFailed();
						} else {
							loadingDialog.showLoadFailed();
						}
					}
				}
			});
		}
	}

	// 获取近12个月月收益
	public void requestMonthProfits() {
		if (!PhoneUtils.isNetAvailable()) {
			loadingDialog.showLoadFailed();
			ToastUtil.showNoNetwork();
		} else {
			periodType = monthType;
			Map<String, String> param = new HashMap<String, String>();
			HttpRequest request = HttpRequest.create(ApiUrls.MONTH_PROFIT_URL, param);
			// 365 * 86400000 ms, so the month range starts 365 days before now.
			long start = System.currentTimeMillis() - 365 * 86400000l;
			String startDate = TimeUtil.format(start, "yyyyMMdd");
			request.addParam("start", startDate);
			request.addParam("end", "");
			request.execute(MonthProfitInfoBean.class, new ResponseCallback<MonthProfitInfoBean>() {
				@Override
				public void onSuccess(MonthProfitInfoBean block) {
					monthProfits = block.mMonthProfitInfos;
					if (!monthProfits.isEmpty()) {
						drawChart(monthProfits);
					} else {
						noResultView.setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}
				}
				@Override
				public boolean canHandleResponse() {
					return !isFinishing();
				}
				@Override
				public void onError(RootPojo rp, Throwable o) {
					super.onError(rp, o);
				}
				@Override
				public void onFailed() {
					if (canHandleResponse()) {
						if (!monthProfits.isEmpty()) {
							ToastUtil.showRequestFailed();
						} else {
							loadingDialog.showLoadFailed();
						}
					}
				}
			});
		}
	}

	/**
	 * Builds max(10, n) chart slots. The first n hold the real profits and their date labels. The
	 * rest hold 0 with labels extrapolated past the last real date. setData gets n so the chart
	 * knows how many slots are real.
	 */
	public void drawChart(List profitInfos) {
		int chartAreaSize;
		if (profitInfos.size() < 10) {
			chartAreaSize = 10;
		} else {
			chartAreaSize = profitInfos.size();
		}
		int profitType = profitType(profitInfos);
		String tradedateFormat = "MM-dd";
		long[] tradedates = new long[profitInfos.size()];
		float[] profits = new float[profitInfos.size()];
		long[] labelDates = new long[chartAreaSize];
		float[] labelProfits = new float[chartAreaSize];
		String[] labels = new String[chartAreaSize];
		for (int i = 0; i < chartAreaSize; i++) {
			if (i < tradedates.length) {
				if (profitType == dayType) {
					DayProfitInfoBean.DayProfitInfo profitInfo = (DayProfitInfoBean.DayProfitInfo) profitInfos.get(i);
					tradedates[i] = profitInfo.tradedate;
					profits[i] = (float) profitInfo.profit;
					tradedateFormat = "MM-dd";
				} else if (profitType == weekType) {
					WeekProfitInfoBean.WeekProfitInfo profitInfo = (WeekProfitInfoBean.WeekProfitInfo) profitInfos.get(i);
					// Every week item but the last is dated by its trade date. The last item is
					// dated now unless today is Monday (dayOfWeek 1), when its trade date is used.
					long currTime = System.currentTimeMillis();
					// 最后一项取当前时间，dayOfWeek为1时取交易日
					if (i != tradedates.length - 1) {
						currTime = profitInfo.tradedate;
					} else if (dayOfWeek(currTime) == 1) {
						currTime = profitInfo.tradedate;
					}
					tradedates[i] = currTime;
					profits[i] = (float) profitInfo.profit;
					tradedateFormat = "MM-dd";
				} else if (profitType == monthType) {
					MonthProfitInfoBean.MonthProfitInfo profitInfo = (MonthProfitInfoBean.MonthProfitInfo) profitInfos.get(i);
					tradedates[i] = profitInfo.tradedate;
					profits[i] = (float) profitInfo.profit;
					// The format is set while copying real items. Real slots come before padding,
					// so padding labels reuse the format of the list's type.
					tradedateFormat = "MM";
				}
			}
			// Fills labelDates[0..n-2] from the first trade date: back one day or one week per
			// step for days and weeks, forward one month per step for months. It depends on
			// periodType rather than the list's inferred type.
			for (int j = 0; j < tradedates.length - 1; j++) {
				if (periodType == dayType) {
					labelDates[j] = tradedates[0] - j * 86400000l;
				} else if (periodType == weekType) {
					labelDates[j] = tradedates[0] - j * 86400000l * 7;
				} else if (periodType == monthType) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(tradedates[0]);
					calendar.add(Calendar.MONTH, j);
					long timeInMillis = calendar.getTimeInMillis();
					labelDates[j] = timeInMillis;
				}
			}
			// A padding slot. With 4 items, i runs 4..9 and j runs 0..5. For days the label date
			// is j + 1 days, for weeks j + 1 weeks, and for months j + 1 months after the last
			// real date.
			if (i > tradedates.length - 1) {
				labelProfits[i] = 0.0f;
				int j = i - tradedates.length;
				if (periodType == dayType) {
					labelDates[j] = tradedates[tradedates.length - 1] + (j + 1) * 86400000l;
				} else if (periodType == weekType) {
					labelDates[j] = tradedates[tradedates.length - 1] + (j + 1) * 86400000l * 7;
				} else if (periodType == monthType) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(tradedates[tradedates.length - 1]);
					calendar.add(Calendar.MONTH, j + 1);
					long timeInMillis = calendar.getTimeInMillis();
					labelDates[j] = timeInMillis;
				}
				labels[i] = TimeUtil.format(labelDates[j], tradedateFormat);
			} else {
				labelProfits[i] = profits[i];
				labels[i] = TimeUtil.format(tradedates[i], tradedateFormat);
			}
		}
		chartValues = labelProfits;
		chartLabels = labels;

		// Shows the chart and the scroll content and hides the no-result text once data exists.
		klineView.setData(chartValues, chartLabels, tradedates.length);
		klineView.invalidate();
		klineView.setVisibility(View.VISIBLE);
		noResultView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each period tab resets the tab colours, clears the figures, highlights itself, resets and
	 * hides the chart, then requests that period.
	 */
	public void bindClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing()) {
					finish();
				}
			}
		});
		// 点击日收益
		dayAssetsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPeriodColors();
				clearProfitViews();
				dayAssetsView.setTextColor(selectedTextColor);
				klineView.resetScroll();
				klineView.setVisibility(View.INVISIBLE);
				// onDrawComplete only loads comparison data when selectedIndex differs from
				// klineView.getIndex(). Lowering it by one means a redraw that reports the same
				// index as before still triggers a load.
				selectedIndex = selectedIndex - 1;
				requestDayProfits();
			}
		});
		// 点击周收益
		weekAssetsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPeriodColors();
				clearProfitViews();
				weekAssetsView.setTextColor(selectedTextColor);
				klineView.resetScroll();
				klineView.setVisibility(View.INVISIBLE);
				selectedIndex = selectedIndex - 1;
				requestWeekProfits();
			}
		});
		// 点击月收益
		monthAssetsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPeriodColors();
				clearProfitViews();
				monthAssetsView.setTextColor(selectedTextColor);
				klineView.resetScroll();
				klineView.setVisibility(View.INVISIBLE);
				selectedIndex = selectedIndex - 1;
				requestMonthProfits();
			}
		});
		// 点击分享
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hasProfitData starts true, so sharing is allowed until a comparison response
				// arrives with no result.
				if (!hasProfitData) {
					ToastUtil.show("暂无收益数据，无法进行分享");
				} else {
					showShareWindow();
				}
			}
		});

		// 点击说明
		explainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExplainWindow();
			}
		});
	}

	private void resetPeriodColors() {
		dayAssetsView.setTextColor(normalTextColor);
		weekAssetsView.setTextColor(normalTextColor);
		monthAssetsView.setTextColor(normalTextColor);
	}

	/**
	 * Waits 200 ms on the application handler, then checks isFinishing again, since the activity
	 * may have closed meanwhile. A periodType of 0 matches no branch, so nothing is requested.
	 */
	public void reloadCurrent() {
		BaseApplication.application.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					if (periodType == dayType) {
						requestDayProfits();
					} else if (periodType == weekType) {
						requestWeekProfits();
					} else if (periodType == monthType) {
						requestMonthProfits();
					}
				}
			}
		}, 200);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assetsdetails);

		chartValues = new float[] { -1000, 1000, 1234, 345.4f, 1200, 1000, 6789.87f, 980, 1234.3f, 543.3f, 1550.5f, 900, 20.0f, 5000f, 670.0f, 1000.55f,
				890.88f, 1000 };
		chartLabels = new String[] { "7-1", "7-2", "7-3", "7-4", "7-5", "7-6", "7-7", "7-8", "7-9", "7-10" };

		// Loads comparison data only when the chart reports a new index and the current period's
		// list is non-empty. selectedIndex is updated first because loadOtherProfit reads it.
		klineView.setOnDrawCompleteListener(new MyView.OnDrawCompleteListener() {
			@Override
			public void onDrawComplete() {
				int currIndex = klineView.getIndex();
				if (selectedIndex != currIndex) {
					if (periodType == dayType) {
						if (dayProfits.size() != 0) {
							selectedIndex = currIndex;
							loadOtherProfit(dayProfits);
						}
					} else if (periodType == weekType) {
						if (weekProfits.size() != 0) {
							selectedIndex = currIndex;
							loadOtherProfit(weekProfits);
						}
					} else if (periodType == monthType) {
						if (monthProfits.size() != 0) {
							selectedIndex = currIndex;
							loadOtherProfit(monthProfits);
						}
					}
				}

			}
		});
		// Must come before requestDayProfits, which uses loadingDialog on both its offline and
		// failure paths.
		initLoadingView();
		requestDayProfits();

		// ACTION_UP lets the scroll view intercept again. Any other non-move event, such as a
		// press, stops it from intercepting, so drags inside the chart stay with the chart.
		// Returning false still passes each event to the chart.
		klineView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		// Listeners are bound after the first request is sent, and each handler reads the views
		// injected for the layout.
		bindClickListeners();
	}
}
