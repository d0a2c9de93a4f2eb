/*
 * Builds the home's news page from the server's channel list. Once the view exists, it requests
 * the channels with the user's session id and user id. When a list comes back, it sets a
 * ChannelPagerAdapter over those channels on the pager and links the underline indicator to that
 * pager. Until then the pager stays empty.
 */
package jhss.lorrodor.finance.maintab;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.base.autowire.AndroidView;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.ChannelPagerAdapter;
import jhss.lorrodor.finance.customui.channeltab.UnderlinePageIndicator;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Channel;

/**
 * The home's news page: the news channels that the server lists, each a page of its articles.
 */
public class NewsTabFragment extends BaseFragment {

	@AndroidView(R.id.pager)
	private ViewPager viewPager;

	@AndroidView(R.id.indicator)
	UnderlinePageIndicator indicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_tab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Must run first: BaseFragment autowires viewPager and indicator here, and the callback
		// below would find them null without it.
		super.onViewCreated(view, savedInstanceState);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", UserInfoUtil.getInstanse(getActivity()).getSessionId());
		map.put("userid", UserInfoUtil.getInstanse(getActivity()).getUserId());
		GalHttpRequest.requestWithURL(getActivity(), UrlStatic.channellist, map).startAsynRequestList(Channel.class,
				new GalHttpRequest.GalHttpLoadListCallBack<Channel>() {
					@Override
					public void listLoaded(List<Channel> channels) {
						// The answer arrives later. A null list, or a fragment no longer attached
						// (getActivity() then gives null), leaves the page as it is.
						if (channels != null && isAdded()) {
							viewPager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager(),
									(BaseActivity) getActivity(), channels, 0));
							indicator.setViewPager(viewPager);
						}
					}
				});
	}
}
