/*
 * Tests of the open-orders screen and the revoke screen behind each row. Rows show their status, a
 * pending order is revoked after the trade password, and a finished order has no revoke button.
 * orders opens the list and waits for exactly two rows, so each test adds two orders first.
 * openOrder taps a row and follows to its detail, and revokeWith types into the confirm dialog and
 * presses ok.
 */
package jhss.lorrodor.finance.fund;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FundEntrustActivityTest {

    /** The orders screen as FundEntrustActivity.start opens it, its two orders listed. */
    static FundEntrustActivity orders() {
        FundEntrustActivity entrusts = Screens.open(FundEntrustActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        ListView list = (ListView) entrusts.findViewById(R.id.fund_entrust_list);
        Await.until(() -> Screens.rows(list).getCount() == 2);
        return entrusts;
    }

    /** A tap on the order at the position opens its detail. */
    static FundRevokeActivity openOrder(int position) {
        FundEntrustActivity entrusts = orders();
        ListView list = (ListView) entrusts.findViewById(R.id.fund_entrust_list);
        // List positions count header views first: with one header, order 0 is row 1.
        int row = position + list.getHeaderViewsCount();
        // The clicked view is built from the list's own adapter, which includes the headers, at
        // the same row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return follow(entrusts, FundRevokeActivity.class);
    }

    static void revokeWith(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.confirm_input)).setText(password);
        dialog.findViewById(R.id.confirm_ok).performClick();
    }

    @Test
    public void eachOrdersRowShowsItsState() throws Exception {
        JSONObject user = FundTests.user(true);
        // The pending order is stamped now and the confirmed one at a fixed earlier time, and rows
        // 0 and 1 come out in that order.
        FundTests.order(user, "P4", "110022", "申购", "待确认", System.currentTimeMillis());
        FundTests.order(user, "F4", "000001", "赎回", "已确认", 1700000000000L);
        ListView list = (ListView) orders().findViewById(R.id.fund_entrust_list);
        assertEquals("待确认", Screens.text(Screens.rows(list).getView(0, null, list), R.id.tv_status));
        assertEquals("已确认", Screens.text(Screens.rows(list).getView(1, null, list), R.id.tv_status));
    }

    @Test
    public void aPendingOrderIsRevokedWithTheTradePassword() throws Exception {
        JSONObject user = FundTests.user(true);
        JSONObject order = FundTests.order(user, "P1", "110022", "申购", "待确认", System.currentTimeMillis());
        FundTests.order(user, "F1", "000001", "申购", "已确认", 1700000000000L);
        FundRevokeActivity detail = openOrder(0);
        assertEquals("消费行业股票", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("待确认", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlt_confirm_time).getVisibility());

        detail.findViewById(R.id.btn_ok).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        revokeWith(password, "654321");
        // A wrong password only shows the toast; the revoke screen stays open.
        Await.until(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());

        // the dialog's buttons take one tap a second
        assertTrue(password.isShowing());
        // Without this second of clock, the next revokeWith would fall inside the one-tap window
        // and be dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        revokeWith(password, FundTests.TRADE_CODE);
        // the answer is shown a second after it came, and the screen closes
        waitFor("the revoked order's screen to close", detail::isFinishing);
        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已撤单", order.getString("status"));
        // Revoking the pending purchase drops the user's 110022 holding from 2000 to 1000 shares
        // in the stub store.
        assertEquals(2000 - 1000, FundTests.shares(user, "110022"), 0.001);
    }

    @Test
    public void aFinishedOrderCannotBeRevoked() throws Exception {
        JSONObject user = FundTests.user(true);
        FundTests.order(user, "F2", "000001", "赎回", "已确认", 1700000000000L);
        FundTests.order(user, "F3", "110022", "申购", "已撤单", 1600000000000L);
        // Row 0 is F2, the later of the two timestamps; a confirmed order's detail hides btn_ok
        // and shows its payment account.
        FundRevokeActivity detail = openOrder(0);
        assertEquals("已确认", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlt_payment_account).getVisibility());
    }
}
