/*
 * Fills MessageRowAdapter's shared row with a fund alarm's title, parsed time and description, and
 * hides the picture. It starts with an empty list, because the base class turns null into an empty
 * list, until setData supplies alarms.
 */
package jhss.lorrodor.finance.adapter;

import android.app.Activity;
import android.view.View;

import jhss.lorrodor.finance.pojo.FundAlarmBean.FundAlarm;
import jhss.lorrodor.finance.util.TimeUtil;

/** The fund alarm messages: title, time and description. */
public class FundAlarmAdapter extends MessageRowAdapter<FundAlarm> {

	public FundAlarmAdapter(Activity activity) {
		super(activity, null);
	}

	@Override
	protected void bind(FundAlarm item, Row row) {
		// The picture is hidden on every bind because each comm_list_item row has one and rows are
		// reused.
		row.avatar.setVisibility(View.GONE);
		row.name.setText(item.title);
		row.time.setText(TimeUtil.parserTime(item.ctime));
		row.content.setText(item.description);
	}
}
