package jhss.lorrodor.finance.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.BaseView;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.tools.HouseLoanView;
import jhss.lorrodor.finance.tools.HousePortfolioLoanView;
import jhss.lorrodor.finance.tools.HousePrepaymentLoanView;
import jhss.lorrodor.finance.tools.HouseSecondTradeView;

/**
 * The pages of a channel strip, one per channel, titled by the channel names. The mode says what
 * the pages are: 2 the house-loan calculators, by channel id (1 business loan, 2 housing-fund loan,
 * 3 prepayment, 4 combined loan, 5 second-hand house taxes).
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {
	protected final BaseActivity activity;
	protected final List<Channel> channels;
	protected final int mode;

	public ChannelPagerAdapter(FragmentManager fm, BaseActivity activity, List<Channel> channels, int mode) {
		super(fm);
		this.activity = activity;
		this.channels = channels;
		this.mode = mode;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putString("id", channels.get(position).getId());
		Fragment page = new ChannelPage();
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return channels.get(position).getMc();
	}

	/** The calculator pages keep their colours in night mode. */
	public void applyNightMode() {
	}

	/** One channel's page. */
	public static class ChannelPage extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			String id = getArguments().getString("id");
			View root;
			BaseView page;
			if ("3".equals(id)) {
				root = inflater.inflate(R.layout.tools_house_prepayment, container, false);
				page = new HousePrepaymentLoanView(root);
			} else if ("4".equals(id)) {
				root = inflater.inflate(R.layout.tools_house_portfolio, container, false);
				page = new HousePortfolioLoanView(root);
			} else if ("5".equals(id)) {
				root = inflater.inflate(R.layout.tools_house_second_trade, container, false);
				page = new HouseSecondTradeView(root);
			} else {
				// the housing-fund loan reads the rates of bank code 999
				root = inflater.inflate(R.layout.tools_house_loan, container, false);
				page = new HouseLoanView(root, "2".equals(id) ? "999" : id);
			}
			page.attach(getActivity());
			return root;
		}
	}
}
