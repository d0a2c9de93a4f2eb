/*
 * Tests of redeeming shares from the holdings screen. The redemption screen shows the redeemable
 * shares and the card, and redeems all shares after the trade password. It refuses more shares
 * than are held, a remainder under 10 shares, and an empty amount. redeem opens the holdings, taps
 * the sale button of the 110022 row and builds the redemption screen from the intent started for a
 * result.
 */
package jhss.lorrodor.finance.fund;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FundSaleActivityTest {

    /** The holdings' redeem button of the 110022 row: the redemption opens for a result. */
    static FundSaleActivity redeem() {
        FundAssetActivity assets = FundAssetActivityTest.open();
        Await.until(() -> FundAssetActivityTest.rows(assets).getCount() == 2);
        FundAssetActivityTest.row(assets, 1).findViewById(R.id.btn_sale).performClick();
        // The sale screen is started only after an asynchronous step, so the test waits for the
        // for-result entry.
        Await.until(() -> Shadows.shadowOf(assets).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sale = Shadows.shadowOf(assets).getNextStartedActivityForResult();
        assertEquals(1, sale.requestCode);
        // Takes the same launch off the plain started-activity queue too, so it is not left over
        // for later checks.
        Shadows.shadowOf(assets).getNextStartedActivity();
        // Builds the redemption screen from that intent, as if the holdings screen had launched
        // it.
        return Robolectric.buildActivity(FundSaleActivity.class, sale.intent).setup().get();
    }

    @Test
    public void allTheSharesAreRedeemedWithTheTradePassword() throws Exception {
        JSONObject user = FundTests.user(true);
        FundSaleActivity sale = redeem();
        assertEquals("可赎回份额：2000.00份", text(sale, R.id.fund_balance));
        assertEquals("招商银行(尾号1231)", text(sale, R.id.tv_bank));

        sale.findViewById(R.id.tv_all_sale).performClick();
        sale.findViewById(R.id.btn_sale).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        // The dialog shows the amount as "2000.0份", while the confirmation below shows "2000份".
        assertEquals("2000.0份", ((TextView) password.findViewById(R.id.tv_price)).getText().toString());
        FundBuyActivityTest.pay(password, FundTests.TRADE_CODE);
        FundSaleConfirmActivity done = follow(sale, FundSaleConfirmActivity.class);
        assertEquals("2000份", text(done, R.id.tv_redeem_amount));
        assertEquals("消费行业股票", text(done, R.id.tv_fund_name));
        assertEquals(0, FundTests.shares(user, "110022"), 0.001);

        done.findViewById(R.id.btn_complete).performClick();
        assertTrue(sale.isFinishing());
    }

    @Test
    public void moreSharesThanHeldAreRefused() throws Exception {
        JSONObject user = FundTests.user(true);
        FundSaleActivity sale = redeem();
        // 2000.5 is more than the 2000 shares held, so it is refused.
        Screens.type(sale, R.id.et_price, "2000.5");
        sale.findViewById(R.id.btn_sale).performClick();
        assertEquals("您输入的份额应不大于可赎回份额", ShadowToast.getTextOfLatestToast());
        // 1995 would leave 5 shares, under the 10-share floor, so only the whole holding may be
        // redeemed.
        Screens.type(sale, R.id.et_price, "1995");
        sale.findViewById(R.id.btn_sale).performClick();
        assertEquals("份额不足10.0份时，需一次性全部赎回", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, FundTests.shares(user, "110022"), 0.001);
    }

    @Test
    public void aRefusedEmptyAmountLeavesTheBalanceOnReturningFromTheHelp() throws Exception {
        FundTests.user(true);
        FundSaleActivity sale = redeem();
        sale.findViewById(R.id.btn_sale).performClick();
        assertEquals("请输入赎回金额", ShadowToast.getTextOfLatestToast());
        sale.findViewById(R.id.rightBtn).performClick();
        // Simulates coming back from the help page; the balance line must still read 2000.00
        // shares.
        new Instrumentation().callActivityOnRestart(sale);
        assertEquals("可赎回份额：2000.00份", text(sale, R.id.fund_balance));
    }
}
