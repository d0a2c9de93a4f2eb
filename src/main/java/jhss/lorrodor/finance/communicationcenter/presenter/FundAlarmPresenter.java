package jhss.lorrodor.finance.communicationcenter.presenter;

import java.util.List;

import jhss.lorrodor.finance.pojo.FundAlarmBean;

/** The user's fund alarm messages, a page at a time, newest first. */
public interface FundAlarmPresenter {
	void refresh();

	/** The page after the last of the shown alarms. */
	void loadMore(List<FundAlarmBean.FundAlarm> alarms);

	void delete(int position, List<FundAlarmBean.FundAlarm> alarms);
}
