/*
 * Tests of buying fund shares. The fund page's purchase button opens the purchase screen, which
 * shows the minimum and the fee tiers, estimates the fee while the amount is typed and refuses
 * amounts below the minimum. It asks for the trade password in a dialog before the confirmation
 * screen. detail and purchase open those two screens, and pay fills and confirms the password
 * dialog. FundDetailActivityTest and FundSaleActivityTest reuse these helpers.
 */
package jhss.lorrodor.finance.fund;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.view.WebViewUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FundBuyActivityTest {

    /** The fund's page as FundDetailLauncher.start opens it. */
    static FundDetailActivity detail(String fundId, String fundName, int invsttype, boolean purchase) {
        // redeem is always true here; only the purchase flag varies with the caller.
        return Screens.open(FundDetailActivity.class, new Intent().putExtra("fundId", fundId).putExtra("fundName", fundName)
                .putExtra("invsttype", invsttype).putExtra("purchase", purchase).putExtra("redeem", true));
    }

    /** Its purchase button: the purchase opens with the fund's fees and the user's cards. */
    static FundBuyActivity purchase(FundDetailActivity detail) {
        detail.findViewById(R.id.btn_purchase).performClick();
        return follow(detail, FundBuyActivity.class);
    }

    /**
     * Only fills and presses; whether the dialog closes or shows an error is up to the purchase
     * screen's answer.
     */
    static void pay(Dialog password, String tradeCode) {
        ((TextView) password.findViewById(R.id.et_password)).setText(tradeCode);
        password.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void theFeeTiersThenAPurchaseWithTheTradePassword() throws Exception {
        JSONObject user = FundTests.user(true);
        FundBuyActivity buy = purchase(detail("110022", "消费行业股票", 1, true));
        assertEquals("消费行业股票", text(buy, R.id.tv_name));
        assertEquals("招商银行(尾号1231)", text(buy, R.id.tv_bank));
        assertEquals("最少1000元", text(buy, R.id.tv_price_info));
        assertEquals("0.60%", text(buy, R.id.tv_costFee));
        assertEquals("1.50%", text(buy, R.id.tv_netFee));

        Screens.type(buy, R.id.et_price, "20000");
        // 20000 at the 0.60% rate gives 20000 × 0.006 = 120.00.
        assertEquals("申购费 : 约120.00元", text(buy, R.id.tv_buy_fee));
        Screens.type(buy, R.id.et_price, "6000000");
        // At 6000000 the fixed tier of 1000 per order applies, so the estimate is 1000.00 rather
        // than 6000000 × 0.006 = 36000.
        assertEquals("1000元/笔", text(buy, R.id.tv_costFee));
        assertEquals("申购费 : 约1000.00元", text(buy, R.id.tv_buy_fee));

        Screens.type(buy, R.id.et_price, "3000");
        buy.findViewById(R.id.btn_buy).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        assertEquals("3000元", ((TextView) password.findViewById(R.id.tv_price)).getText().toString());
        pay(password, "000000");
        // A wrong password shows the toast and keeps the same dialog open, so the next pay reuses
        // it.
        Await.until(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()) && password.isShowing());
        pay(password, FundTests.TRADE_CODE);
        FundBuyConfirmActivity done = follow(buy, FundBuyConfirmActivity.class);
        assertEquals("3000.00元", text(done, R.id.tv_purchase_amount));
        assertEquals("消费行业股票", text(done, R.id.tv_fund_name));
        // The user's holding of 110022 goes from 2000 shares to 4000 in the stub's store.
        assertEquals(2000 + 2000, FundTests.shares(user, "110022"), 0.001);

        done.findViewById(R.id.btn_complete).performClick();
        assertTrue(done.isFinishing());
        // Completing closes the confirmation and the purchase screen behind it.
        assertTrue(buy.isFinishing());
    }

    @Test
    public void anAmountBelowTheMinimumIsRefused() throws Exception {
        JSONObject user = FundTests.user(true);
        FundBuyActivity buy = purchase(detail("110022", "消费行业股票", 1, true));
        Screens.type(buy, R.id.et_price, "999");
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals("您输入的金额应不小于起购金额", ShadowToast.getTextOfLatestToast());
        // The refused amount leaves the holding at its starting 2000 shares.
        assertEquals(2000, FundTests.shares(user, "110022"), 0.001);
    }

    @Test
    public void theHelpPageShowsItsTitleBar() throws Exception {
        FundTests.user(true);
        FundBuyActivity buy = purchase(detail("110022", "消费行业股票", 1, true));
        buy.findViewById(R.id.rightBtn).performClick();
        WebViewUI help = follow(buy, WebViewUI.class);
        assertTrue(help.findViewById(R.id.web_title).isShown());
        assertEquals("基金帮助", text(help, R.id.web_title));
    }
}
