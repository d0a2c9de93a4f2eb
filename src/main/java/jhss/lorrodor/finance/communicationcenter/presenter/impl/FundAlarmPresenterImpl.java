/*
 * Loads the user's fund alarms a page at a time by giving MessagePager the alarm list and delete
 * URLs and the FundAlarmBean type. The hook methods tell the pager how to get the alarms out of a
 * parsed bean, which id each alarm has, and where to send a loaded page. Each page goes to
 * FundAlarmView.onAlarmsLoaded, together with the refresh flag the pager passes.
 */
package jhss.lorrodor.finance.communicationcenter.presenter.impl;

import java.util.List;

import jhss.lorrodor.finance.communicationcenter.presenter.FundAlarmPresenter;
import jhss.lorrodor.finance.communicationcenter.view.FundAlarmView;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.pojo.FundAlarmBean;
import jhss.lorrodor.finance.pojo.FundAlarmBean.FundAlarm;

public class FundAlarmPresenterImpl extends MessagePager<FundAlarm, FundAlarmBean> implements FundAlarmPresenter {

	private final FundAlarmView view;

	public FundAlarmPresenterImpl(FundAlarmView view) {
		super(view, ApiUrls.FUND_ALARM_LIST, ApiUrls.DELETE_FUND_ALARM, FundAlarmBean.class);
		this.view = view;
	}

	@Override
	public void refresh() {
		// A refresh is the pager's load with the id "0".
		load("0");
	}

	@Override
	List<FundAlarm> itemsOf(FundAlarmBean bean) {
		return bean.mFundAlarms;
	}

	@Override
	long idOf(FundAlarm item) {
		return item.id;
	}

	@Override
	void onPage(List<FundAlarm> items, boolean refresh) {
		// The refresh flag from the pager is passed through, so the view can tell a reloaded first
		// page from an appended one.
		view.onAlarmsLoaded(items, refresh);
	}
}
