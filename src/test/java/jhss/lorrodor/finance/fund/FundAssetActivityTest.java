/*
 * Tests of the holdings screen. With an account, it lists the user's two holdings under a header
 * whose buttons open the account, history and orders, and each row's buttons start purchase and
 * alert screens. Without an account, a cover offers account opening and closes the screen on a
 * touch. open starts the screen with the flag its start method uses, while rows and row read the
 * list's adapter. FundSaleActivityTest reuses all three helpers.
 */
package jhss.lorrodor.finance.fund;

import static jhss.lorrodor.finance.OldChainSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.fund.alarm.AlarmActivity;
import jhss.lorrodor.finance.fund.pojo.FundAssetBean.FundAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FundAssetActivityTest {

    /** The holdings screen as FundAssetActivity.start opens it. */
    static FundAssetActivity open() {
        return Screens.open(FundAssetActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
    }

    static ListAdapter rows(FundAssetActivity screen) {
        return Screens.rows((ListView) screen.findViewById(R.id.fund_list));
    }

    /** The row view of the holding at the position. */
    static View row(FundAssetActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.fund_list);
        // A null convertView makes getView build a new row view on every call, so each call
        // returns a separate view whose buttons a test can click.
        return rows(screen).getView(position, null, list);
    }

    @Test
    public void theHoldingsWithTheHeaderAndEachRowsActions() throws Exception {
        JSONObject user = FundTests.user(true);
        FundAssetActivity screen = open();
        // The holdings arrive asynchronously; reading items before both rows exist would fail on a
        // missing position.
        Await.until(() -> rows(screen).getCount() == 2);
        FundAsset money = (FundAsset) rows(screen).getItem(0);
        assertEquals("稳健货币A", money.fundname);
        assertEquals(10000, money.assets, 0.001);
        FundAsset stock = (FundAsset) rows(screen).getItem(1);
        // The money fund's 10000 and this holding's 3000 add up to the countAssets of 13000 that
        // the alert intent carries below.
        assertEquals(3000, stock.assets, 0.001);
        assertEquals(200, stock.profit, 0.001);
        assertEquals("消费行业股票(110022)", ((TextView) row(screen, 1).findViewById(R.id.tv_fund_name)).getText().toString());
        // rlt_corver is the no-account cover, hidden for a user with an account.
        assertEquals(View.GONE, screen.findViewById(R.id.rlt_corver).getVisibility());

        // the header joined to the list: account, history and orders
        ListView list = (ListView) screen.findViewById(R.id.fund_list);
        assertEquals(2, list.getHeaderViewsCount());
        screen.findViewById(R.id.tv_account).performClick();
        started(screen, FundAccountActivity.class);
        screen.findViewById(R.id.btn_record).performClick();
        started(screen, FundRecordActivity.class);
        screen.findViewById(R.id.btn_entrust).performClick();
        started(screen, FundEntrustActivity.class);

        // a row's purchase opens with the fund's fees
        row(screen, 1).findViewById(R.id.btn_buy).performClick();
        started(screen, FundBuyActivity.class);

        // a row's alert opens for a result; its "a" loads the holdings again
        row(screen, 1).findViewById(R.id.btn_alarm).performClick();
        ShadowActivity.IntentForResult alarm = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AlarmActivity.class.getName(), alarm.intent.getComponent().getClassName());
        // The alert screen is started with request code 1 and the row's fund id and total assets
        // as extras.
        assertEquals(1, alarm.requestCode);
        assertEquals("110022", alarm.intent.getStringExtra("fundid"));
        assertEquals(13000, alarm.intent.getDoubleExtra("countAssets", 0), 0.001);
        // The stub store gets a remind row for this holding before the result comes, so the
        // holdings loaded again show remindStatus "1" for row 1.
        Screens.add("fundReminds", "userid", user.getString("userid"), "fundid", "110022", "tradeacco", stock.tradeacco,
                "profit", 100.0, "loss", 0.0, "profitRate", 0.0, "lossRate", 0.0);
        // Hands back result code 2 with tag "a", the case that makes the screen load its holdings
        // again.
        Shadows.shadowOf(screen).receiveResult(alarm.intent, 2, new Intent().putExtra("tag", "a"));
        Await.until(() -> "1".equals(((FundAsset) rows(screen).getItem(1)).remindStatus));
    }

    @Test
    public void withoutAnAccountTheCoverOffersTheOpeningAndATouchCloses() throws Exception {
        FundTests.user(false);
        FundAssetActivity screen = open();
        View cover = screen.findViewById(R.id.rlt_corver);
        // The cover turns visible only once the account lookup has answered, so the test waits for
        // it.
        Await.until(() -> cover.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_open_account).performClick();
        started(screen, RegistFirstActivity.class);
        // A single ACTION_DOWN at (10, 10) on the cover is enough to finish the screen.
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(screen.isFinishing());
    }
}
