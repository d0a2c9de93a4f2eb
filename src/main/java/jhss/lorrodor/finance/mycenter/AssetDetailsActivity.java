/*
 * Shows day, week or month profit details. loadDayProfit, loadWeekProfit and loadMonthProfit set
 * profitType and request a list starting 29 days, 182.5 days or 365 days ago, each with its own
 * callback. handleProfitList takes one list item at listOffset, works out that item's date span
 * and requests the other-profit breakdown for it. It leaves totalProfitText and shareTime for
 * bindProfitDetails, which fills the value views, colours each by sign and builds the share URL.
 * drawChart turns a whole list into at least ten chart values and date labels.
 */
package jhss.lorrodor.finance.mycenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingDialog;
import jhss.lorrodor.finance.db.DatabaseManager;
import jhss.lorrodor.finance.network.ApiUrl;
import jhss.lorrodor.finance.network.RequestBuilder;
import jhss.lorrodor.finance.pojo.DayProfitInfoBean;
import jhss.lorrodor.finance.pojo.MonthProfitInfoBean;
import jhss.lorrodor.finance.pojo.OtherProfitInfoBean;
import jhss.lorrodor.finance.pojo.UserInfoBean;
import jhss.lorrodor.finance.pojo.WeekProfitInfoBean;
import jhss.lorrodor.finance.util.DateUtil;

/**
 * 资产详情的页面
 */
public class AssetDetailsActivity extends ModeChangeActivity {
	@AndroidView(R.id.view_title)
	TextView titleText;
	@AndroidView(R.id.prev)
	ImageView prevButton;
	@AndroidView(R.id.next)
	ImageView nextButton;
	@AndroidView(R.id.back_btn)
	ImageView backButton;
	@AndroidView(R.id.total_label)
	TextView totalLabel;

	@AndroidView(R.id.day_btn)
	TextView dayTab;
	@AndroidView(R.id.rate_label)
	TextView rateLabel;
	@AndroidView(R.id.profit_rate_value)
	TextView profitRateValue;
	@AndroidView(R.id.week_btn)
	TextView weekTab;
	@AndroidView(R.id.month_btn)
	TextView monthTab;

	@AndroidView(R.id.profit_value)
	TextView profitValue;
	@AndroidView(R.id.profit_unit)
	TextView profitUnit;

	@AndroidView(R.id.shenzhen_value)
	TextView szPercent;
	@AndroidView(R.id.fund_value)
	TextView fundPercent;
	@AndroidView(R.id.yuebao_value)
	TextView yebPercent;
	@AndroidView(R.id.deposit_value)
	TextView depositPercent;
	@AndroidView(R.id.national_debt_value)
	TextView nationalDebtPercent;

	@AndroidView(R.id.chart_scrollView)
	ScrollView chartScrollView;
	@AndroidView(R.id.profit_chart)
	MyView profitChart;
	/**
	 * These start as the arrays set in onCreate; drawChart replaces both with its padded arrays.
	 */
	float[] chartValues;
	String[] chartLabels;

	LoadingDialog loadingDialog;

	/**
	 * These codes are stored in profitType and returned by getProfitType; getProfitType returns 0
	 * when the first item is none of the three types.
	 */
	private final int dayType = 1, weekType = 2, monthType = 3;
	int profitType;
	ShareDialog shareDialog;

	/**
	 * Built by bindProfitDetails and read by showShareDialog; it stays null until
	 * bindProfitDetails has run once.
	 */
	String shareUrl;
	/**
	 * Set as text in handleProfitList and parsed back to a number in bindProfitDetails, so it must
	 * hold a numeric string.
	 */
	String totalProfitText;

