/*
 * Flattens a fund list into header and item rows for a PinnedSectionListView. setItems rebuilds
 * the rows with yield funds first. getView draws a header as plain text, and an item with name,
 * code, value, change and an edit-mode check box. Headers are pinned and not clickable. Selection
 * is written onto the wrapped fund, so it survives scrolling and can be read back from the funds
 * given to setItems.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.PinnedSectionListView;
import jhss.lorrodor.finance.fund.pojo.Fund;

/**
 * The watch-list in two pinned sections: the yield funds (money market and short-term, shown by
 * their ten-thousand-share income and seven-day yield) and the net value funds (net value and the
 * day's change). Each row is a Fund whose optionType says section or item and whose data holds the
 * section's title or the fund. In edit mode each fund has a box that marks it selected.
 */
public class FundOptionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	static final int ITEM = 0;
	static final int SECTION = 1;

	private final Context context;
	private final List<Fund> rows = new ArrayList<Fund>();
	private boolean editMode;

	public FundOptionAdapter(Context context) {
		this.context = context;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Neither this method nor setEditMode calls notifyDataSetChanged; the caller has to. Each call
	 * drops the old rows, and the order of the funds given is kept within each section.
	 */
	public void setItems(List<Fund> funds) {
		rows.clear();
		addSection("货币型  万份收益/七日年化", funds, true);
		addSection("净值型  单位净值/日涨幅", funds, false);
	}

	private static boolean isYieldFund(Fund fund) {
		// Types 4 and 5 count as yield funds; any other type goes to the net value section.
		return fund.invstType == 4 || fund.invstType == 5;
	}

	private void addSection(String title, List<Fund> funds, boolean yield) {
		int section = rows.size();
		for (Fund fund : funds) {
			if (isYieldFund(fund) == yield) {
				// The header is added only on the first match, so a section with no funds has no
				// header. For A (type 4), B (type 1) and C (type 5) the rows are: yield header 0,
				// A 1, C 2, net header 3, B 4. A and C get sectionPosition 0 and B gets 3.
				if (rows.size() == section) {
					rows.add(new Fund(SECTION, title));
				}
				Fund row = new Fund(ITEM, fund);
				row.sectionPosition = section;
				row.listPosition = rows.size();
				rows.add(row);
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Fund getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).optionType;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == SECTION;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Fund row = rows.get(position);
		if (row.optionType == SECTION) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fund_option_section, parent, false);
			}
			((TextView) convertView).setText((String) row.data);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fund_option_item, parent, false);
		}
		final Fund fund = (Fund) row.data;
		RowAdapter.text(convertView, R.id.tv_fund_name, fund.fundName);
		RowAdapter.text(convertView, R.id.tv_fund_code, fund.fundId);
		RowAdapter.text(convertView, R.id.tv_value, String.format("%.4f", fund.netValue));
		RowAdapter.text(convertView, R.id.tv_rate, String.format("%.2f%%", fund.amplitude))
				.setTextColor(fund.amplitude < 0 ? 0xFF23A605 : 0xFFE84545);
		CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_select);
		// The old listener is removed before setChecked; otherwise a recycled box would write this
		// fund's state into the fund it showed before.
		box.setOnCheckedChangeListener(null);
		box.setChecked(fund.selected);
		box.setVisibility(editMode ? View.VISIBLE : View.GONE);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				fund.selected = isChecked;
			}
		});
		return convertView;
	}
}
