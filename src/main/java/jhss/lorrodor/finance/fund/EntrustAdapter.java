/*
 * Binds each order to a fund_entrust_item row, copying the fund name, kind, amount and state as
 * given and formatting the order's time.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.view.View;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.pojo.FundEntrustBean.FundEntrust;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * The orders: fund, kind, amount, state and time.
 */
public class EntrustAdapter extends RowAdapter<FundEntrust> {

	public EntrustAdapter(Context context) {
		super(context, R.layout.fund_entrust_item);
	}

	public void setData(List<FundEntrust> entrusts) {
		setList(entrusts);
	}

	@Override
	protected void bind(FundEntrust entrust, View row, int position) {
		text(row, R.id.tv_fund_name, entrust.fundName);
		text(row, R.id.tv_type, entrust.type);
		text(row, R.id.tv_money, entrust.money);
		text(row, R.id.tv_status, entrust.status);
		// The time is shown to the minute, year first, through TimeUtil with the pattern given.
		text(row, R.id.tv_time, TimeUtil.format(entrust.time, "yyyy-MM-dd HH:mm"));
	}
}
