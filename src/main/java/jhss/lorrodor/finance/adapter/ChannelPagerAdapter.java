/*
 * Makes one ChannelPage fragment per channel and keeps the made pages so they can be reloaded
 * later. getItem passes the channel id and mode as fragment arguments, and
 * ChannelPage.onCreateView reads them back to build a news tab, a forum talk list or a loan
 * calculator. instantiateItem records every page the pager shows in a position-keyed map.
 * refreshItem and refreshChannel use that map to reach a page; a position that has never been
 * instantiated is ignored.
 */
package jhss.lorrodor.finance.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.customlist.XListView;
import com.welrara.base.util.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.TabView;
import jhss.lorrodor.finance.customui.BaseView;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.pojo.NewsTalk;
import jhss.lorrodor.finance.pojo.TalkInfo;
import jhss.lorrodor.finance.tools.HouseLoanView;
import jhss.lorrodor.finance.tools.HousePortfolioLoanView;
import jhss.lorrodor.finance.tools.HousePrepaymentLoanView;
import jhss.lorrodor.finance.tools.HouseSecondTradeView;

/**
 * The pages of a channel strip, one per channel, titled by the channel names. The mode says what
 * the pages are: 0 the articles of a news channel, 1 the forum's talks (channel 1 the newest, 2
 * the hot ones), 2 the house-loan calculators, by channel id (1 business loan, 2 housing-fund loan,
 * 3 prepayment, 4 combined loan, 5 second-hand house taxes).
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {
	protected final BaseActivity activity;
	protected final List<Channel> channels;
	protected final int mode;
	/**
	 * Pages by position. Only instantiateItem fills this map and nothing removes entries, so a
	 * position is present once its page has been shown at least once.
	 */
	private final SparseArray<ChannelPage> pages = new SparseArray<ChannelPage>();

	public ChannelPagerAdapter(FragmentManager fm, BaseActivity activity, List<Channel> channels, int mode) {
		super(fm);
		this.activity = activity;
		this.channels = channels;
		this.mode = mode;
	}

	@Override
	public Fragment getItem(int position) {
		// The id and mode go into the arguments rather than into fields, because the
		// FragmentManager recreates fragments through the no-argument constructor and restores
		// only their arguments.
		Bundle args = new Bundle();
		args.putString("id", channels.get(position).getId());
		args.putInt("mode", mode);
		Fragment page = new ChannelPage();
		page.setArguments(args);
		return page;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super either returns the fragment the FragmentManager already holds for this position or
		// calls getItem for a new one. Recording the page here covers both cases, which recording
		// it in getItem would miss.
		ChannelPage page = (ChannelPage) super.instantiateItem(container, position);
		pages.put(position, page);
		return page;
	}

	/** Loads the page at the position again, once it is made. */
	public void refreshItem(int position) {
		ChannelPage page = pages.get(position);
		if (page != null) {
			page.refresh();
		}
	}

	/** Loads the page of the channel of that id again. */
	public void refreshChannel(String id) {
		for (int i = 0; i < channels.size(); i++) {
			// Every channel with a matching id is reloaded, not only the first one. The id must be
			// non-null because equals is called on it.
			if (id.equals(channels.get(i).getId())) {
				refreshItem(i);
			}
		}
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
	public static class ChannelPage extends Fragment implements XListView.IXListViewListener {
		private String id;
		private TabView news;
		private XListView talkList;
		private ForumHomeListAdapter talks;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			id = getArguments().getString("id");
			int mode = getArguments().getInt("mode");
			// Mode 0 returns the TabView itself as the page's view; initView is run first so the
			// tab has its content before it is attached.
			if (mode == 0) {
				news = new TabView((BaseActivity) getActivity(), id, null);
				news.initView();
				return news;
			} else if (mode == 1) {
				View root = inflater.inflate(R.layout.forum_new, container, false);
				talkList = (XListView) root.findViewById(R.id.new_list);
				talks = new ForumHomeListAdapter(new ArrayList<TalkInfo>(), (BaseActivity) getActivity());
				talkList.setAdapter(talks);
				// Pulling up to load more is switched off, and onLoadMore does nothing, so the
				// list holds only the first page of talks.
				talkList.setPullLoadEnable(false);
				talkList.setXListViewListener(this);
				// The layout's own progress view is hidden because the pull-to-refresh header
				// shows the loading state instead.
				root.findViewById(R.id.linear_content_progress).setVisibility(View.GONE);
				// The first page is loaded as soon as the view is built, through the same path a
				// pull-down uses.
				onRefresh();
				return root;
			}
			View root;
			BaseView page;
			// Any mode other than 0 or 1 falls through to the calculators. Ids "3", "4" and "5"
			// pick their own layouts; every other id, including "1" and "2", uses the plain loan
			// layout.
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
				// Any id other than "2" is passed to HouseLoanView unchanged; for example, id "1"
				// passes "1".
				page = new HouseLoanView(root, "2".equals(id) ? "999" : id);
			}
			page.attach(getActivity());
			return root;
		}

		/**
		 * A news page reloads through its TabView and a forum page reloads its talks. A calculator
		 * page has neither field set, so for it this does nothing.
		 */
		void refresh() {
			if (news != null) {
				news.onRefresh();
			} else if (talks != null) {
				onRefresh();
			}
		}

		/** Asks the forum for the first 20 of the channel's talks. */
		@Override
		public void onRefresh() {
			HashMap<String, String> params = new HashMap<String, String>();
			// The session and user ids are read from UserInfoUtil on each call, so a refresh after
			// login uses the current user.
			params.put("sessionid", UserInfoUtil.getInstanse(getActivity()).getBBSSessionId());
			params.put("userid", UserInfoUtil.getInstanse(getActivity()).getUserId());
			// Rows 0 to 20 are requested, which is the first 20 talks.
			params.put("start_limit", "0");
			params.put("end_limit", "20");
			params.put("displaySize", PhoneUtils.getScreenSizeH_D());
			// Channel "2" reads the hot list; any other id reads the newest list.
			GalHttpRequest.requestWithURL(getActivity(), "2".equals(id) ? UrlStatic.hotList : UrlStatic.newList, params)
					.startAsynRequestObject(NewsTalk.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
						@Override
						public void objectLoaded(Object object) {
							// The pull-down indicator is stopped before the result is checked, so
							// it also ends when the request fails.
							talkList.stopRefresh();
							// A null object or any status other than "0000" leaves the shown list
							// as it was.
							if (object != null && "0000".equals(((NewsTalk) object).getStatus())) {
								((NewsTalk) object).initPraiseAndTime(talkList.getContext());
								talks.setList(((NewsTalk) object).getTalkList());
								talks.notifyDataSetChanged();
							}
						}
					});
		}

		@Override
		public void onLoadMore() {
		}

		@Override
		public void refreshTime() {
		}

		@Override
		public void pageImgLoad(int page, int pageCount) {
		}
	}
}
