/*
 * Robolectric tests of the diamond shop flow, from the product list through the order screen to
 * the balance and bill on MyDiamondsActivity. They run against StubServer, whose store the tests
 * seed and read to check what the app sent. Helpers log in a store user, open the shop as its
 * callers do, and press a row's buy button to build the order screen from the intent the shop
 * started for a result. MobileSecurePayer answers unpaid unless a test switches it with
 * answerPaid, so most tests end on the same toast with an unpaid order left in the store.
 */
package jhss.lorrodor.finance.diamonds;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.welrara.pay.alipay.MobileSecurePayer;

import java.time.Duration;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.set.MyDiamondsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiamondShopTest {

    /** A user of the stand-in's store, logged in as a login would have kept it. */
    public static String logIn() throws Exception {
        // The store's next id makes each user new, so orders found by userid come from this test
        // alone.
        String id = "p" + StubServer.start().store.nextId();
        Screens.loggedIn(new JSONObject().fluentPut("userid", id).fluentPut("sessionid", "s" + id)
                .fluentPut("username", "buyer" + id), "pw");
        return id;
    }

    /** The shop as its callers open it (start), with the products listed. */
    static DiamondsListActivity openShop() {
        // A bare Activity serves as the caller, so the shop is reached through its own start
        // method and the intent that method builds, which follow then reads from the caller.
        Activity caller = Robolectric.setupActivity(Activity.class);
        DiamondsListActivity.start(caller);
        return openShop(caller);
    }

    /**
     * Waits until the list holds its two products, the count every test here expects.
     */
    static DiamondsListActivity openShop(Activity caller) {
        DiamondsListActivity shop = follow(caller, DiamondsListActivity.class);
        Await.until(() -> shop.listView.getAdapter().getCount() == 2);
        return shop;
    }

    /** Buys the shop's row: the order screen as the shop opens it. */
    static OrderInfoActivity buy(DiamondsListActivity shop, int row) {
        ListView list = shop.listView;
        list.getAdapter().getView(row, null, list).findViewById(R.id.button_buy).performClick();
        ShadowActivity.IntentForResult order = startedForResult(shop, OrderInfoActivity.class);
        // 16125 is the request code the shop uses to start the order screen for a result. The
        // order screen is then built from that same intent.
        assertEquals(16125, order.requestCode);
        return Robolectric.buildActivity(OrderInfoActivity.class, order.intent).setup().get();
    }

    /** The last screen of the class that the activity started for a result, or null. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> cls) {
        ShadowActivity.IntentForResult found = null;
        // Drains every intent started for a result and keeps the last one whose component matches
        // cls. The queue is empty afterwards, so a second call sees only later starts.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            found = cls.getName().equals(r.intent.getComponent().getClassName()) ? r : found;
        }
        return found;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheProductsOfTheAppsPayTypesAndKeepsThemADay() throws Exception {
        DiamondsListActivity shop = openShop();
        // the 128 diamonds are paid with China Mobile only, which conf.properties does not offer
        View row = shop.listView.getAdapter().getView(1, null, shop.listView);
        // Row 1 is the 60-diamond product, the one the balance test later buys.
        assertEquals("×60", text(row, R.id.num_count));
        assertEquals("￥6元", text(row, R.id.button_buy));

        // within the day, and offline, the kept list shows
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the screen shows a toast, yet both products still arrive,
        // from the list the first open of this test kept.
        shadowOf(cm).setActiveNetworkInfo(null);
        DiamondsListActivity again = Robolectric.buildActivity(DiamondsListActivity.class).setup().get();
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        Await.until(() -> again.listView.getAdapter().getCount() == 2);
    }

    @Test
    public void offersTheProductsPayTypesAndShowsTheUnpaidAnswer() throws Exception {
        String user = logIn();
        OrderInfoActivity order = buy(openShop(), 0);
        // The order screen shows what the shop's intent carried: the name "buyer" + id of the
        // logged-in user, and product row 0 with its cost of 1.0.
        assertEquals("buyer" + user, text(order, R.id.tv_username));
        assertEquals("10颗钻石", text(order, R.id.tv_goods_name));
        assertEquals("1.0元", text(order, R.id.tv_goods_cost));
        // 101,104,105,111: no WeChat client here, and China Mobile is never offered
        assertTrue(shown(order, R.id.pay_by_ali) && shown(order, R.id.pay_by_unionpay) && shown(order, R.id.pay_by_tenpay));
        assertFalse(shown(order, R.id.pay_by_wechat) || shown(order, R.id.pay_by_cmmm));

        // Alipay answers unpaid: the order stays open and unpaid
        order.findViewById(R.id.pay_by_ali).performClick();
        assertTrue(((RadioButton) order.findViewById(R.id.radio_pay_by_ali)).isChecked());
        order.findViewById(R.id.confirm_pay).performClick();
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
        // The order reaches the store even though the answer was unpaid. Product J10 is row 0, and
        // paid stays false.
        JSONObject made = StubServer.start().store.find("orders", "userid", user);
        assertEquals("J10", made.getString("productId"));
        assertFalse(made.getBooleanValue("paid"));
    }

    @Test
    public void unionPayAsksForAnOrderOfItsTypeAndAnswersUnpaid() throws Exception {
        String user = logIn();
        OrderInfoActivity union = buy(openShop(), 0);
        union.findViewById(R.id.pay_by_unionpay).performClick();
        assertTrue(((RadioButton) union.findViewById(R.id.radio_pay_by_unionpay)).isChecked());
        assertFalse(((RadioButton) union.findViewById(R.id.radio_pay_by_wechat)).isChecked());
        union.findViewById(R.id.confirm_pay).performClick();
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(union.isFinishing());
        JSONObject made = StubServer.start().store.find("orders", "userid", user);
        // The order record stores the chosen pay type as a code: "104" here, and "101" for Alipay
        // in the next test.
        assertEquals("104", made.getString("payType"));
        assertFalse(made.getBooleanValue("paid"));
    }

    @Test
    public void withoutWeChatTheConfirmPaysWithAnOfferedType() throws Exception {
        String user = logIn();
        OrderInfoActivity order = buy(openShop(), 0);
        // With no WeChat client, Alipay is the radio checked when the screen opens, so confirming
        // without a choice orders with its code "101".
        assertTrue(((RadioButton) order.findViewById(R.id.radio_pay_by_ali)).isChecked());
        order.findViewById(R.id.confirm_pay).performClick();
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", StubServer.start().store.find("orders", "userid", user).getString("payType"));
    }

    @Test
    public void allPayTypesOfferWeChatWhichIsNotInstalled() throws Exception {
        logIn();
        // With goods_pay_type "999", the screen offers WeChat alongside Alipay and UnionPay, but
        // not the pay_by_cmmm row.
        Intent intent = new Intent().putExtra("goods_id", "J10").putExtra("goods_name", "10颗钻石")
                .putExtra("goods_price", "1.0").putExtra("goods_pay_type", "999");
        OrderInfoActivity order = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        assertTrue(shown(order, R.id.pay_by_wechat) && shown(order, R.id.pay_by_ali) && shown(order, R.id.pay_by_unionpay));
        assertFalse(shown(order, R.id.pay_by_cmmm));
        // Here WeChat is the radio checked at the start, so confirming reaches the missing client
        // and shows the install toast.
        assertTrue(((RadioButton) order.findViewById(R.id.radio_pay_by_wechat)).isChecked());
        order.findViewById(R.id.confirm_pay).performClick();
        assertEquals("请先安装最新版微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaymentThatTheTestMakesSucceedRefreshesTheBalance() throws Exception {
        String user = logIn();
        MyDiamondsActivity mine = Robolectric.setupActivity(MyDiamondsActivity.class);
        // A fresh user starts with a zero balance and an empty bill, the baseline for the 60
        // bought below.
        Await.until(() -> text(mine, R.id.numText).equals("0个"));
        ListAdapter bill = Screens.rows((ListView) mine.findViewById(R.id.listView));
        assertEquals(0, bill.getCount());
        assertTrue(text(mine, R.id.canUseCountT).contains("0个"));

        // The buy button opens the shop from MyDiamondsActivity, which openShop then follows as
        // the caller.
        mine.findViewById(R.id.buyBtn).performClick();
        DiamondsListActivity shop = openShop(mine);
        OrderInfoActivity order = buy(shop, 1);
        // answerPaid(true) makes the payer report success. The finally block resets it so that
        // later tests get the unpaid answer again.
        MobileSecurePayer.answerPaid(true);
        try {
            order.findViewById(R.id.pay_by_ali).performClick();
            order.findViewById(R.id.confirm_pay).performClick();
            // the payment provider tells the stand-in server that the order is paid
            StubServer server = StubServer.start();
            // Waits for the order to reach the store, then sends its orderId to /pay/notify on the
            // server's host and port.
            Await.until(() -> server.store.find("orders", "userid", user) != null);
            String id = server.store.find("orders", "userid", user).getString("orderId");
            HttpRequest.fetch("http://" + StubServer.HOST + ":" + StubServer.PORT + "/pay/notify?order_id=" + id, null, null, false, null);

            // the count asked for at once may come before the notice; the screen's refresh 200 ms later reads it again
            Await.until(() -> {
                // Each check moves the main looper on by 50 ms, so the screen's delayed refresh
                // runs within a few checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return text(mine, R.id.numText).equals("60个");
            });
        } finally {
            MobileSecurePayer.answerPaid(false);
        }
        // A paid order closes both the order screen and the shop.
        assertTrue(order.isFinishing());
        assertTrue(shop.isFinishing());
        assertTrue(text(mine, R.id.canUseCountT).contains("60个"));
        // the bill shows the purchase once the list has been reloaded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The bill entry for the purchase ends with +60, the diamonds of row 1.
        Await.until(() -> bill.getCount() == 1);
        assertTrue(((String) bill.getItem(0)).endsWith("购买钻石 +60"));
    }

    @Test
    public void theBillsLastPageIsAddedByItsMoreFooter() throws Exception {
        String user = logIn();
        for (int i = 1; i <= 22; i++) {
            // Each flow gets a fresh store id in the order added, from +1 to +22.
            Screens.add("diamondFlows", "id", StubServer.start().store.nextId(), "userid", user, "text", "2024-01-01 10:00 购买钻石 +" + i);
        }
        MyDiamondsActivity mine = Robolectric.setupActivity(MyDiamondsActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        ListAdapter bill = Screens.rows(list);
        Screens.settle(() -> bill.getCount() == 20);
        Screens.more(list);
        // 22 entries at 20 a page: the footer's second page brings the last 2, and index 21 holds
        // the first entry added, +1.
        waitFor("the bill's last page", () -> bill.getCount() == 22);
        assertTrue(((String) bill.getItem(21)).endsWith("购买钻石 +1"));
    }
}
