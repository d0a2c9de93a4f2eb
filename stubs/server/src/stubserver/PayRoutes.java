/*
 * Part of the backend stand-in (see StubServer): the diamond server (the shop's products, a user's
 * diamonds and bill, the reward amounts) and the pay server's orders. An order is created unpaid;
 * only the payment provider's notice (/pay/notify, which tests send in its place) marks it paid and
 * adds its diamonds. Tables: jewels, rewardDiamonds, diamonds (userid, remain, frozen),
 * diamondFlows, orders; users (sessions) as AccountRoutes keeps them.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PayRoutes {

    static final String DIAMOND = "/jhss/diamond/";
    static final String PAY = "/pay/";

    private final Store store;

    public PayRoutes(StubServer server) {
        store = server.store;
        server.route(DIAMOND + "jewelmalllist", this::products);
        server.route(DIAMOND + "rewarddiamonds", req -> StubServer.ok("result", store.table("rewardDiamonds")));
        server.route(DIAMOND + "mydiamond", this::myDiamond);
        server.route(DIAMOND + "diamondflow", this::flows);
        server.route(PAY + "orderinfo", this::order);
        server.route(PAY + "notify", this::notice);
    }

    /** The products that can be paid with one of the pay types asked for (paytypes, a comma list). */
    private Object products(StubServer.Request req) {
        List<String> asked = Arrays.asList(String.valueOf(req.get("paytypes")).split(","));
        JSONArray result = new JSONArray();
        for (Object o : store.table("jewels")) {
            JSONObject row = (JSONObject) o;
            for (String type : row.getString("payTypes").split(",")) {
                if (asked.contains(type)) {
                    JSONObject jewel = (JSONObject) row.clone();
                    jewel.put("productPic", SettingsRoutes.SELF + row.getString("productPic"));
                    result.add(jewel);
                    break;
                }
            }
        }
        return StubServer.ok("result", result);
    }

    /** The user's diamond account, created empty on first use. */
    private synchronized JSONObject account(String userId) {
        JSONObject account = store.find("diamonds", "userid", userId);
        if (account == null) {
            account = new JSONObject(true).fluentPut("userid", userId).fluentPut("remain", 0).fluentPut("frozen", 0);
            store.table("diamonds").add(account);
        }
        return account;
    }

    private Object myDiamond(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0002", "请先登录");
        JSONObject a = account(user.getString("userid"));
        int remain = a.getIntValue("remain"), frozen = a.getIntValue("frozen");
        return StubServer.ok("total", String.valueOf(remain + frozen), "remain", String.valueOf(remain),
                "frozen", String.valueOf(frozen));
    }

    /** The user's bill, newest first: count records below fromId (0: from the newest); fromId the last one's id, -1 on an empty page. */
    private Object flows(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0002", "请先登录");
        List<JSONObject> page = Store.page(Store.after(store.rows("diamondFlows", "id",
                r -> user.getString("userid").equals(r.getString("userid"))), "id", req.get("fromId")), 0, req.getInt("count", 20));
        JSONArray result = new JSONArray();
        for (JSONObject row : page) result.add(row.getString("text"));
        return StubServer.ok("fromId", page.isEmpty() ? -1 : page.get(page.size() - 1).getLongValue("id"), "result", result);
    }

    /** A new unpaid order of the product (product_id) for the pay type (pay_type), as an order string. */
    private Object order(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0002", "请先登录");
        JSONObject product = store.find("jewels", "productId", req.get("product_id"));
        String type = String.valueOf(req.get("pay_type"));
        if (product == null || !Arrays.asList(product.getString("payTypes").split(",")).contains(type)) {
            return StubServer.fail("0003", "该商品不支持此支付方式");
        }
        String id = String.valueOf(store.nextId());
        store.table("orders").add(new JSONObject(true).fluentPut("orderId", id).fluentPut("userid", user.getString("userid"))
                .fluentPut("productId", product.getString("productId")).fluentPut("payType", type)
                .fluentPut("count", product.getIntValue("count")).fluentPut("paid", false));
        return StubServer.ok("result", "order_id=\"" + id + "\"&product_id=\"" + product.getString("productId") + "\"");
    }

    /** The payment provider's notice that the order (order_id) is paid: its diamonds are added once. */
    private synchronized Object notice(StubServer.Request req) {
        JSONObject order = store.find("orders", "orderId", req.get("order_id"));
        if (order == null) return StubServer.fail("0003", "订单不存在");
        if (!order.getBooleanValue("paid")) {
            order.put("paid", true);
            JSONObject account = account(order.getString("userid"));
            account.put("remain", account.getIntValue("remain") + order.getIntValue("count"));
            store.table("diamondFlows").add(new JSONObject(true).fluentPut("id", store.nextId())
                    .fluentPut("userid", order.getString("userid"))
                    .fluentPut("text", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + " 购买钻石 +" + order.getIntValue("count")));
        }
        return StubServer.ok();
    }
}
