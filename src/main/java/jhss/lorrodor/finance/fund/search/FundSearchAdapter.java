package jhss.lorrodor.finance.fund.search;

import android.content.Context;
import android.text.Html;
import android.view.View;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.RowAdapter;
import jhss.lorrodor.finance.fund.pojo.Fund;

/**
 * The search's rows: the history, or the funds found, with the typed text marked in their name
 * and code, and the funds already on the watch-list marked so.
 */
public class FundSearchAdapter extends RowAdapter<Fund> {

	private boolean historyMode;
	private String keyword = "";

	public FundSearchAdapter(Context context) {
		super(context, R.layout.fund_search_item);
	}

	public void setHistoryMode(boolean historyMode) {
		this.historyMode = historyMode;
	}

	public boolean isHistoryMode() {
		return historyMode;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword == null ? "" : keyword;
	}

	public void setFunds(List<Fund> funds) {
		setList(funds);
	}

	private CharSequence mark(String text) {
		if (keyword.length() == 0 || text == null || !text.contains(keyword)) {
			return text;
		}
		return Html.fromHtml(text.replace(keyword, "<font color=#F07533>" + keyword + "</font>"));
	}

	@Override
	protected void bind(Fund fund, View row, int position) {
		text(row, R.id.tv_fund_name, mark(fund.fundName));
		text(row, R.id.tv_fund_code, mark(fund.fundId));
		text(row, R.id.tv_state, fund.isPersonal ? "已自选" : "");
	}
}
