/*
 * Binds each trade record to a fund_record_item row: name, action, amount and state as given, the
 * time formatted to the minute, and the detail text.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.view.View;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.pojo.FundRecordBean.FundRecord;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * The trade history of user userId: fund, action, amount, state, time and the remark.
 */
public class FundRecordAdapter extends RowAdapter<FundRecord> {

	/**
	 * The records list is kept as given, not copied; a null list shows as empty.
	 */
	public FundRecordAdapter(List<FundRecord> records, Context context, String userId) {
		super(context, R.layout.fund_record_item);
		setList(records);
	}

	public void setItems(List<FundRecord> records) {
		setList(records);
	}

	@Override
	protected void bind(FundRecord record, View row, int position) {
		text(row, R.id.tv_fund_name, record.fundname);
		text(row, R.id.tv_type, record.action);
		text(row, R.id.tv_money, record.money);
		text(row, R.id.tv_status, record.status);
		text(row, R.id.tv_time, TimeUtil.format(record.time, "yyyy-MM-dd HH:mm"));
		text(row, R.id.tv_detail, record.detail);
	}
}
