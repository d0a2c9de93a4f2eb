/*
 * Hosts the forum channel pager: a ViewPager filled from a static channel list, an underline
 * indicator bound to it, and an ask button that opens the speak screen. onViewCreated must build
 * the click listener before initPager, because initPager attaches that listener to the ask view.
 * Page changes are reported both to the in-app statistics and to the Umeng page timers. Bus events
 * update the new-message mark, jump back to the first channel, or refresh the page on screen.
 */
package jhss.lorrodor.finance.maintab;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.ChannelPagerAdapter;
import jhss.lorrodor.finance.customui.channeltab.UnderlinePageIndicator;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.AskStatusEvent;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.ForumChannelEvent;
import jhss.lorrodor.finance.event.PageRefreshEvent;
import jhss.lorrodor.finance.forum.SpeakActivity;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.view.ViewClickListener;

public class ForumTabFragment extends BaseFragment {
    /**
     * A fixed -1 passed as the first int argument of SpeakActivity.start.
     */
    private final int initialIndex = -1;

    @AndroidView(R.id.pager)
    private ViewPager viewPager;

    @AndroidView(R.id.indicator)
    UnderlinePageIndicator indicator;

    @AndroidView(R.id.askView)
    private TextView askView;

    /**
     * Shared by every instance because it is static and filled once in the static block. Its size
     * also sets how many pages the pager keeps alive.
     */
    private static List<Channel> channels = new ArrayList<Channel>();
    View rootView;
    BaseActivity activity;
    ViewClickListener askListener;
    private ChannelPagerAdapter pagerAdapter;

    /**
     * onPageSelected indexes this array with the selected page, so a page index above 3 would
     * throw ArrayIndexOutOfBoundsException.
     */
    private final String[] tabNames = {"ForumNew", "ForumHot", "ForumRewards", "ForumAtMe"};//每个位置对应pager位置

    static {
        channels.add(new Channel(String.valueOf(1), "最新"));
        channels.add(new Channel(String.valueOf(2), "热点"));
        Channel messageChannel = new Channel(String.valueOf(3), "消息");
        messageChannel.setMsg(true);
    }


    private void initAskListener() {
        // Cached here because the click handler uses it later to start SpeakActivity.
        activity = (BaseActivity) getActivity();
        askListener = new ViewClickListener(activity) {
            @Override
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.askView:
			            Slog.event("ForumSpeek");
                        // Only the second page maps to tab 1; the first page and any later page
                        // map to 0.
                        int tab = (viewPager.getCurrentItem() == 1 ) ? 1 : 0;//当前活跃 tab
                        SpeakActivity.start(activity, initialIndex, tab, true);
                        break;
                    default:
                        break;

                }
            }
        };

    }


    private void initPager() {
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), (BaseActivity) getActivity(), channels, 1);
        viewPager.setAdapter(pagerAdapter);
        // With the two channels from the static block the limit is 2, so neither page is destroyed
        // while off screen.
        viewPager.setOffscreenPageLimit(channels.size());

        indicator.setViewPager(viewPager);
        askView.setOnClickListener(askListener);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at the page that is current when the listener is made, so the first onPageEnd
            // call closes the page that was showing.
            private int lastIndex = viewPager.getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Each switch ends the Umeng timer of the previous page before starting the new
                // one, then remembers the new index. For example, moving from 0 to 1 ends ForumNew
                // and starts ForumHot.
                String tabName = tabNames[index];
                Slog.pv(tabName);
                Slog.event(tabName);

                //友盟pv定义
                MobclickAgent.onPageEnd(tabNames[lastIndex]);
                MobclickAgent.onPageStart(tabName);
                lastIndex = index;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        updateIndicator();


    }
    private void updateIndicator() {
        // Any positive unread count shows the new-message mark; zero or less clears it.
        long msgCount = UserDataManager.getInstance().getMsgCount();
        if (msgCount > 0) indicator.setHasNewMessage(true);
        else indicator.setHasNewMessage(false);
    }
    private void refreshPagerItem() {
        // Asks the adapter to refresh only the page now showing.
        pagerAdapter.refreshItem(viewPager.getCurrentItem());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_channel, container, false);
        return rootView;
    }


    @Override
    public void onEvent(BaseEvent event) {
        // A null event is ignored. The checks below are separate ifs, not else-ifs, so each one is
        // tested for every event.
        if (event == null) return;

        if (event instanceof AskStatusEvent) {
            updateIndicator();
        }

        if (event instanceof ForumChannelEvent) {
            // Moves to the first channel and reloads it by its id, but only when that channel and
            // its id are present.
            indicator.setCurrentItem(0);
            if (channels != null && channels.get(0) != null && channels.get(0).getId() != null)
                pagerAdapter.refreshChannel(channels.get(0).getId());
        }

        if (event instanceof PageRefreshEvent) {
            refreshPagerItem();
        }

    }

	@Override 
	public void onPause() {
        // Hides any visible toast before pausing, then ends the Umeng page timer named Forum.
        ToastUtil.hide();
        super.onPause();
        MobclickAgent.onPageEnd("Forum");
	}


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAskListener();
        initPager();
    }

}