	public static final int darkGreyColor = Color.parseColor("#5b5f62");
	public static final int orangeColor = Color.parseColor("#f07533");
	List<DayProfitInfoBean.DayProfitInfo> dayProfitList = new ArrayList<DayProfitInfoBean.DayProfitInfo>();
	List<WeekProfitInfoBean.WeekProfitInfo> weekProfitList = new ArrayList<WeekProfitInfoBean.WeekProfitInfo>();
	List<MonthProfitInfoBean.MonthProfitInfo> monthProfitList = new ArrayList<MonthProfitInfoBean.MonthProfitInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_details);
		// 随机填一些数
		chartValues = new float[] { -1000, 1000, 1234, (float) 345.4, 1200, 1000, (float) 6789.87, 980, (float) 1234.3,
				(float) 543.3, (float) (1550.5), (float) 900.0, (float) 20.0, (float) 5000.0, (float) 670.0,
				(float) 1000.55, (float) 890.88, (float) 1000.0 };
		chartLabels = new String[] { "7-1", "7-2", "7-3", "7-4", "7-5", "7-6", "7-7", "7-8", "7-9", "7-10" };

		profitChart.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));

		// The loading dialog has to exist before loadDayProfit runs, because the offline path of
		// loadDayProfit calls dismiss on it.
		initLoadingDialog();
		loadDayProfit();
		profitChart.setOnTouchListener(new ChartTouchListener(this));
		bindTabClicks();
	}

	/**
	 * Index of the list item that handleProfitList shows. It defaults to 0, the first item, and is
	 * limited only when the list has fewer than ten items.
	 */
	int listOffset;

	public void bindTabClicks() {
		// 标签与按钮的监听
		backButton.setOnClickListener(new BackClickListener2(this));
		dayTab.setOnClickListener(new DayTabClickListener2(this));
		weekTab.setOnClickListener(new WeekTabClickListener2(this));
		monthTab.setOnClickListener(new MonthTabClickListener2(this));
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
	}

	public void loadDayProfit() {
		if (!PhoneUtils.isNetAvailable()) {
			loadingDialog.dismiss();
			ToastUtil.showNoNetwork();
			return;
		}
		// The type is recorded before the request is sent, so bindProfitDetails labels the views
		// by the most recently requested type.
		profitType = dayType;
		HashMap<String, String> map = new HashMap<String, String>();
		RequestBuilder builder = RequestBuilder.create(ApiUrl.DAY_PROFIT, map);
		// 往前推29天
		builder.addParam("start", DateUtil.format(System.currentTimeMillis() - 29 * 86400000L, "yyyyMMdd"));
		builder.addParam("end", "");
		builder.execute(DayProfitInfoBean.class, new DayProfitCallback(this));
	}

	/**
	 * 按当前偏移量取列表中的一项，加载对应时间段的其他收益数据
	 * 
	 * @param list
	 */
	public void handleProfitList(List list) {
		if (!PhoneUtils.isNetAvailable()) {
			// When offline, the loading dialog is dismissed only if the list is empty; with a
			// non-empty list the toast is the only response.
			if (list.isEmpty()) {
				loadingDialog.dismiss();
			}
			ToastUtil.showNoNetwork();
			return;
		}
		// This local shadows the profitType field and is taken from the class of the first item.
		// The list therefore must not be empty.
		int profitType = getProfitType(list);

		String profitRate = null;
		double profit = 0;
		long startTime = 0, endTime = 0;
		String timeFormat = "MM月dd日";
		int offset;
		int size = list.size();
		// 列表不足10条时，偏移量不超过最后一项
		if (size < 10) {
			// Example: with 4 items and listOffset 6, offset becomes 3, the last item. With 4
			// items and listOffset 2, offset stays 2.
			if (listOffset > size - 1) {
				offset = size - 1;
			} else {
				offset = listOffset;
			}
		} else {
			// With ten or more items, listOffset is used unchanged, so the caller must keep it
			// within the list.
			offset = listOffset;
		}

		if (profitType == dayType) { // 日收益：起止均为当天
			DayProfitInfoBean.DayProfitInfo info = (DayProfitInfoBean.DayProfitInfo) list.get(offset);
			startTime = info.tradedate;
			// A day covers a single date, so the start and end are the same timestamp.
			endTime = startTime;
			profitRate = info.profitRate;
			profit = info.profit;
			timeFormat = "MM月dd日";
		} else if (profitType == weekType) { // 周收益：该周结束日期及其前6天
			WeekProfitInfoBean.WeekProfitInfo info = (WeekProfitInfoBean.WeekProfitInfo) list.get(offset);
			endTime = info.tradedate;

			// The start is six days before the week's end date and is computed before the end is
			// clamped. An end date on the 14th gives a start on the 8th, even if the end is then
			// moved back to now.
			startTime = endTime - 6 * 86400000L;
			// An end date in the future is replaced by the current time, so the request never asks
			// past now.
			if (endTime > System.currentTimeMillis()) {
				endTime = System.currentTimeMillis();
			}
			profit = info.profit;
			profitRate = info.profitRate;
			timeFormat = "MM月dd日当周";
		} else if (profitType == monthType) {
			MonthProfitInfoBean.MonthProfitInfo info = (MonthProfitInfoBean.MonthProfitInfo) list.get(offset);
			endTime = info.tradedate;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(endTime);
			// Setting the day of the month to 1 keeps the time of day. An item dated the 20th
			// gives a span from the 1st to the 20th of that month.
			c.set(Calendar.DATE, 1);
			startTime = c.getTimeInMillis();
			profit = info.profit;
			profitRate = info.profitRate;
			timeFormat = "MM月";
		}
		String start = DateUtil.format(startTime, "yyyyMMdd");
		String end = DateUtil.format(endTime, "yyyyMMdd");
		// The share text uses the end date with the pattern chosen for the type: the plain date
		// for a day, the date followed by 当周 for a week, and the month alone for a month.
		shareTime = DateUtil.format(endTime, timeFormat);
		HashMap<String, String> map = new HashMap<String, String>();
		RequestBuilder builder = RequestBuilder.create(ApiUrl.OTHER_PROFIT, map);
		builder.addParam("start", start);
		builder.addParam("end", end);
		// Concatenating a double gives its Java text form: 12.5 becomes "12.5" and 0 becomes
		// "0.0".
		totalProfitText = profit + "";
		builder.execute(OtherProfitInfoBean.class, new OtherProfitCallback(this, profitRate));
	}

	String shareTime;

	public void loadWeekProfit() {
		// This returns early only when the device is offline and the week list is empty. When
		// offline with week items already held, the request is still built and executed.
		if (!PhoneUtils.isNetAvailable() && weekProfitList.isEmpty()) {
			loadingDialog.dismiss();
			ToastUtil.showNoNetwork();
			return;
		}
		profitType = weekType;
		HashMap<String, String> map = new HashMap<String, String>();
		RequestBuilder builder = RequestBuilder.create(ApiUrl.WEEK_PROFIT, map);
		// 往前推半年
		builder.addParam("start", DateUtil.format(System.currentTimeMillis() - 15768000000L, "yyyyMMdd"));
		builder.addParam("end", "");
		builder.execute(WeekProfitInfoBean.class, new WeekProfitCallback(this));
	}

	private int getProfitType(List list) {
		// Only the first item is checked. An empty list throws from get(0).
		if (list.get(0) instanceof DayProfitInfoBean.DayProfitInfo) {
			return dayType;
		} else if (list.get(0) instanceof WeekProfitInfoBean.WeekProfitInfo) {
			return weekType;
		} else if (list.get(0) instanceof MonthProfitInfoBean.MonthProfitInfo) {
			return monthType;
		}
		return 0;
	}

	public void drawChart(List list) {
		// 由于数据有可能少于10条，取两个长度
		int tempLength = list.size() < 10 ? 10 : list.size();

		int pType = getProfitType(list);
		String timeFoemat = "MM-dd";
		// These two arrays hold only the real points. The label arrays below hold tempLength
		// slots, including any padding.
		long[] chartTime = new long[list.size()];// 横坐标（时间）
		float[] chartValue = new float[list.size()];// 纵坐标（收益数据）
		long[] labelTime = new long[tempLength]; // 默认标签时间数据
		float[] labelValue = new float[tempLength]; // 默认标签数据
		String[] dateLabel = new String[tempLength]; // 默认时间

		for (int i = 0; i < tempLength; i++) {
			if (i < chartTime.length) {
				if (pType == dayType) {
					DayProfitInfoBean.DayProfitInfo mi = (DayProfitInfoBean.DayProfitInfo) list.get(i);
					chartTime[i] = mi.tradedate;
					chartValue[i] = (float) mi.profit;
					timeFoemat = "MM-dd";
				} else if (pType == weekType) {
					WeekProfitInfoBean.WeekProfitInfo mi = (WeekProfitInfoBean.WeekProfitInfo) list.get(i);
					long time = System.currentTimeMillis();
					// The last weekly point uses the current time, unless weekDayIndex reports 1,
					// in which case it uses the item's trade date. With a Sunday-first calendar, 1
					// means Monday.
					if (i == chartTime.length - 1) { // 最后一项：当天为周一时取交易日期，否则取当前时间
						if (weekDayIndex(time) == 1) {
							time = mi.tradedate;
						}
					} else {
						time = mi.tradedate;
					}
					chartTime[i] = time;
					chartValue[i] = (float) mi.profit;
					timeFoemat = "MM-dd";
				} else if (pType == monthType) {
					MonthProfitInfoBean.MonthProfitInfo mi = (MonthProfitInfoBean.MonthProfitInfo) list.get(i);
					chartTime[i] = mi.tradedate;
					chartValue[i] = (float) mi.profit;
					timeFoemat = "MM";
				}
			}
			// 如果list小于十条，显示默认10个时间标签
			for (int j = 0; j < chartTime.length - 1; j++) {
				// This inner loop reads the profitType field rather than pType and runs again on
				// every outer pass. labelTime is not passed to the chart; the padding branch below
				// fills the entries it reads itself.
				if (profitType == dayType) {
					labelTime[j] = chartTime[0] - j * 86400000L;
				} else if (profitType == weekType) {
					labelTime[j] = chartTime[0] - j * 604800000L;
				} else if (profitType == monthType) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(chartTime[0]);
					c.add(Calendar.MONTH, j);
					labelTime[j] = c.getTimeInMillis();
				}
			}

			// Padding example for a 7-item day list: i = 7, 8 and 9 give offsets 0, 1 and 2. Their
			// labels are chartTime[0] minus 1, 2 and 3 days, and each padded value is 0.
			if (i > chartTime.length - 1) {
				labelValue[i] = 0;
				int offset = i - chartTime.length;
				if (pType == dayType) {
					labelTime[offset] = chartTime[0] - (1 + offset) * 86400000L;
				} else if (pType == weekType) {
					labelTime[offset] = chartTime[0] - (1 + offset) * 604800000L;
				} else if (pType == monthType) {
					// Month padding counts forward from the last real point: offset 0 is the month
					// after it, offset 1 the month after that.
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(chartTime[chartTime.length - 1]);
					c.add(Calendar.MONTH, 1 + offset);
					labelTime[offset] = c.getTimeInMillis();
				}

				dateLabel[i] = DateUtil.format(labelTime[offset], timeFoemat);
			} else {
				labelValue[i] = chartValue[i];
				dateLabel[i] = DateUtil.format(chartTime[i], timeFoemat);
			}
		}
		// The chart fields are replaced so that later reads of chartValues and chartLabels see the
		// padded data.
		chartValues = labelValue;
		chartLabels = dateLabel;
		// The third argument is the count of real points, so the chart receives the padded arrays
		// and also knows how many entries came from the list.
		profitChart.setData(chartValues, chartLabels, chartTime.length);
		profitChart.invalidate();
		profitChart.setVisibility(View.VISIBLE);
		chartScrollView.setVisibility(View.VISIBLE);
	}

	public void loadMonthProfit() {
		if (!PhoneUtils.isNetAvailable()) {
			loadingDialog.dismiss();
			ToastUtil.showNoNetwork();
			return;
		}
		profitType = monthType;
		HashMap<String, String> map = new HashMap<String, String>();
		RequestBuilder builder = RequestBuilder.create(ApiUrl.MONTH_PROFIT, map);
		// 往前推365天
		builder.addParam("start", DateUtil.format(System.currentTimeMillis() - 365 * 86400000L, "yyyyMMdd"));
		builder.addParam("end", "");
		builder.execute(MonthProfitInfoBean.class, new MonthProfitCallback(this));
	}

	public void scheduleDelayedTask() {
		// Posts the delayed task on the application-wide handler to run 200 milliseconds later.
		BaseApplication.instance.handler.postDelayed(new DelayedTask(this), 200);
	}

	/**
	 * 返回星期序号；一周从周日开始时，1为周一、7为周日
	 * 
	 * @param time
	 * @return 星期序号
	 */
	private int weekDayIndex(long time) {
		// Calendar numbers Sunday as 1 and Saturday as 7. With a Sunday-first calendar, one is
		// subtracted: Monday goes from 2 to 1, and Sunday goes from 1 to 0, which becomes
		// Calendar.SATURDAY, that is 7. With any other first day, the raw Calendar value is
		// returned, so Monday is 2.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		boolean is1stSun = false;
		int firstDay = c.getFirstDayOfWeek();
		if (firstDay == Calendar.SUNDAY) {
			is1stSun = true;
		}
		int value = c.get(Calendar.DAY_OF_WEEK);
		if (is1stSun) {
			value--;
			if (value == 0) {
				value = Calendar.SATURDAY;
			}
		}
		return value;
	}

	private void initLoadingDialog() {
		// The dialog is created only once; later calls reuse it and only rewire the close view.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		// The close view may be null, in which case no close listener is attached.
		if (loadingDialog.closeView != null) {
			loadingDialog.closeView.setOnClickListener(new DialogCloseListener(this));
		}
	}

	final void applyTabColors() {
		dayTab.setTextColor(darkGreyColor);
		weekTab.setTextColor(darkGreyColor);
		monthTab.setTextColor(darkGreyColor);
	}

	private int profitColor(double value) {
		// Picks one of three colours by sign: positive, negative, or exactly zero.
		return value > 0 ? Color.parseColor("#E84545") : (value < 0 ? Color.parseColor("#23A605") : Color
				.parseColor("#4D433E"));
	}

	private void setTextWithColor(TextView view, String text, int color) {
		view.setText(text);
		view.setTextColor(color);
	}

	final void resetProfitViews() {
		int defaultColor = Color.parseColor("#4D433E");
		// Every value view shows "----" in the neutral colour, and the unit text is hidden until
		// bindProfitDetails shows it again.
		setTextWithColor(profitValue, "----", defaultColor);
		profitUnit.setVisibility(View.GONE);
		setTextWithColor(profitRateValue, "----", defaultColor);
		setTextWithColor(szPercent, "----", defaultColor);
		setTextWithColor(fundPercent, "----", defaultColor);
		setTextWithColor(yebPercent, "----", defaultColor);
		setTextWithColor(depositPercent, "----", defaultColor);
		setTextWithColor(nationalDebtPercent, "----", defaultColor);
	}

	final void showShareDialog() {
		shareDialog = new ShareDialog(this);
		shareDialog.showAtLocation(findViewById(2131493299), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Passes whatever shareUrl currently holds, which is null if bindProfitDetails has not yet
		// run.
		shareDialog.show(shareUrl, this);
	}

	TipPopup tipPopup;

	final void showTipPopup() {
		tipPopup = new TipPopup(this);
		tipPopup.showAtLocation(findViewById(2131493292), Gravity.CENTER, 0, 0);
	}

	private void bindProfitDetails(OtherProfitInfoBean.OtherProfitInfo t, String profitValue, String profitRate) {
		// 设置全天、全周、全月收益
		if (profitType == dayType) {
			totalLabel.setText("全天收益");
			rateLabel.setText("日收益率");
		} else if (profitType == weekType) {
			totalLabel.setText("全周收益");
			rateLabel.setText("周收益率");

		} else if (profitType == monthType) {
			totalLabel.setText("全月收益");
			rateLabel.setText("月收益率");

		}
		double profit = Double.parseDouble(profitValue);
		// Strips the percent sign before parsing, so "1.25%" gives 1.25; text that is not numeric
		// throws NumberFormatException.
		double profitRateValue = Double.parseDouble(profitRate.replace("%", ""));
		double debt = t.nationalDebt;
		double yeb = t.yeb;
		double deposit = t.deposit;

		int profitColor = profitColor(profit);
		int rateColor = profitColor(profitRateValue);
		int szColor = profitColor(t.sz);
		int fundColor = profitColor(t.fund);
		int yebColor = profitColor(t.yeb);
		int depositColor = profitColor(t.deposit);
		int debtColor = profitColor(t.nationalDebt);

		setTextWithColor(this.profitValue, profitValue, profitColor);
		setTextWithColor(this.profitUnit, "元", profitColor);
		profitUnit.setVisibility(View.VISIBLE);
		setTextWithColor(this.profitRateValue, profitRate, rateColor);

		// The double is shown with "%" appended, so 0.5 is shown as "0.5%".
		setTextWithColor(this.szPercent, t.sz + "%", szColor);
		setTextWithColor(this.fundPercent, t.fund + "%", fundColor);
		setTextWithColor(this.yebPercent, t.yeb + "%", yebColor);
		setTextWithColor(this.depositPercent, t.deposit + "%", depositColor);
		setTextWithColor(this.nationalDebtPercent, t.nationalDebt + "%", debtColor);

		// 隐去账户名的首字
		if (!StringUtil.isEmptyExtra(accountName)) {
			// The field itself is overwritten. "abc" becomes "*bc", and a later call leaves "*bc"
			// unchanged.
			accountName = "*" + accountName.substring(1);
		}
		// The query combines totalProfitText and shareTime from handleProfitList with the user
		// fields read at construction and this breakdown's deposit, national-debt and yeb values.
		String paramsStr = "totalProfit=" + totalProfitText + "&shareTime=" + shareTime + "&profitRate="
				+ profitRate + "&headImage=" + headImage + "&accountName=" + accountName + "&depositProfit=" + deposit
				+ "&nationalDebtProfit=" + debt + "&YuEbaoProfit=" + yeb;
		try {
			// The whole query string is encoded as one value, so its & and = characters become %26
			// and %3D. If encoding fails, the unencoded string is kept and a toast is shown.
			paramsStr = URLEncoder.encode(paramsStr, "UTF-8");
		} catch (Exception e) {
			ToastUtil.show("编码错误");
		}
		// The host comes from BaseApplication.getServerHost, and the parameter string is appended
		// right after the "?".
		shareUrl = String.format("http://%s/mobile/fund/detail/share-profits.html?", BaseApplication.getServerHost());
		shareUrl += paramsStr;
	}

	/**
	 * These initializers run when the activity object is constructed, before onCreate, so the
	 * database must already hold the user info at that point.
	 */
	UserInfoBean userInfo = DatabaseManager.getInstance().getUserInfo();
	String headImage = userInfo.getHeadpic();
	String accountName = DatabaseManager.getInstance().getAccountName();

	boolean isFirstLoad = true;
}
