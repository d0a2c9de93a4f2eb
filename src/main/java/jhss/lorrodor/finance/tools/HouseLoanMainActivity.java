/*
 * Hosts a swipeable pager of five loan-calculator channels under a tab strip. onCreate asks for a
 * window without a title, sets the layout, then setupPager builds the title bar and a
 * ChannelPagerAdapter from the static channel list. setupPager binds the pager to the tab
 * indicator, whose listener logs a page view and event per tab and moves Umeng page timing from
 * the previous tab to the new one. Night-mode changes go to the title bar and adapter, so
 * setupPager must have run first.
 */
package jhss.lorrodor.finance.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.ChannelPagerAdapter;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.channeltab.TabPageIndicator;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.pojo.Channel;

public class HouseLoanMainActivity extends ModeChangeActivity implements View.OnClickListener {
    private final int initialPosition = -1;
    @AndroidView(R.id.pager)
    private ViewPager pager;
    @AndroidView(R.id.indicator)
    TabPageIndicator indicator;

    /**
     * Indexed by the selected page position in onPageSelected, so it needs at least as many
     * entries as channels; five channels, five tags.
     */
    private final String[] pageTags = {"ForumNew", "ForumHot", "ForumRewards", "ForumAtMe", "ForumHot"};
    /**
     * Static, so one list is shared by every instance and filled once when the class loads.
     */
    private static List<Channel> channels = new ArrayList<Channel>();
    private ChannelPagerAdapter pagerAdapter;
    private TitleBar titleBar;

    BaseActivity activity;

    static {
        // Channel ids are "1" to "5", built from ints, in tab order.
        channels.add(new Channel(String.valueOf(1), "商业贷"));
        channels.add(new Channel(String.valueOf(2), "公积金贷"));
        channels.add(new Channel(String.valueOf(3), "提前还款"));
        channels.add(new Channel(String.valueOf(4), "组合贷"));
        channels.add(new Channel(String.valueOf(5), "二手房税费"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tools_house_loan_channel);

        setupPager();
    }

    private void setupPager() {
        activity = this;
        titleBar = new TitleBar(this, "房贷", 4);
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), activity, channels, 2);

        pager.setAdapter(pagerAdapter);
        // Keeps three pages on each side alive, so from the middle of the five pages every page
        // stays loaded.
        pager.setOffscreenPageLimit(3);

        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 because the first page is shown without a selection event, so the first
            // switch ends timing for that page's tag.
            private int lastPosition = 0;

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                String tag = pageTags[position];
                Slog.pv(tag);
                Slog.event(tag);
                // Ends the old page before starting the new one; moving from position 0 to 2 ends
                // "ForumNew" and starts "ForumRewards".
                MobclickAgent.onPageEnd(pageTags[lastPosition]);
                MobclickAgent.onPageStart(tag);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void applyNightModeTheme() {
        // Both fields are set only in setupPager, so this must not run before onCreate.
        titleBar.applyNightMode();
        pagerAdapter.applyNightMode();
    }

    public HouseLoanMainActivity() {
        super();
    }

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, HouseLoanMainActivity.class));
    }

    @Override
    public void onPause() {
        // Hides any visible toast so it does not stay on screen after leaving this screen.
        ToastUtil.hide();
        super.onPause();
    }

    @Override
    public void onClick(View view) {

    }
}
