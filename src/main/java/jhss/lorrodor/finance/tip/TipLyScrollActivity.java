/*
 * Shows a three-page swipeable guide of images and, on the last page, a button that ends the
 * guide. The adapter builds each page from guideImages by position and registers it with the pager
 * so the pager can find it again for transitions and removal. The indicator follows the pager and
 * is hidden on the last page, where the button appears instead. Ending the guide stores a flag and
 * the app's version code in preferences, opens the main tab and finishes this activity. onCreate
 * must call initViews before setupListeners, because the listeners use the indicator and button
 * that initViews looks up.
 */
package jhss.lorrodor.finance.tip;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welrara.base.listeners.OnOneOffClickListener;
import com.nineoldandroids.animation.ArgbEvaluator;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.MainTabActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.util.BackPressHandler;

import me.relex.circleindicator.CircleIndicator;

public class TipLyScrollActivity extends BaseActivity {

    private JazzyViewPager viewPager;
    private ImageView globalImage;
    private Button experienceButton;
    private CircleIndicator indicator;

    private ArgbEvaluator argbEvaluator;
    private GuidePagerAdapter pagerAdapter;

    BackPressHandler backHandler = new BackPressHandler(this);

    /**
     * Indexed by page position in instantiateItem, so its length must be at least the adapter's
     * pageCount of 3.
     */
    static final int[] guideImages = {R.mipmap.guide_rotate_p1, R.mipmap.guide_rotate_p3, R.mipmap.guide_rotate_p4};

    private View rootLayout;

    private void setupListeners() {
        // The page listener is registered through the indicator, which initViews has already bound
        // to the pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 根据位置选择对应的按钮显示隐藏，并且让指示器隐藏或者显示
                if (position == 2) {
                    // Index 2 is the last of pageCount's three pages, so this hard-coded index
                    // must move if pages are added or removed.
                    setButtonVisibility(View.VISIBLE);
                    indicator.setVisibility(View.GONE);
                } else {
                    setButtonVisibility(View.GONE);
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        experienceButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                completeGuide();
            }
        });

    }

    private void setButtonVisibility(int visibility) {
        experienceButton.setVisibility(visibility);
    }

    /**
     * Initializing all views
     *
     * @param effect transition effect of the pager
     */
    private void initViews(JazzyViewPager.TransitionEffect effect) {
        viewPager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        viewPager.setTransitionEffect(effect);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // ViewPager takes this margin in pixels, so the gap between pages does not scale with
        // screen density.
        viewPager.setPageMargin(30);

        globalImage = (ImageView) findViewById(R.id.global);
        rootLayout = findViewById(R.id.fl_root);

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager.setCurrentItem(0);
        // With three pages and a limit of 3, every page stays attached once created, so
        // destroyItem is rarely reached.
        viewPager.setOffscreenPageLimit(3);
        experienceButton = (Button) findViewById(R.id.iv_immediate_experience);
        // Bound after the adapter is set, because the indicator draws one dot per page from the
        // adapter's count.
        indicator.setViewPager(viewPager);
    }

    /**
     * viewPager的PagerAdapter
     */
    private class GuidePagerAdapter extends PagerAdapter {

        /**
         * Must not exceed guideImages.length, or instantiateItem reads past the end of the array.
         */
        public int pageCount = 3;

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The pager may wrap a page in an OutlineContainer, so the wrapper's first child is
            // compared with the view returned by instantiateItem.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Removes the view the pager registered for this position in instantiateItem, rather than
         * the object argument, which may sit inside a wrapper.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove viewpager_item from parent
            container.removeView(viewPager.findViewFromObject(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent. Its size comes from the MATCH_PARENT passed to
            // addView below.
            View view = LayoutInflater.from(TipLyScrollActivity.this).inflate(R.layout.guide_item_page_scroll, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageResource(guideImages[position]);

            // Add the page to the container and register it with the pager for this position
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Registering the page by position lets the pager look it up again for transition
            // effects and for destroyItem.
            viewPager.setObjectForPosition(view, position);
            return view;
        }
    }


    /**
     * commit writes synchronously, so the flag and version code are stored before the main tab
     * starts and this activity finishes.
     */
    private synchronized void completeGuide() {
        showReadingDataProgressDialog();
        SharedPreferences.Editor sharedata = getSharedPreferences("longin_db", MODE_PRIVATE).edit();
        sharedata.putBoolean("first", true);
        sharedata.putInt("versionCode", BaseApplication.application.versionCode);
        sharedata.commit();
        goToMainTab();
    }

    private void goToMainTab() {
        MainTabActivity.start(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        backHandler.handle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_guide_scroll);
        argbEvaluator = new ArgbEvaluator();
        initViews(JazzyViewPager.TransitionEffect.Standard);
        setupListeners();
    }
}
