/*
 * Shows the given banks in a themed dialog's list through a BankAdapter. On a tap it passes that
 * row's bank to the listener, if one is set, and closes the dialog either way.
 */
package jhss.lorrodor.finance.fund;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.pojo.FundBankBean.FundBank;

/**
 * Picks a bank from a list; the choice goes to the listener and closes the dialog.
 */
public class BankPickerDialog extends Dialog {

	public interface BankSelectListener {
		void onBankSelected(FundBank bank);
	}

	public final ListView listView;
	/**
	 * Two names for one adapter; both fields point to the same BankAdapter instance.
	 */
	public final BankAdapter adapter, bankAdapter;
	private BankSelectListener listener;

	public BankPickerDialog(Context context, int theme, List<FundBank> banks) {
		super(context, theme);
		setContentView(R.layout.fund_bank_dialog);
		listView = (ListView) findViewById(R.id.lv_bank);
		adapter = bankAdapter = new BankAdapter(context);
		adapter.setBanks(banks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onBankSelected(adapter.getItem(position));
				}
				// Dismisses even when no listener is set, so a tap always closes the picker.
				dismiss();
			}
		});
	}

	public void setBankSelectListener(BankSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Same as setBankSelectListener; either one replaces the listener.
	 */
	public void setOnBankSelectListener(BankSelectListener listener) {
		setBankSelectListener(listener);
	}
}
