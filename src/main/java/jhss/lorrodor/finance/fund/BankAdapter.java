package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.view.View;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.pojo.FundBankBean.FundBank;

/**
 * Banks: the user's cards (bank name and the card's last digits) or the banks a card can be of.
 */
public class BankAdapter extends RowAdapter<FundBank> {

	public BankAdapter(Context context) {
		super(context, R.layout.fund_bank_item);
	}

	public void setBanks(List<FundBank> banks) {
		setList(banks);
	}

	public void setData(List<FundBank> banks) {
		setList(banks);
	}

	@Override
	protected void bind(FundBank bank, View row, int position) {
		String acco = bank.bankacco;
		text(row, R.id.tv_bank_name, bank.bankName != null ? bank.bankName : bank.name);
		text(row, R.id.tv_bank_acco, acco != null && acco.length() > 4 ? "尾号" + acco.substring(acco.length() - 4) : "");
	}
}
