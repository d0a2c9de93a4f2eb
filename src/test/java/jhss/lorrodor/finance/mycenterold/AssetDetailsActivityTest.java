/*
 * Tests the asset details screen for a user with an account. drawChart waits for the screen and
 * chart to show and then draws the chart offscreen. The day view's profits and comparison are
 * checked, then the week tab, which reloads the data and redraws. Finally the share popup, whose
 * fourth cell reports a cancelled share, and the explanation popup are checked.
 */
package jhss.lorrodor.finance.mycenterold;

import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.fund.FundTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetDetailsActivityTest {

    /** The chart is drawn as the screen shows it; its drawing asks for the chosen period's comparison. */
    static void drawChart(AssetDetailsActivity screen) {
        Await.until(() -> screen.scrollView.getVisibility() == View.VISIBLE && screen.klineView.getVisibility() == View.VISIBLE);
        // Drawing into a 480x320 bitmap makes the chart view's drawing code run under Robolectric.
        screen.klineView.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
    }

    static PopupWindow latestPopup() {
        // Read again on each call, so it gives whichever popup was shown last.
        return Shadows.shadowOf(BaseApplication.application).getLatestPopupWindow();
    }

    @Test
    public void dayAndWeekProfitsWithTheirComparisonAndTheSharePopup() throws Exception {
        FundTests.user(true);
        AssetDetailsActivity screen = Robolectric.setupActivity(AssetDetailsActivity.class);
        drawChart(screen);
        Await.until(() -> text(screen, R.id.tv_same_period_yu_ebao).endsWith("%"));
        assertEquals("全天收益", text(screen, R.id.tv_total_profit_name));
        assertTrue(text(screen, R.id.tv_day_profit_rate).endsWith("%"));
        // The share link is built on the server host's share-profits page and carries a query.
        assertTrue(screen.shareUrl.startsWith("http://" + BaseApplication.getServerHost() + "/mobile/fund/detail/share-profits.html?"));

        // The week tab first resets the day profit to "----". It returns to a value once the week
        // profits have come and the chart is drawn for that period.
        screen.findViewById(R.id.tv_week_assets).performClick();
        assertEquals("----", text(screen, R.id.tv_day_profit));
        Await.until(() -> !screen.weekProfits.isEmpty());
        drawChart(screen);
        Await.until(() -> "全周收益".equals(text(screen, R.id.tv_total_profit_name)));
        Await.until(() -> !"----".equals(text(screen, R.id.tv_day_profit)));

        screen.findViewById(R.id.iv_share_assets).performClick();
        PopupWindow share = latestPopup();
        assertTrue(share.isShowing());
        ViewGroup cells = (ViewGroup) share.getContentView();
        assertEquals("微信", ((TextView) cells.getChildAt(3)).getText().toString());
        // The fourth cell of the share popup leads to a toast saying the share was cancelled.
        cells.getChildAt(3).performClick();
        Await.until(() -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.iv_profit_detail_explain).performClick();
        assertTrue(latestPopup().isShowing());
        // The explanation popup's content view is a single TextView holding the profit_explain
        // string.
        assertEquals(screen.getString(R.string.profit_explain), ((TextView) latestPopup().getContentView()).getText().toString());
    }
}
