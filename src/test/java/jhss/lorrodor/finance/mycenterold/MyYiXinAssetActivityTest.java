/*
 * Tests the asset web page screen. It loads the URL given in loadUrl with a user agent carrying
 * the app's marker, and hands a link to another host to a started activity instead of loading it.
 * Its purchase button opens the trade page and finishes the screen.
 */
package jhss.lorrodor.finance.mycenterold;

import static jhss.lorrodor.finance.OldChainSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.fund.FundTests;
import jhss.lorrodor.finance.view.WebViewUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyYiXinAssetActivityTest {

    @Test
    public void theAssetPageThenItsPurchaseButtonOpensTheTradePage() throws Exception {
        FundTests.user(true);
        String url = "http://" + BaseApplication.getServerHost() + "/mobile/fund/profit_rule.html";
        MyYiXinAssetActivity screen = Screens.open(MyYiXinAssetActivity.class, new Intent().putExtra("loadUrl", url));
        WebView page = (WebView) screen.findViewById(R.id.wv_webView);
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().contains("jhss/android/youguufinance/"));

        // a link to another host leaves the page, and its agent with the session, for the browser
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/a.html");
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals("http://other.example/a.html", Shadows.shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.rightBtn).performClick();
        // started gives the intent that opened WebViewUI. Its url extra ends in the trade page
        // with type=2, and the asset screen finishes.
        Intent trade = started(screen, WebViewUI.class);
        assertTrue(trade.getStringExtra("url").endsWith("/mobile/fund/zhiwang/trade.html?type=2"));
        assertTrue(screen.isFinishing());
    }
}
