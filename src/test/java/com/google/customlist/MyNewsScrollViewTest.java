package com.google.customlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.R;

/** The article page's container: the web article above, the comment list with its related-news header below. */
@RunWith(RobolectricTestRunner.class)
public class MyNewsScrollViewTest {

    private Activity activity;
    private MyNewsScrollView container;
    private ScrollXListView list;
    private RelateInfoLayout header;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the article page's layout, with the header that news/ContentViewActivity.initViews adds
        activity.setContentView(R.layout.content_view_layout);
        container = (MyNewsScrollView) activity.findViewById(R.id.myScrollView);
        list = (ScrollXListView) activity.findViewById(R.id.commentList);
        header = new RelateInfoLayout(activity);
        if (list.getHeaderViewsCount() == 1) {
            list.addHeaderView(header);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"first comment", "second comment"}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        container.computeScroll();
    }

    private void touch(int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        container.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void commentButtonSlidesTheListUpAndResetSlidesItBack() {
        int max = container.getMaxScrollY();
        assertTrue(max > 0);
        assertEquals(max, list.getTop());
        assertEquals(2, list.getHeaderViewsCount());

        container.smoothScrollToComment();
        settle();
        assertEquals(max, container.getScrollY());

        container.reset(true);
        settle();
        assertEquals(0, container.getScrollY());
        assertEquals(View.GONE, list.getVisibility());
        // reset leaves touch disabled: a drag no longer moves the page
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 150);
        touch(MotionEvent.ACTION_MOVE, 50);
        assertEquals(0, container.getScrollY());
    }

    @Test
    public void dragUpPastTheArticleScrollsTheListIntoView() {
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 120);
        // the page follows the finger, by no more than it travelled
        assertTrue(container.getScrollY() > 0 && container.getScrollY() <= 180);
        touch(MotionEvent.ACTION_MOVE, -5000);
        assertEquals(container.getMaxScrollY(), container.getScrollY());
    }

    @Test
    public void offlineTheCommentButtonOnlyWarns() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        container.smoothScrollToComment();
        settle();
        assertEquals(0, container.getScrollY());
        assertEquals(activity.getString(R.string.not_network_notice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatedNewsHeaderShowsRowsOrHidesItsLabel() {
        TextView label = (TextView) header.findViewById(R.id.relateLabel);
        header.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"related one", "related two"}));
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.relateList)).getChildCount());
        assertEquals(View.VISIBLE, label.getVisibility());
        header.setCommentNum("7");
        assertEquals("7", ((TextView) header.findViewById(R.id.commentNum)).getText().toString());
        header.showNoResult("加载失败");
        assertEquals(View.GONE, label.getVisibility());
    }
}
