/*
 * Tests of a fund's page. A web view loads the fund's performance page from the server host, and
 * the watch-list button toggles the fund in both FundDataManager and the stub store. The more menu
 * can share once the page grants the share permission, a link to another host goes to an outside
 * activity, and a fund closed to purchases gets an unclickable purchase button. latestPopup
 * returns the newest popup window of the application, first the more menu and then the share
 * platforms.
 */
package jhss.lorrodor.finance.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.search.FundDataManager;
import jhss.lorrodor.finance.web.WebViewJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FundDetailActivityTest {

    static PopupWindow latestPopup() {
        return Shadows.shadowOf(BaseApplication.application).getLatestPopupWindow();
    }

    @Test
    public void theFundsPageTheWatchListButtonAndTheMoreMenusShare() throws Exception {
        JSONObject user = FundTests.user(true);
        StubServer server = StubServer.start();
        FundDetailActivity detail = FundBuyActivityTest.detail("270048", "纯债债券A", 3, true);
        WebView page = (WebView) detail.findViewById(R.id.jwv_fund_detail);
        // The page URL is the server host, a fixed path and the fund id as the id parameter.
        assertEquals("http://" + BaseApplication.getServerHost() + "/mobile/fund/detail/fund_performance_v2.html?id=270048",
                Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(detail.findViewById(R.id.btn_purchase).isClickable());

        String userId = user.getString("userid");
        detail.findViewById(R.id.tv_add_optional_fund).performClick();
        // Each tap toggles the fund: the first adds it, the second removes it. Each step waits for
        // the in-memory list before checking the store.
        Await.until(() -> FundDataManager.getInstance().isFavorite(userId, "270048"));
        assertTrue(FundOptionActivityTest.watched(server, user, "270048"));
        detail.findViewById(R.id.tv_add_optional_fund).performClick();
        Await.until(() -> !FundDataManager.getInstance().isFavorite(userId, "270048"));
        assertFalse(FundOptionActivityTest.watched(server, user, "270048"));

        // the page offers sharing; the more menu's first item then shares the page
        ((WebViewJsInterface) Shadows.shadowOf(page).getJavascriptInterface("")).addPermissions("refresh,share");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.iv_menu_more).performClick();
        ViewGroup menu = (ViewGroup) latestPopup().getContentView();
        // Item 1 reads "加自选" because the fund was just taken off the watch list.
        assertEquals("加自选", ((TextView) menu.getChildAt(1)).getText().toString());
        assertTrue(menu.getChildAt(0).isEnabled());
        menu.getChildAt(0).performClick();
        ViewGroup platforms = (ViewGroup) latestPopup().getContentView();
        platforms.getChildAt(2).performClick();
        // Choosing the third platform ends with the cancelled-share toast.
        Await.until(() -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLinkToAnotherHostOpensInTheBrowser() throws Exception {
        FundTests.user(true);
        FundDetailActivity detail = FundBuyActivityTest.detail("270048", "纯债债券A", 3, true);
        WebView page = (WebView) detail.findViewById(R.id.jwv_fund_detail);
        // shouldOverrideUrlLoading returns true for another host, and the next started activity
        // carries that URL as its data.
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/a.html"));
        assertEquals("http://other.example/a.html", Shadows.shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFundClosedToPurchasesHasNoPurchaseButton() throws Exception {
        FundTests.user(true);
        FundDetailActivity detail = FundBuyActivityTest.detail("519066", "平衡混合", 2, false);
        // Opened with purchase false, the button is not clickable.
        assertFalse(detail.findViewById(R.id.btn_purchase).isClickable());
    }
}
