package com.google.customlist;

import static jhss.lorrodor.finance.OldChainSupport.follow;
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

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.news.ContentViewActivity;
import stubserver.StubServer;

/**
 * The article page's container as news.ContentViewActivity opens it: the web article above, the
 * comment list with its related-news header below, driven by the page's comment button and by
 * drags.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNewsScrollViewTest {

    private ContentViewActivity page;
    private MyNewsScrollView container;
    private ScrollXListView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Activity caller = Robolectric.setupActivity(Activity.class);
        ContentViewActivity.startFromList(caller, "001", "10003", 0, "", 0, false);
        page = follow(caller, ContentViewActivity.class);
        container = (MyNewsScrollView) page.findViewById(R.id.myScrollView);
        list = (ScrollXListView) page.findViewById(R.id.commentList);
        // the first visit's guide covers the page until tapped
        page.findViewById(R.id.content_guide_layout).performClick();
        final ViewGroup related = (ViewGroup) page.findViewById(R.id.relateList);
        Await.until(() -> page.findViewById(R.id.loading_view).getVisibility() == View.GONE && related.getChildCount() > 0);
    }

    /** The web view reports the article drawn: the page resets the container and frees touch a second later. */
    private void articleDrawn() {
        JhssWebView web = (JhssWebView) page.findViewById(R.id.content_webview);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    private void settle() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        shadowOf(Looper.getMainLooper()).idle();
        container.computeScroll();
    }

    /**
     * A touch at height y of the container, given to it directly: Robolectric's web view takes no
     * touch, so the window would not hand the container the moves that follow.
     */
    private void touch(int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        container.dispatchTouchEvent(e);
        e.recycle();
    }

    private void drag(float... ys) {
        touch(MotionEvent.ACTION_DOWN, ys[0]);
        for (int i = 1; i < ys.length; i++) {
            touch(MotionEvent.ACTION_MOVE, ys[i]);
        }
    }

    @Test
    public void commentButtonSlidesTheListUpAndTheDrawnArticleSlidesItBack() {
        int max = container.getMaxScrollY();
        assertTrue(max > 0);
        assertEquals(max, list.getTop());
        // the page's related-news header heads the list
        assertEquals(2, list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.relateLabel).getVisibility());

        page.findViewById(R.id.rlt_bottom_menu_comment).performClick();
        settle();
        assertEquals(max, container.getScrollY());

        articleDrawn();
        settle();
        assertEquals(0, container.getScrollY());
        // touch stays held until a second after the article is drawn
        drag(300, 150, 50);
        assertEquals(0, container.getScrollY());
        settle();
        drag(300, 150, 50);
        assertTrue(container.getScrollY() > 0);
    }

    @Test
    public void dragUpPastTheArticleScrollsTheListIntoView() {
        articleDrawn();
        settle();
        settle();
        drag(300, 200, 120);
        // the page follows the finger, by no more than it travelled
        assertTrue(container.getScrollY() > 0 && container.getScrollY() <= 180);
        touch(MotionEvent.ACTION_MOVE, -5000);
        assertEquals(container.getMaxScrollY(), container.getScrollY());
    }

    @Test
    public void offlineTheCommentButtonOnlyWarnsAndADragKeepsTheListHidden() {
        articleDrawn();
        settle();
        settle();
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(R.id.rlt_bottom_menu_comment).performClick();
        settle();
        assertEquals(0, container.getScrollY());
        assertEquals(page.getString(R.string.not_network_notice), ShadowToast.getTextOfLatestToast());
        drag(300, 200, 120, -5000);
        assertEquals(0, container.getScrollY());
    }
}
