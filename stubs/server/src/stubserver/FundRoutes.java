/*
 * Part of the backend stand-in (see StubServer): the fund server and its web pages. It keeps the
 * funds (table funds: fundid, fundname, pinyin, invsttype, price (a share's price), netvalue,
 * cumvalue, netvaluerate, buystatus, minPurchaseMoney, netfee, fee tiers, minredamt, dayrates (the
 * day returns in %, one per trading day in turn)), the bank list (fundBanks), each user's fund
 * account (users[].fundAccount: realName, idno, mobile, tradePwd, banks), holdings (fundHoldings:
 * userid, fundid, tradeacco, shares, cost), orders (fundOrders), the watch-list (fundOptions), the
 * profit and loss alerts (fundReminds), the comparison indexes (fundIndexes) and the bank codes it
 * "sends" (fundVerifications: userbankid, serialno, checkcode; a test reads the code there).
 * A purchase or a redemption creates a pending order and changes the holding at once; revoking a
 * pending order undoes that; the seeded orders are confirmed. Profits are computed from the
 * holdings and each fund's day returns.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class FundRoutes {

    static final String FUND = "/fund/";
    private static final long DAY = 86400000L;
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final String PENDING = "待确认";

    private final Store store;
    private final Random random = new Random();

    public FundRoutes(StubServer server) {
        store = server.store;
        server.route(FUND + "buyfundinfo", this::buyInfo);
        server.route(FUND + "fundasset", this::assets);
        server.route(FUND + "fundrecordlist", this::records);
        server.route(FUND + "fundentrustlist", this::entrusts);
        server.route(FUND + "fundentrustdetail", this::entrustDetail);
        server.route(FUND + "fundrevoke", this::revoke);
        server.route(FUND + "fundbuy", this::buy);
        server.route(FUND + "fundsaleinfo", this::saleInfo);
        server.route(FUND + "fundredeem", this::redeem);
        server.route(FUND + "fundaccountcenter", req -> withAccount(req, (user, account) -> StubServer.ok("result",
                new JSONObject(true).fluentPut("name", account.get("realName")).fluentPut("idno", account.get("idno"))
                        .fluentPut("mobile", account.get("mobile")).fluentPut("banklist", account.get("banks")))));
        server.route(FUND + "fundbanklist", this::bankList);
        server.route(FUND + "fundaddbank", req -> withAccount(req, (user, account) -> newVerification(user, "addbank",
                req, new JSONObject())));
        server.route(FUND + "fundaddbankcardverify", this::verify);
        server.route(FUND + "fundbindphone", this::bindPhone);
        server.route(FUND + "fundopenaccount", this::openAccount);
        server.route(FUND + "fundbankcheckcode", this::verify);
        server.route(FUND + "settradepassword", req -> withAccount(req, (user, account) -> {
            account.put("tradePwd", req.get("tradecode"));
            return StubServer.ok();
        }));
        server.route(FUND + "fundoptionlist", this::options);
        server.route(FUND + "fundaddoption", this::addOption);
        server.route(FUND + "funddeleteoption", this::deleteOptions);
        server.route(FUND + "funddictionary", req -> {
            JSONArray result = new JSONArray();
            for (Object f : store.table("funds")) result.add(fundJson((JSONObject) f));
            return StubServer.ok("result", result);
        });
        server.route(FUND + "fundtradestate", req -> {
            JSONObject fund = store.find("funds", "fundid", req.get("fundid"));
            JSONObject user = AccountRoutes.sessionUser(store, req);
            JSONObject holding = user == null ? null : holding(user, req.get("fundid"), false);
            return fund == null ? StubServer.fail("0101", "没有该基金") : StubServer.ok("result", new JSONObject(true)
                    .fluentPut("purchase", fund.getIntValue("buystatus") == 1)
                    .fluentPut("redeem", holding != null && holding.getDoubleValue("shares") > 0));
        });
        server.route(FUND + "fundrank", this::rank);
        server.route(FUND + "getfundremind", this::getRemind);
        server.route(FUND + "setfundremind", this::setRemind);
        server.route(FUND + "deletefundremind", req -> withAccount(req, (user, account) -> {
            JSONObject remind = remind(user, req.get("fundid"), req.get("tradeacco"));
            if (remind == null) return StubServer.fail("0101", "没有设置提醒");
            store.table("fundReminds").remove(remind);
            return StubServer.ok();
        }));
        server.route(FUND + "dayprofit", req -> profits(req, 1));
        server.route(FUND + "weekprofit", req -> profits(req, 7));
        server.route(FUND + "monthprofit", req -> profits(req, 30));
        server.route(FUND + "otherprofit", this::otherProfit);
        server.route(FUND + "zhiwangtradeurl", req -> AccountRoutes.sessionUser(store, req) == null
                ? StubServer.fail("0101", "会话已失效")
                : StubServer.ok("result", SettingsRoutes.SELF + "/mobile/fund/zhiwang/trade.html?type=" + req.get("type")));
        server.route("/mobile/", this::webPage);
    }

    interface AccountAction {
        Object run(JSONObject user, JSONObject account);
    }

    /** Runs the action for the session's user and his fund account. */
    private Object withAccount(StubServer.Request req, AccountAction action) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0101", "会话已失效");
        JSONObject account = user.getJSONObject("fundAccount");
        if (account == null) return StubServer.fail("0101", "您还没有开通基金账户");
        synchronized (store) {
            return action.run(user, account);
        }
    }

    private static JSONObject fundJson(JSONObject fund) {
        JSONObject json = new JSONObject(true);
        for (String k : new String[] {"fundid", "fundname", "pinyin", "invsttype", "netvalue", "cumvalue",
                "netvaluerate", "buystatus", "monthrate", "type", "inctype"}) {
            json.put(k, fund.get(k));
        }
        json.put("inctime", System.currentTimeMillis());
        return json;
    }

    private JSONObject fund(String fundId) {
        return store.find("funds", "fundid", fundId);
    }

    /** The user's holding of the fund, created empty when asked to. */
    private JSONObject holding(JSONObject user, String fundId, boolean create) {
        for (Object o : store.table("fundHoldings")) {
            JSONObject h = (JSONObject) o;
            if (h.getString("userid").equals(user.getString("userid")) && h.getString("fundid").equals(fundId)) return h;
        }
        if (!create) return null;
        JSONObject h = new JSONObject(true).fluentPut("userid", user.getString("userid")).fluentPut("fundid", fundId)
                .fluentPut("tradeacco", "T" + user.getString("userid")).fluentPut("shares", 0.0).fluentPut("cost", 0.0);
        store.table("fundHoldings").add(h);
        return h;
    }

    private static JSONObject bank(JSONObject account, String userBankId) {
        for (Object b : account.getJSONArray("banks")) {
            if (((JSONObject) b).getString("userbankid").equals(userBankId)) return (JSONObject) b;
        }
        return null;
    }

    private List<JSONObject> orders(JSONObject user, boolean pendingToo) {
        return store.rows("fundOrders", "time",
                o -> o.getString("userid").equals(user.getString("userid")) && (pendingToo || !isPending(o)));
    }

    private static boolean isPending(JSONObject order) {
        return PENDING.equals(order.getString("status"));
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /** buyfundinfo: the session user's fund account and the fund (fundid, else the first fund); "0101" without an account. */
    private Object buyInfo(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONObject fund = req.get("fundid") != null ? fund(req.get("fundid")) : (JSONObject) store.table("funds").get(0);
            if (fund == null) return StubServer.fail("0101", "没有该基金");
            return StubServer.ok("result", new JSONObject(true).fluentPut("fundname", fund.get("fundname"))
                    .fluentPut("netfee", fund.get("netfee")).fluentPut("fundid", Integer.parseInt(fund.getString("fundid")))
                    .fluentPut("minPurchaseMoney", fund.get("minPurchaseMoney")).fluentPut("fee", fund.get("fee"))
                    .fluentPut("banks", account.get("banks")));
        });
    }

    /** fundasset: the holdings with shares, valued at each fund's price. */
    private Object assets(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONArray result = new JSONArray();
            for (Object o : store.table("fundHoldings")) {
                JSONObject h = (JSONObject) o;
                if (!h.getString("userid").equals(user.getString("userid")) || h.getDoubleValue("shares") <= 0) continue;
                JSONObject fund = fund(h.getString("fundid"));
                double assets = h.getDoubleValue("shares") * fund.getDoubleValue("price");
                double cost = h.getDoubleValue("cost");
                result.add(new JSONObject(true).fluentPut("fundid", h.get("fundid"))
                        .fluentPut("balance", money(h.getDoubleValue("shares"))).fluentPut("fundName", fund.get("fundname"))
                        .fluentPut("invsttype", fund.get("invsttype")).fluentPut("assets", assets)
                        .fluentPut("profit", assets - cost).fluentPut("profitprop", cost == 0 ? 0 : (assets - cost) / cost * 100)
                        .fluentPut("tradeacco", h.get("tradeacco"))
                        .fluentPut("remindStatus", remind(user, h.getString("fundid"), h.getString("tradeacco")) != null ? "1" : "0")
                        .fluentPut("isBuy", fund.get("buystatus")));
            }
            return StubServer.ok("result", result);
        });
    }

    /** fundrecordlist: the finished (confirmed or revoked) orders, newest first, by page (pageIndex from 1, pageSize). */
    private Object records(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            int size = req.getInt("pageSize", 20);
            JSONArray result = new JSONArray();
            for (JSONObject o : Store.page(orders(user, false), (req.getInt("pageIndex", 1) - 1) * size, size)) {
                result.add(new JSONObject(true).fluentPut("fundid", o.get("fundid"))
                        .fluentPut("fundname", fund(o.getString("fundid")).get("fundname")).fluentPut("money", o.get("money"))
                        .fluentPut("action", o.get("type")).fluentPut("status", o.get("status")).fluentPut("time", o.get("time"))
                        .fluentPut("traderemark", "委托编号" + o.getString("serialno")));
            }
            return StubServer.ok("result", result);
        });
    }

    /** fundentrustlist: all the orders, newest first, from startnum, pagesize of them. */
    private Object entrusts(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONArray result = new JSONArray();
            for (JSONObject o : Store.page(orders(user, true), req.getInt("startnum", 0), req.getInt("pagesize", 20))) {
                result.add(new JSONObject(true).fluentPut("tradeacco", o.get("tradeacco"))
                        .fluentPut("fundname", fund(o.getString("fundid")).get("fundname")).fluentPut("fundid", o.get("fundid"))
                        .fluentPut("money", o.get("money")).fluentPut("status", o.get("status"))
                        .fluentPut("cancancel", isPending(o) ? "1" : "0").fluentPut("time", o.get("time"))
                        .fluentPut("type", o.get("type")).fluentPut("mctserialno", o.get("serialno")));
            }
            return StubServer.ok("result", result);
        });
    }

    private JSONObject order(JSONObject user, String serialNo) {
        for (JSONObject o : orders(user, true)) {
            if (o.getString("serialno").equals(serialNo)) return o;
        }
        return null;
    }

    /** fundentrustdetail: one order (tradeacco, serialno); only a pending order can be revoked. */
    private Object entrustDetail(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONObject o = order(user, req.get("serialno"));
            if (o == null) return StubServer.fail("0101", "没有该委托");
            boolean pending = isPending(o), redeem = "赎回".equals(o.getString("type"));
            long time = o.getLongValue("time");
            JSONObject bank = bank(account, o.getString("userbankid"));
            return StubServer.ok("result", new JSONObject(true).fluentPut("fundName", fund(o.getString("fundid")).get("fundname"))
                    .fluentPut("time", time).fluentPut("fundId", o.get("fundid")).fluentPut("tradeacco", o.get("tradeacco"))
                    .fluentPut("subamt", o.get("money")).fluentPut("apkind", o.get("type"))
                    .fluentPut("bankName", bank == null ? "" : bank.get("bankName")).fluentPut("serialno", o.get("serialno"))
                    .fluentPut("confirmdt", time + DAY).fluentPut("showdt", redeem ? 0 : time + 2 * DAY)
                    .fluentPut("redeemdt", redeem ? time + 3 * DAY : 0).fluentPut("orderStatus", o.get("status"))
                    .fluentPut("payStatus", redeem ? "" : "已支付")
                    .fluentPut("payDetail", pending ? "委托已受理，确认前可撤单" : "委托已" + o.getString("status"))
                    .fluentPut("revoke", pending));
        });
    }

    /** fundrevoke: tradeacco, serialno, tradecode; a pending order is revoked and its holding change undone. */
    private Object revoke(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONObject o = order(user, req.get("serialno"));
            if (o == null) return StubServer.fail("0101", "没有该委托");
            if (!String.valueOf(account.get("tradePwd")).equals(req.get("tradecode"))) return StubServer.fail("0102", "交易密码错误");
            if (!isPending(o)) return StubServer.fail("0103", "该委托已" + o.getString("status") + "，不能撤单");
            JSONObject h = holding(user, o.getString("fundid"), true);
            double sign = "赎回".equals(o.getString("type")) ? 1 : -1;
            h.put("shares", h.getDoubleValue("shares") + sign * o.getDoubleValue("shares"));
            h.put("cost", h.getDoubleValue("cost") + sign * o.getDoubleValue("cost"));
            o.put("status", "已撤单");
            return StubServer.ok().fluentPut("message", "撤单成功");
        });
    }

    private JSONObject newOrder(JSONObject user, JSONObject h, String type, String money, double shares, double cost,
            String userBankId) {
        JSONObject order = new JSONObject(true).fluentPut("userid", user.getString("userid"))
                .fluentPut("serialno", "S" + store.nextId()).fluentPut("tradeacco", h.get("tradeacco"))
                .fluentPut("fundid", h.get("fundid")).fluentPut("type", type).fluentPut("money", money)
                .fluentPut("shares", shares).fluentPut("cost", cost).fluentPut("status", PENDING)
                .fluentPut("time", System.currentTimeMillis()).fluentPut("userbankid", userBankId);
        store.table("fundOrders").add(order);
        return order;
    }

    /** fundbuy: fundid, userbankid, money, tradecode; the shares are bought at the fund's price. */
    private Object buy(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONObject fund = fund(req.get("fundid"));
            JSONObject bank = bank(account, req.get("userbankid"));
            double money;
            try {
                money = Double.parseDouble(req.get("money"));
            } catch (Exception e) {
                return StubServer.fail("0101", "请输入申购金额");
            }
            if (fund == null) return StubServer.fail("0101", "没有该基金");
            if (!String.valueOf(account.get("tradePwd")).equals(req.get("tradecode"))) return StubServer.fail("0102", "交易密码错误");
            if (bank == null) return StubServer.fail("0104", "请选择银行卡");
            if (fund.getIntValue("buystatus") != 1) return StubServer.fail("0105", "该基金暂停申购");
            if (money < fund.getDoubleValue("minPurchaseMoney")) return StubServer.fail("0106", "申购金额不能低于起购金额");
            JSONObject h = holding(user, fund.getString("fundid"), true);
            double shares = money / fund.getDoubleValue("price");
            h.put("shares", h.getDoubleValue("shares") + shares);
            h.put("cost", h.getDoubleValue("cost") + money);
            JSONObject order = newOrder(user, h, "申购", money(money), shares, money, bank.getString("userbankid"));
            long time = order.getLongValue("time");
            return StubServer.ok("result", new JSONObject(true)
                    .fluentPut("fundname", fund.getString("fundname") + "(" + fund.getString("fundid") + ")")
                    .fluentPut("money", money).fluentPut("bankname", bank.get("bankName")).fluentPut("purchasedt", time)
                    .fluentPut("ackdt", time + DAY).fluentPut("showdt", time + 2 * DAY));
        });
    }

    /** fundsaleinfo: the redeemable shares of the holding (fundid) and the card that takes the money. */
    private Object saleInfo(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONObject fund = fund(req.get("fundid"));
            JSONObject h = holding(user, req.get("fundid"), false);
            if (fund == null || h == null) return StubServer.fail("0101", "没有该基金的持仓");
            JSONArray banks = account.getJSONArray("banks");
            JSONObject bank = banks.isEmpty() ? new JSONObject() : banks.getJSONObject(0);
            return StubServer.ok("result", new JSONObject(true).fluentPut("fundname", fund.get("fundname"))
                    .fluentPut("fundid", fund.get("fundid")).fluentPut("bankid", bank.get("userbankid"))
                    .fluentPut("bankname", bank.get("bankName")).fluentPut("minredamt", fund.get("minredamt"))
                    .fluentPut("balance", h.getDoubleValue("shares")).fluentPut("remind", ""));
        });
    }

    /** fundredeem: fundid, userbankid, subquty (shares), tradecode, largeflag. */
    private Object redeem(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONObject fund = fund(req.get("fundid"));
            JSONObject h = holding(user, req.get("fundid"), false);
            JSONObject bank = bank(account, req.get("userbankid"));
            double shares;
            try {
                shares = Double.parseDouble(req.get("subquty"));
            } catch (Exception e) {
                return StubServer.fail("0101", "请输入赎回份额");
            }
            if (fund == null || h == null) return StubServer.fail("0101", "没有该基金的持仓");
            if (!String.valueOf(account.get("tradePwd")).equals(req.get("tradecode"))) return StubServer.fail("0102", "交易密码错误");
            if (bank == null) return StubServer.fail("0104", "请选择银行卡");
            if (shares <= 0 || shares > h.getDoubleValue("shares") + 1e-6) return StubServer.fail("0107", "赎回份额超过可赎回份额");
            double cost = h.getDoubleValue("cost") * shares / h.getDoubleValue("shares");
            h.put("shares", h.getDoubleValue("shares") - shares);
            h.put("cost", h.getDoubleValue("cost") - cost);
            JSONObject order = newOrder(user, h, "赎回", money(shares) + "份", shares, cost, bank.getString("userbankid"));
            long time = order.getLongValue("time");
            return StubServer.ok("result", new JSONObject(true)
                    .fluentPut("fundname", fund.getString("fundname") + "(" + fund.getString("fundid") + ")")
                    .fluentPut("money", shares).fluentPut("bankname", bank.get("bankName")).fluentPut("redeemdt", time)
                    .fluentPut("exackdt", time + DAY).fluentPut("transferdt", time + 3 * DAY));
        });
    }

    /** fundbanklist: the banks of the partner (partnerid). */
    private Object bankList(StubServer.Request req) {
        JSONArray result = new JSONArray();
        for (Object b : store.table("fundBanks")) {
            if (((JSONObject) b).getString("partnerid").equals(req.get("partnerid"))) result.add(b);
        }
        return StubServer.ok("result", result);
    }

    /** A card waiting for its bank's code: mobile, bankno, bankacco (and the account's owner for an opening). */
    private Object newVerification(JSONObject user, String kind, StubServer.Request req, JSONObject owner) {
        JSONObject bankType = store.find("fundBanks", "no", req.get("bankno"));
        String acco = req.get("bankacco");
        if (bankType == null || acco == null || acco.length() < 12) return StubServer.fail("0101", "请输入正确的银行卡");
        long id = store.nextId();
        JSONObject bank = new JSONObject(true).fluentPut("userbankid", "B" + id).fluentPut("bankid", "B" + id)
                .fluentPut("bankName", bankType.getString("name") + "(尾号" + acco.substring(acco.length() - 4) + ")")
                .fluentPut("name", bankType.get("name")).fluentPut("no", bankType.get("no")).fluentPut("bankacco", acco)
                .fluentPut("partnerid", bankType.get("partnerid"));
        JSONObject v = new JSONObject(true).fluentPut("userid", user.getString("userid")).fluentPut("kind", kind)
                .fluentPut("userbankid", "B" + id).fluentPut("serialno", "V" + id)
                .fluentPut("checkcode", String.format("%06d", random.nextInt(1000000))).fluentPut("bank", bank)
                .fluentPut("owner", owner.fluentPut("mobile", req.get("mobile")));
        store.table("fundVerifications").add(v);
        return StubServer.ok("result", new JSONObject(true).fluentPut("userbankid", "B" + id).fluentPut("serialno", "V" + id));
    }

    /** fundaddbankcardverify, fundbankcheckcode: userbankid, serialno, checkcode; the card joins the account (opened by it). */
    private Object verify(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0101", "会话已失效");
        synchronized (store) {
            JSONObject v = store.find("fundVerifications", "serialno", req.get("serialno"));
            if (v == null || !v.getString("userbankid").equals(req.get("userbankid"))
                    || !v.getString("userid").equals(user.getString("userid"))) {
                return StubServer.fail("0101", "请重新获取验证码");
            }
            if (!v.getString("checkcode").equals(req.get("checkcode"))) return StubServer.fail("0101", "验证码错误");
            store.table("fundVerifications").remove(v);
            JSONObject account = user.getJSONObject("fundAccount");
            if ("open".equals(v.getString("kind"))) {
                account = v.getJSONObject("owner").fluentPut("banks", new JSONArray());
                user.put("fundAccount", account);
            }
            account.getJSONArray("banks").add(v.getJSONObject("bank"));
            return StubServer.ok();
        }
    }

    /** fundbindphone: phone, uid; the phone's account-opening code (type 8) must have been checked. */
    private Object bindPhone(StubServer.Request req) {
        JSONObject user = store.find("users", "userid", req.get("uid"));
        if (user == null) return StubServer.fail("0101", "用户不存在");
        for (Object o : store.table("smsCodes")) {
            JSONObject code = (JSONObject) o;
            if (code.getString("phone").equals(req.get("phone")) && "8".equals(code.getString("type"))
                    && code.getBooleanValue("checked")) {
                user.put("fundPhone", req.get("phone"));
                return StubServer.ok();
            }
        }
        return StubServer.fail("0101", "请先验证手机号");
    }

    /** fundopenaccount: userid, mobile (the bound phone), bankno, bankacco, name, idno; the bank then sends its code. */
    private Object openAccount(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0101", "会话已失效");
        if (user.get("fundAccount") != null) return StubServer.fail("0108", "您已开通基金账户");
        if (!String.valueOf(user.get("fundPhone")).equals(req.get("mobile"))) return StubServer.fail("0101", "请先验证手机号");
        String idno = req.get("idno");
        if (req.get("name") == null || req.get("name").isEmpty() || idno == null || !idno.matches("\\d{17}[\\dX]")) {
            return StubServer.fail("0101", "请输入正确的身份证号");
        }
        synchronized (store) {
            return newVerification(user, "open", req, new JSONObject(true).fluentPut("realName", req.get("name")).fluentPut("idno", idno));
        }
    }

    /** fundoptionlist: the watch-list's funds from startnum, pagesize of them. */
    private Object options(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0101", "会话已失效");
        List<JSONObject> funds = new ArrayList<>();
        for (Object o : store.table("fundOptions")) {
            JSONObject option = (JSONObject) o;
            if (option.getString("userid").equals(user.getString("userid"))) funds.add(fundJson(fund(option.getString("fundid"))));
        }
        return StubServer.ok("result", Store.page(funds, req.getInt("startnum", 0), req.getInt("pagesize", 20)));
    }

    /** fundaddoption: fundid joins the watch-list. */
    private Object addOption(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0101", "会话已失效");
        if (fund(req.get("fundid")) == null) return StubServer.fail("0101", "没有该基金");
        synchronized (store) {
            for (Object o : store.table("fundOptions")) {
                JSONObject option = (JSONObject) o;
                if (option.getString("userid").equals(user.getString("userid")) && option.getString("fundid").equals(req.get("fundid"))) {
                    return StubServer.fail("0101", "该基金已在自选中");
                }
            }
            store.table("fundOptions").add(new JSONObject(true).fluentPut("userid", user.getString("userid"))
                    .fluentPut("fundid", req.get("fundid")));
        }
        return StubServer.ok();
    }

    /** funddeleteoption: fundids (a comma list) leave the watch-list. */
    private Object deleteOptions(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0101", "会话已失效");
        List<String> ids = Arrays.asList(String.valueOf(req.get("fundids")).split(","));
        synchronized (store) {
            store.table("fundOptions").removeIf(o -> ((JSONObject) o).getString("userid").equals(user.getString("userid"))
                    && ids.contains(((JSONObject) o).getString("fundid")));
        }
        return StubServer.ok();
    }

    /** The trading days (Monday to Friday) from the first to the last, oldest first. */
    private static List<LocalDate> tradingDays(LocalDate first, LocalDate last) {
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) days.add(d);
        }
        return days;
    }

    /** The return in % of a series of day returns (dayrates, in turn by day) on that day. */
    private static double dayRate(JSONObject row, LocalDate day) {
        JSONArray rates = row.getJSONArray("dayrates");
        return rates.getDoubleValue((int) (day.toEpochDay() % rates.size()));
    }

    /** The return in % of the fund (or index) over the trading days. */
    private static double rate(JSONObject row, List<LocalDate> days) {
        double sum = 0;
        for (LocalDate d : days) sum += dayRate(row, d);
        return sum;
    }

    private static LocalDate date(String text, LocalDate otherwise) {
        try {
            return LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /**
     * dayprofit (span 1), weekprofit (7), monthprofit (30): from start (yyyyMMdd) to today, oldest
     * first, the profit of the user's holdings in each trading day, week or month.
     */
    private Object profits(StubServer.Request req, int span) {
        return withAccount(req, (user, account) -> {
            LocalDate today = LocalDate.now(ZONE);
            List<JSONObject> holdings = new ArrayList<>();
            double amount = 0;
            for (Object o : store.table("fundHoldings")) {
                JSONObject h = (JSONObject) o;
                if (h.getString("userid").equals(user.getString("userid")) && h.getDoubleValue("shares") > 0) {
                    holdings.add(h);
                    amount += h.getDoubleValue("shares") * fund(h.getString("fundid")).getDoubleValue("price");
                }
            }
            JSONArray result = new JSONArray();
            double total = 0;
            LocalDate end = today;
            LocalDate first = date(req.get("start"), today.minusDays(29));
            while (!end.isBefore(first)) {
                LocalDate begin = span == 1 ? end : span == 7 ? end.with(DayOfWeek.MONDAY) : end.withDayOfMonth(1);
                List<LocalDate> days = tradingDays(begin.isBefore(first) ? first : begin, end);
                if (!days.isEmpty()) {
                    double profit = 0;
                    for (JSONObject h : holdings) {
                        JSONObject fund = fund(h.getString("fundid"));
                        profit += h.getDoubleValue("shares") * fund.getDoubleValue("price") * rate(fund, days) / 100;
                    }
                    total += profit;
                    result.add(0, new JSONObject(true).fluentPut("tradedate", millis(days.get(days.size() - 1)))
                            .fluentPut("profit", Math.round(profit * 100) / 100.0)
                            .fluentPut("profitRate", String.format("%.2f%%", amount == 0 ? 0 : profit / amount * 100))
                            .fluentPut("amount", amount));
                }
                end = begin.minusDays(1);
            }
            return StubServer.ok("userid", Integer.parseInt(user.getString("userid")), "profit", money(total), "result", result);
        });
    }

    /** otherprofit: start, end (yyyyMMdd); the comparison indexes' returns over those days. */
    private Object otherProfit(StubServer.Request req) {
        LocalDate end = date(req.get("end"), LocalDate.now(ZONE));
        LocalDate start = date(req.get("start"), end);
        List<LocalDate> days = tradingDays(start, end);
        long calendarDays = end.toEpochDay() - start.toEpochDay() + 1;
        JSONObject result = new JSONObject(true);
        for (Object o : store.table("fundIndexes")) {
            JSONObject index = (JSONObject) o;
            double rate = index.containsKey("dayrates") ? rate(index, days) : index.getDoubleValue("annual") * calendarDays / 365;
            result.put(index.getString("name"), Math.round(rate * 100) / 100.0);
        }
        return StubServer.ok("result", result);
    }

    /** fundrank: type (an invsttype, 0 for all), period (year, halfyear, threemonth, month); best return first. */
    private Object rank(StubServer.Request req) {
        int months = "year".equals(req.get("period")) ? 12 : "halfyear".equals(req.get("period")) ? 6
                : "threemonth".equals(req.get("period")) ? 3 : 1;
        LocalDate today = LocalDate.now(ZONE);
        List<LocalDate> days = tradingDays(today.minusMonths(months), today);
        int type = req.getInt("type", 0);
        List<JSONObject> funds = new ArrayList<>();
        for (Object o : store.table("funds")) {
            JSONObject fund = (JSONObject) o;
            if (type == 0 || fund.getIntValue("invsttype") == type) funds.add(fund);
        }
        funds.sort((a, b) -> Double.compare(rate(b, days), rate(a, days)));
        JSONArray result = new JSONArray();
        for (JSONObject fund : funds) {
            result.add(new JSONObject(true).fluentPut("fundid", fund.get("fundid")).fluentPut("fundname", fund.get("fundname"))
                    .fluentPut("netvalue", String.format("%.4f", fund.getDoubleValue("netvalue")))
                    .fluentPut("rate", String.format("%.2f%%", rate(fund, days))).fluentPut("status", fund.getIntValue("buystatus") == 1));
        }
        return StubServer.ok("result", result);
    }

    private JSONObject remind(JSONObject user, String fundId, String tradeAcco) {
        for (Object o : store.table("fundReminds")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("userid").equals(user.getString("userid")) && r.getString("fundid").equals(fundId)
                    && r.getString("tradeacco").equals(tradeAcco)) return r;
        }
        return null;
    }

    private static final String[] REMIND_FIELDS = {"profit", "loss", "profitRate", "lossRate"};

    /**
     * getfundremind: fundid, tradeacco; the alert's thresholds (0 when not set) and the fund's day
     * return and value. This server's answer has its code in message ("0000") and no status.
     */
    private Object getRemind(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONObject fund = fund(req.get("fundid"));
            if (fund == null) return StubServer.fail("0101", "没有该基金");
            JSONObject r = remind(user, req.get("fundid"), req.get("tradeacco"));
            int invsttype = fund.getIntValue("invsttype");
            JSONObject result = new JSONObject(true).fluentPut("dayrate", fund.get("netvaluerate"))
                    .fluentPut("fundType", invsttype == 4 || invsttype == 5 ? 2 : 1).fluentPut("netvalue", fund.get("netvalue"));
            for (String k : REMIND_FIELDS) result.put(k, r == null ? 0 : r.getDoubleValue(k));
            return new JSONObject(true).fluentPut("message", "0000").fluentPut("result", result);
        });
    }

    /** setfundremind: fundid, tradeacco, profit, loss, profitRate, lossRate (0 for not set); one at least. */
    private Object setRemind(StubServer.Request req) {
        return withAccount(req, (user, account) -> {
            JSONObject r = new JSONObject(true).fluentPut("userid", user.getString("userid"))
                    .fluentPut("fundid", req.get("fundid")).fluentPut("tradeacco", req.get("tradeacco"));
            boolean any = false;
            for (String k : REMIND_FIELDS) {
                double value;
                try {
                    value = Double.parseDouble(req.get(k));
                } catch (Exception e) {
                    return StubServer.fail("0101", "提醒设置有误");
                }
                r.put(k, value);
                any |= value != 0;
            }
            if (!any) return StubServer.fail("0101", "提醒设置不能为空");
            JSONObject old = remind(user, req.get("fundid"), req.get("tradeacco"));
            if (old != null) store.table("fundReminds").remove(old);
            store.table("fundReminds").add(r);
            return StubServer.ok();
        });
    }

    /** The web pages: a fund's detail pages (id), the help, rules, agreement and share pages. */
    private Object webPage(StubServer.Request req) {
        String name = req.path.substring("/mobile/".length());
        JSONObject fund = fund(req.get("id"));
        String title, body;
        switch (name) {
            case "fund/detail/fund_performance_v2.html":
            case "fund/detail/net-val.html":
                if (fund == null) return null;
                title = fund.getString("fundname");
                LocalDate today = LocalDate.now(ZONE);
                body = "<p>单位净值 " + fund.get("netvalue") + "　累计净值 " + fund.get("cumvalue") + "　日涨幅 "
                        + fund.get("netvaluerate") + "%</p><p>近一月 " + String.format("%.2f%%", rate(fund, tradingDays(today.minusMonths(1), today)))
                        + "　近一年 " + String.format("%.2f%%", rate(fund, tradingDays(today.minusYears(1), today))) + "</p>";
                break;
            case "fund/detail/fund_manager.html":
            case "fund/detail/positions.html":
            case "fund/detail/rate.html":
                if (fund == null) return null;
                title = fund.getString("fundname");
                body = "<p>申购费率 " + fund.get("fee") + "　优惠费率 " + fund.get("netfee") + "　起购金额 "
                        + fund.get("minPurchaseMoney") + "元　最低赎回 " + fund.get("minredamt") + "份</p>";
                break;
            case "fund/detail/share-profits.html":
                title = "我的收益";
                body = "<p>" + String.join("<br>", req.params.keySet()) + "</p>";
                break;
            case "fund/help.html":
            case "fund/profit_rule.html":
                title = "收益及取出规则";
                body = "<p>T日15:00前申购，T+1日确认份额，T+2日起计算收益；赎回T+1日确认，T+3日到账。</p>";
                break;
            case "fund/authorize.html":
            case "wap_agreement/agreement.html":
                title = "基金购买协议";
                body = "<p>投资有风险，购买需谨慎。</p>";
                break;
            case "fund/zhiwang/trade.html":
                title = "优金库";
                body = "<p>交易类型 " + req.get("type") + "</p>";
                break;
            default:
                return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }
}
