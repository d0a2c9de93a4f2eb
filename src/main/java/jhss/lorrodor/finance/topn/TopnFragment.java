/*
 * Loads one period's fund ranking for the current fund type into a numbered list, and can reload
 * it on a timer. onCreateView builds the adapter, reads the selected type from the hosting
 * ActivityTopn and starts the first load; setType changes the type and loads again. load sends one
 * HTTP request, and the reply is applied only if the view still exists and no newer request has
 * been sent. While startRefresh is in effect, each applied reply schedules the next load.
 * onDestroyView cancels any pending reload and drops the adapter, which turns later loads and late
 * replies into no-ops.
 */
package jhss.lorrodor.finance.topn;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import jhss.lorrodor.finance.FundRankActivity.model.impl.FundRankBean;
import jhss.lorrodor.finance.FundRankActivity.model.impl.FundRankBean.FundRankList;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.RowAdapter;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.mycenterold.ActivityTopn;

/**
 * One page of the ranking: the funds of the chosen type by their return over the page's period.
 * A new type loads the page again; while refreshing, it loads again every half minute.
 */
public class TopnFragment extends Fragment {

	/**
	 * Thirty seconds, counted from startRefresh or from the arrival of a reply.
	 */
	private static final long REFRESH_INTERVAL = 30000;

	private final String period;
	/**
	 * "0" lasts only until onCreateView. A setType call made before the view exists is stored, but
	 * its load returns early, and onCreateView then replaces the type with the activity's
	 * selection.
	 */
	private String type = "0";
	private boolean refreshing;
	private final Handler handler = new Handler();
	private final Runnable reload = new Runnable() {
		@Override
		public void run() {
			load();
		}
	};
	private RowAdapter<FundRankList> adapter;
	private TextView emptyText;
	/**
	 * Counts requests. Each reply carries the number it was sent with, so if requests 3 and 4 are
	 * both in flight and 3 answers last, only 4's list is shown.
	 */
	private int loadSeq;

	TopnFragment(String period) {
		this.period = period;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.topn_list, container, false);
		emptyText = (TextView) view.findViewById(R.id.tv_no_result);
		adapter = new RowAdapter<FundRankList>(getActivity(), R.layout.topn_item) {
			@Override
			protected void bind(FundRankList fund, View row, int position) {
				// Rank numbers start at 1, so position 0 shows as "1. ".
				text(row, R.id.tv_fund_name, (position + 1) + ". " + fund.fundname);
				text(row, R.id.tv_value, fund.netvalue);
				text(row, R.id.tv_rate, fund.rate);
				text(row, R.id.tv_state, fund.status ? "可申购" : "暂停申购");
			}
		};
		((ListView) view.findViewById(R.id.lv_topn)).setAdapter(adapter);
		// The host must be an ActivityTopn, or this cast throws.
		type = String.valueOf(((ActivityTopn) getActivity()).selectedType);
		load();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Once the adapter is null, load returns at once and any reply still in flight is ignored.
		handler.removeCallbacks(reload);
		adapter = null;
		super.onDestroyView();
	}

	public void setType(String type) {
		this.type = type;
		load();
	}

	public void startRefresh() {
		refreshing = true;
		// Cancelling first means repeated calls keep a single timer instead of stacking them.
		handler.removeCallbacks(reload);
		handler.postDelayed(reload, REFRESH_INTERVAL);
	}

	public void stopRefresh() {
		refreshing = false;
		handler.removeCallbacks(reload);
	}

	private void load() {
		if (adapter == null) {
			return;
		}
		// This load schedules its own follow-up when its reply arrives, so a reload that is
		// already queued would be a duplicate.
		handler.removeCallbacks(reload);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("period", period);
		final int seq = ++loadSeq;
		HttpRequest.create(ApiUrls.FUND_RANK, params).execute(FundRankBean.class, new ResponseCallback<FundRankBean>() {
			@Override
			public void onSuccess(FundRankBean rank) {
				// Only onSuccess is handled here, so the next reload is scheduled from the reply
				// and the interval runs from the moment a page arrives.
				if (adapter != null && seq == loadSeq) {
					adapter.setList(rank.result);
					emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					if (refreshing) {
						handler.postDelayed(reload, REFRESH_INTERVAL);
					}
				}
			}
		});
	}
}
