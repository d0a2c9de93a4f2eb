/*
 * Robolectric tests for the web screen. Each test starts the stub server and opens the screen with
 * a URL built from the server host and a path. It then checks what the WebView shows.
 */
package jhss.lorrodor.finance.stockmarket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StockMarketWebTest {

    /**
     * Opens the screen on the path. Before returning, it asserts that the WebView loaded exactly
     * that URL and that the URL heads the screen's urlHistory, so callers only need to check
     * visibility.
     */
    private WebView open(String path) throws Exception {
        StubServer.start();
        String url = "http://" + BaseApplication.getServerHost() + path;
        StockMarketWeb screen = Screens.open(StockMarketWeb.class, new Intent().putExtra("webUrl", url));
        WebView page = (WebView) screen.findViewById(R.id.stock_webview);
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals(url, screen.urlHistory.peek());
        return page;
    }

    @Test
    public void thePageGivenByTheIntentIsShown() throws Exception {
        WebView page = open("/mobile/fund/profit_rule.html");
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void aPageTheServerDoesNotHaveHidesTheView() throws Exception {
        WebView page = open("/mobile/stock/none.html");
        // The view is hidden only once the failed load comes back, so the test waits for GONE
        // rather than asserting at once.
        Await.until(() -> page.getVisibility() == View.GONE);
    }
}
