/*
 * Builds per-test fixtures in the StubServer's store. Each call to user takes a fresh id from the
 * store and derives the user id, session, name and phone from it. With an account it also attaches
 * a fund account holding one card and seeds two holdings. It then logs the user in through Screens
 * and sets the open-account flag to match. order seeds one order row for such a user, and shares
 * reads a holding's share count back from the store, so a test can check what a trade changed.
 */
package jhss.lorrodor.finance.fund;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.database.UserDataManager;

import stubserver.StubServer;

/** The fund tests' input: a user of their own in the stand-in, with or without a fund account. */
public class FundTests {

    /**
     * The trade password put into every seeded fund account, so a test can type the matching one.
     */
    public static final String TRADE_CODE = "123456";

    /** A new user, logged in here; with an account he has a card, 10000 shares of 000001 and 2000 of 110022. */
    public static JSONObject user(boolean account) throws Exception {
        // StubServer.start() is called here for its store. The id is the next one the store hands
        // out, and every field below is derived from it.
        String id = String.valueOf(StubServer.start().store.nextId());
        // The phone is 139 followed by the id zero-padded to eight digits: id 42 gives
        // 13900000042. Long.parseLong throws if the id is not numeric.
        JSONObject user = new JSONObject().fluentPut("userid", id).fluentPut("sessionid", "s" + id)
                .fluentPut("username", "u" + id).fluentPut("phone", "139" + String.format("%08d", Long.parseLong(id)));
        if (account) {
            // The card's userbankid is "B" plus the id, the same value order writes into each
            // order row. Holdings and orders both use "T" plus the id as tradeacco.
            JSONObject card = new JSONObject().fluentPut("userbankid", "B" + id).fluentPut("bankid", "B" + id)
                    .fluentPut("bankName", "招商银行(尾号1231)").fluentPut("name", "招商银行").fluentPut("no", "308")
                    .fluentPut("bankacco", "6225880000001231").fluentPut("partnerid", "001");
            user.put("fundAccount", new JSONObject().fluentPut("realName", "李四").fluentPut("idno", "110101199001011234")
                    .fluentPut("mobile", user.getString("phone")).fluentPut("tradePwd", TRADE_CODE)
                    .fluentPut("banks", new JSONArray().fluentAdd(card)));
            // Two holdings are seeded: 000001 has 10000 shares at a cost of 10000, and 110022 has
            // 2000 shares at a cost of 2800.
            Screens.add("fundHoldings", "userid", id, "fundid", "000001", "tradeacco", "T" + id, "shares", 10000.0, "cost", 10000.0);
            Screens.add("fundHoldings", "userid", id, "fundid", "110022", "tradeacco", "T" + id, "shares", 2000.0, "cost", 2800.0);
        }
        Screens.loggedIn(user, "pw");
        // The flag follows the account argument, so screens that read UserDataManager agree with
        // the seeded data.
        UserDataManager.getInstance().setOpenAccountFlag(account);
        return user;
    }

    /** An order of the user: pending ("待确认") or finished. */
    public static JSONObject order(JSONObject user, String serialNo, String fundId, String type, String status, long time)
            throws Exception {
        String id = user.getString("userid");
        // Screens.add returns the stored row. Money, shares and cost are fixed at 1000 whatever
        // the type or status.
        return Screens.add("fundOrders", "userid", id, "serialno", serialNo, "tradeacco", "T" + id, "fundid", fundId, "type", type,
                "money", "1000.00", "shares", 1000.0, "cost", 1000.0, "status", status, "time", time, "userbankid", "B" + id);
    }

    /** The holding's shares in the stand-in. */
    public static double shares(JSONObject user, String fundId) throws Exception {
        // A linear scan that returns the first row matching both the user id and the fund id. It
        // gives 0 when no row matches, so a fund that was never held reads the same as an empty
        // holding.
        for (Object o : StubServer.start().store.table("fundHoldings")) {
            JSONObject h = (JSONObject) o;
            if (h.getString("userid").equals(user.getString("userid")) && h.getString("fundid").equals(fundId)) {
                return h.getDoubleValue("shares");
            }
        }
        return 0;
    }
}
