/*
 * Fills one holding row per fund: name with code, assets, profit and its ratio to two decimals,
 * and three buttons. Buy and redeem hand the fund to FundDetailLauncher. The alert button opens
 * AlarmActivity for a result, passing the row's position and the total of all holdings. The
 * context must be an Activity, and a BaseActivity for buy and redeem, since the click handlers
 * cast it.
 */
package jhss.lorrodor.finance.fund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.alarm.AlarmActivity;
import jhss.lorrodor.finance.fund.pojo.FundAssetBean.FundAsset;
import jhss.lorrodor.finance.fund.trade.FundDetailLauncher;

/**
 * The holdings: each fund with its assets and profit, and its actions: buy more (while the fund
 * takes purchases), redeem, and the profit and loss alert.
 */
public class AssetAdapter extends RowAdapter<FundAsset> {

	/** The holdings of the fund account accountId. */
	public AssetAdapter(List<FundAsset> assets, Context context, String accountId) {
		super(context, R.layout.fund_asset_item);
		setList(assets);
	}

	public void setAssets(List<FundAsset> assets) {
		setList(assets);
	}

	/**
	 * Sums assets over every holding now in the list and is read at click time: 1000.50 and 500
	 * give 1500.5.
	 */
	private double countAssets() {
		double sum = 0;
		for (FundAsset asset : items) {
			sum += asset.assets;
		}
		return sum;
	}

	@Override
	protected void bind(final FundAsset asset, View row, final int position) {
		text(row, R.id.tv_fund_name, asset.fundname + "(" + asset.fundid + ")");
		text(row, R.id.tv_assets, String.format("%.2f", asset.assets));
		text(row, R.id.tv_profit, String.format("%.2f", asset.profit))
				.setTextColor(asset.profit < 0 ? 0xFF23A605 : 0xFFE84545);
		// profitprop is already a percentage, so 3.456 shows as "3.46%".
		text(row, R.id.tv_profitprop, String.format("%.2f%%", asset.profitprop));
		text(row, R.id.btn_alarm, "1".equals(asset.remindStatus) ? "已设提醒" : "提醒");
		View buy = row.findViewById(R.id.btn_buy);
		buy.setVisibility(asset.isBuy == 1 ? View.VISIBLE : View.GONE);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FundDetailLauncher.startPurchase((BaseActivity) context, asset.fundid, asset.invsttype);
			}
		});
		row.findViewById(R.id.btn_sale).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FundDetailLauncher.startSale((BaseActivity) context, asset.fundid, asset.tradeacco);
			}
		});
		row.findViewById(R.id.btn_alarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AlarmActivity.class);
				intent.putExtra("fundid", asset.fundid);
				intent.putExtra("tradeacco", asset.tradeacco);
				intent.putExtra("fundname", asset.fundname);
				// The row's position and the total go along with the fund, so AlarmActivity has
				// them without this list. The result comes back with request code 1.
				intent.putExtra("position", position);
				intent.putExtra("remindStatus", asset.remindStatus);
				intent.putExtra("countAssets", countAssets());
				intent.putExtra("assets", asset.assets);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
	}
}
