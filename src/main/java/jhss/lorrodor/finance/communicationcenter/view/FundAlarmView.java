package jhss.lorrodor.finance.communicationcenter.view;

import java.util.List;

import jhss.lorrodor.finance.pojo.FundAlarmBean;

/** What the fund alarm presenter tells its screen. */
public interface FundAlarmView extends MessagePageView {
	/** A page: isClearLater replaces the list (a refresh), else it is appended. */
	void onAlarmsLoaded(List<FundAlarmBean.FundAlarm> results, boolean isClearLater);
}
