/*
 * Part of the backend stand-in (see StubServer): the member server's accounts. It keeps the users
 * (table users, shared with NewsRoutes: userid, username, userpwd, sessionid, phone, nickname,
 * headpic, signature, email, binds [{type, openid, thirdNickname}], fundAccount), the SMS codes it
 * "sends" (table smsCodes: phone, type, code, checked; no message leaves, a test reads the code
 * there) and answers log in, user info, register, the codes, password reset, third-party log in
 * and binding (the fund-buy check that ends a log in is FundRoutes' buyfundinfo). The settings'
 * changes too: nickname, signature and head picture (system ones, table systemHeads; or uploaded,
 * kept in memory), unbinding, binding or changing the phone, the login password, and the fund
 * account's trade password (fundAccount: realName, idno, tradePwd): changed, or reset after an
 * identity check and an SMS code of type 10.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

public class AccountRoutes {

    private static final String MEMBER = NewsRoutes.MEMBER;

    private final Store store;
    private final Random random = new Random();

    public AccountRoutes(StubServer server) {
        store = server.store;
        server.route(MEMBER + "login", this::login);
        server.route(MEMBER + "userinfo", this::userInfo);
        server.route(MEMBER + "checkusername", req -> user(req.get("username")) != null
                ? StubServer.fail("0003", "用户名已存在") : StubServer.ok());
        server.route(MEMBER + "register", this::register);
        server.route(MEMBER + "sendverifycode", this::sendCode);
        server.route(MEMBER + "checkverifycode", this::checkCode);
        server.route(MEMBER + "resetpassword", this::resetPassword);
        server.route(MEMBER + "thirdlogin", this::thirdLogin);
        server.route(MEMBER + "thirdloginbind", this::thirdLoginBind);
        server.route(MEMBER + "bindthird", this::bindThird);
        server.route(MEMBER + "updatenickname", req -> profileChange(req, "nickname", null, null));
        server.route(MEMBER + "updateuserinfo", req -> profileChange(req, "nickname", "signature", "syspic"));
        server.route(MEMBER + "systemheadlist", this::systemHeads);
        server.route(MEMBER + "uploadavatar", this::uploadAvatar);
        server.route("/avatar/", req -> avatars.get(req.path.substring("/avatar/".length())));
        server.route(MEMBER + "unbind", this::unbind);
        server.route(MEMBER + "bindphone", req -> bindPhone(req, req.get("phone"), null));
        server.route(MEMBER + "changephone", req -> bindPhone(req, req.get("newphone"), req.get("oldphone")));
        server.route(MEMBER + "alterpassword", req -> session(req, user -> {
            if (!String.valueOf(user.getString("userpwd")).equals(req.get("oldpwd"))) return StubServer.fail("0006", "原密码错误");
            user.put("userpwd", req.get("pwd"));
            return StubServer.ok();
        }));
        server.route("/fund/modifytradepassword", this::modifyTradePassword);
        server.route("/fund/retrievepassword", this::checkIdentity);
        server.route("/fund/resettradepwd", this::resetTradePassword);
    }

    /** The uploaded head pictures, by the address part after /avatar/. */
    private final java.util.Map<String, byte[]> avatars = new java.util.concurrent.ConcurrentHashMap<>();

    /** Runs the action for the session's user, or answers that the session is gone. */
    private Object session(StubServer.Request req, java.util.function.Function<JSONObject, Object> action) {
        JSONObject user = sessionUser(store, req);
        return user == null ? StubServer.fail("0101", "会话已失效") : action.apply(user);
    }

    /** updatenickname, updateuserinfo: the session user's nickname, signature and system head picture. */
    private Object profileChange(StubServer.Request req, String nickname, String signature, String syspic) {
        return session(req, user -> {
            if (req.get(nickname) != null) user.put("nickname", req.get(nickname));
            if (signature != null && req.get(signature) != null) user.put("signature", req.get(signature));
            if (syspic != null && req.get(syspic) != null && !req.get(syspic).isEmpty()) user.put("headpic", req.get(syspic));
            return StubServer.ok();
        });
    }

    /** systemheadlist: the system's head pictures (table systemHeads), as addresses on this server. */
    private Object systemHeads(StubServer.Request req) {
        JSONArray result = new JSONArray();
        for (Object o : store.table("systemHeads")) {
            result.add(new JSONObject().fluentPut("url", SettingsRoutes.SELF + ((JSONObject) o).getString("picture")));
        }
        return StubServer.ok("result", result);
    }

    /** uploadavatar: the picture "pic" becomes the session user's head picture, served from /avatar/. */
    private Object uploadAvatar(StubServer.Request req) {
        return session(req, user -> {
            byte[] pic = req.files.get("pic");
            if (pic == null) return StubServer.fail("0101", "没有图片");
            String key = user.getString("userid") + "-" + store.nextId();
            avatars.put(key, pic);
            user.put("headpic", SettingsRoutes.SELF + "/avatar/" + key);
            return StubServer.ok("headpic", user.getString("headpic"));
        });
    }

    /** unbind: removes the session user's binding of that openid (for the phone, the phone too). */
    private Object unbind(StubServer.Request req) {
        return session(req, user -> {
            for (Object b : binds(user)) {
                JSONObject bind = (JSONObject) b;
                if (bind.getString("openid").equals(req.get("openid"))) {
                    binds(user).remove(bind);
                    if (service(bind.getString("type")).equals("phone")) user.remove("phone");
                    return StubServer.ok();
                }
            }
            return StubServer.fail("0101", "没有该绑定");
        });
    }

    /** bindphone (phone) and changephone (newphone, oldphone): after the new phone's code of type 3 was checked. */
    private Object bindPhone(StubServer.Request req, String phone, String oldPhone) {
        return session(req, user -> {
            JSONObject row = code(phone, "3");
            if (row == null || !row.getBooleanValue("checked")) return StubServer.fail("0101", "请先验证手机号");
            if (user(phone) != null) return StubServer.fail("0003", "该手机号已注册");
            if (oldPhone != null && !oldPhone.equals(user.getString("phone"))) return StubServer.fail("0101", "原手机号不符");
            store.table("smsCodes").remove(row);
            binds(user).removeIf(b -> service(((JSONObject) b).getString("type")).equals("phone"));
            binds(user).add(new JSONObject(true).fluentPut("type", 4).fluentPut("openid", phone));
            user.put("phone", phone);
            return StubServer.ok();
        });
    }

    /** The session user's fund account (realName, idno, tradePwd), or null. */
    private static JSONObject fundAccount(JSONObject user) {
        return user.getJSONObject("fundAccount");
    }

    /** modifytradepassword (fund server): oldpwd must be the trade password; newpwd becomes it. */
    private Object modifyTradePassword(StubServer.Request req) {
        return session(req, user -> {
            JSONObject account = fundAccount(user);
            if (account == null) return StubServer.fail("0101", "您还没有开通基金账户");
            if (!String.valueOf(account.getString("tradePwd")).equals(req.get("oldpwd"))) {
                return StubServer.fail("0006", "原交易密码错误");
            }
            account.put("tradePwd", req.get("newpwd"));
            return StubServer.ok();
        });
    }

    /** retrievepassword (fund server): the account holder's name (username) and identity number (idno). */
    private Object checkIdentity(StubServer.Request req) {
        return session(req, user -> {
            JSONObject account = fundAccount(user);
            if (account == null || !String.valueOf(account.getString("realName")).equals(req.get("username"))
                    || !String.valueOf(account.getString("idno")).equalsIgnoreCase(req.get("idno"))) {
                return StubServer.fail("0101", "您输入的身份信息有误");
            }
            return StubServer.ok();
        });
    }

    /** resettradepwd (fund server): pwd becomes the trade password once the phone's code of type 10 was checked. */
    private Object resetTradePassword(StubServer.Request req) {
        return session(req, user -> {
            JSONObject row = code(req.get("phone"), "10");
            if (row == null || !row.getBooleanValue("checked") || !row.getString("code").equals(req.get("vertifyCode"))
                    || fundAccount(user) == null) {
                return StubServer.fail("0101", "请先验证手机号");
            }
            store.table("smsCodes").remove(row);
            fundAccount(user).put("tradePwd", req.get("pwd"));
            return StubServer.ok();
        });
    }

    /** The user of that user name, or else of that phone. */
    private JSONObject user(String name) {
        if (name == null || name.isEmpty()) return null;
        JSONObject user = store.find("users", "username", name);
        return user != null ? user : store.find("users", "phone", name);
    }

    /** The user whose session the request carries, or null. */
    static JSONObject sessionUser(Store store, StubServer.Request req) {
        return sessionUser(store, req.get("userid"), req.get("sessionid"));
    }

    /** The user of that id while he holds that session, or null. */
    static JSONObject sessionUser(Store store, String userId, String session) {
        JSONObject user = store.find("users", "userid", userId);
        return user != null && session != null && session.equals(user.getString("sessionid")) ? user : null;
    }

    /** A new user: the name (else "u" and his id), the password, and the nickname (else "用户" and his id). */
    static JSONObject newUser(Store store, String username, String password, String nickname) {
        long id = store.nextId();
        JSONObject user = new JSONObject(true);
        user.put("userid", String.valueOf(id));
        user.put("username", username != null ? username : "u" + id);
        user.put("userpwd", password);
        user.put("nickname", nickname != null && !nickname.isEmpty() ? nickname : "用户" + id);
        user.put("headpic", "");
        user.put("signature", "");
        synchronized (store) {
            store.table("users").add(user);
        }
        return user;
    }

    /** The user's third-party and phone bindings (created empty). */
    private static JSONArray binds(JSONObject user) {
        if (user.getJSONArray("binds") == null) user.put("binds", new JSONArray());
        return user.getJSONArray("binds");
    }

    /** The envelope with the user's profile and session (a new one when he has none). */
    private JSONObject profile(JSONObject user) {
        if (user.getString("sessionid") == null || user.getString("sessionid").isEmpty()) {
            user.put("sessionid", "s" + store.nextId());
        }
        JSONObject reply = StubServer.ok();
        for (String k : new String[] {"userid", "sessionid", "username", "nickname", "phone", "headpic", "signature"}) {
            reply.put(k, user.getString(k));
        }
        return reply;
    }

    /** login: username (or phone), userpwd. */
    private Object login(StubServer.Request req) {
        JSONObject user = user(req.get("username"));
        if (user == null || !user.getString("userpwd").equals(req.get("userpwd"))) {
            return StubServer.fail("0006", "用户名或密码错误");
        }
        return profile(user);
    }

    /** userinfo: the profile and the bindings of the session's user. */
    private Object userInfo(StubServer.Request req) {
        return session(req, user -> profile(user).fluentPut("bindArray", binds(user)));
    }

    /** The code row of the phone and type, or null. */
    private JSONObject code(String phone, String type) {
        synchronized (store) {
            for (Object o : store.table("smsCodes")) {
                JSONObject row = (JSONObject) o;
                if (row.getString("phone").equals(phone) && row.getString("type").equals(type)) return row;
            }
        }
        return null;
    }

    /** sendverifycode: phone, type (1 register and 3 bind want a new phone, the others a known one). */
    private Object sendCode(StubServer.Request req) {
        String phone = req.get("phone"), type = req.get("type");
        if (phone == null || type == null) return StubServer.fail("0101", "参数错误");
        boolean known = store.find("users", "phone", phone) != null;
        if (known && ("1".equals(type) || "3".equals(type))) return StubServer.fail("0003", "该手机号已注册");
        if (!known && !("1".equals(type) || "3".equals(type))) return StubServer.fail("0101", "该手机号未注册");
        JSONObject row = code(phone, type);
        if (row == null) {
            row = new JSONObject(true);
            synchronized (store) {
                store.table("smsCodes").add(row);
            }
        }
        row.put("phone", phone);
        row.put("type", type);
        row.put("code", String.format("%06d", random.nextInt(1000000)));
        row.put("checked", false);
        return StubServer.ok();
    }

    /** checkverifycode: phone, type, verifycode. */
    private Object checkCode(StubServer.Request req) {
        JSONObject row = code(req.get("phone"), req.get("type"));
        if (row == null || !row.getString("code").equals(req.get("verifycode"))) {
            return StubServer.fail("0101", "验证码错误");
        }
        row.put("checked", true);
        return StubServer.ok();
    }

    /** register: phone, userpwd, verifyCode (a phone account); or username, pwd, nickname, email. */
    private Object register(StubServer.Request req) {
        String phone = req.get("phone");
        if (phone != null) {
            JSONObject row = code(phone, "1");
            if (row == null || !row.getString("code").equals(req.get("verifyCode"))) {
                return StubServer.fail("0101", "验证码错误");
            }
            if (user(phone) != null) return StubServer.fail("0003", "该手机号已注册");
            store.table("smsCodes").remove(row);
            JSONObject user = newUser(store, phone, req.get("userpwd"), null);
            user.put("phone", phone);
            binds(user).add(new JSONObject().fluentPut("type", 4).fluentPut("openid", phone));
            return profile(user);
        }
        if (user(req.get("username")) != null) return StubServer.fail("0003", "用户名已存在");
        newUser(store, req.get("username"), req.get("pwd"), req.get("nickname")).put("email", req.get("email"));
        return StubServer.ok();
    }

    /** resetpassword: password, phone (after its code of type 2 was checked); or the session's pwd, oldpwd, email. */
    private Object resetPassword(StubServer.Request req) {
        String phone = req.get("phone");
        if (phone != null) {
            JSONObject row = code(phone, "2");
            JSONObject user = user(phone);
            if (row == null || !row.getBooleanValue("checked") || user == null) {
                return StubServer.fail("0101", "请先验证手机号");
            }
            store.table("smsCodes").remove(row);
            user.put("userpwd", req.get("password"));
            return profile(user);
        }
        return session(req, user -> {
            if (!user.getString("userpwd").equals(req.get("oldpwd"))) return StubServer.fail("0006", "原密码错误");
            user.put("userpwd", req.get("pwd"));
            user.put("email", req.get("email"));
            return profile(user);
        });
    }

    /** The service a binding type names: QQ (2, 5), Weibo (3, 6), WeChat (7 to 10) or the phone (1, 4). */
    private static String service(String type) {
        switch (type == null ? "" : type) {
            case "2": case "5": return "qq";
            case "3": case "6": return "weibo";
            case "1": case "4": return "phone";
            default: return "wechat";
        }
    }

    /** The binding of that service's account, with its user, or null. */
    private JSONObject[] binding(String type, String openid) {
        synchronized (store) {
            for (Object u : store.table("users")) {
                for (Object b : binds((JSONObject) u)) {
                    JSONObject bind = (JSONObject) b;
                    if (bind.getString("openid").equals(openid) && service(bind.getString("type")).equals(service(type))) {
                        return new JSONObject[] {(JSONObject) u, bind};
                    }
                }
            }
        }
        return null;
    }

    private JSONObject thirdProfile(JSONObject user) {
        return profile(user).fluentPut("password", user.getString("userpwd"));
    }

    /** thirdlogin: openid, type; "1010" when no user has bound that account. */
    private Object thirdLogin(StubServer.Request req) {
        JSONObject[] found = binding(req.get("type"), req.get("openid"));
        return found == null ? StubServer.fail("1010", "该账号尚未绑定") : thirdProfile(found[0]);
    }

    static String decode(String text) {
        return text == null ? "" : new String(Base64.getUrlDecoder().decode(text.replaceFirst("^~", "")), StandardCharsets.UTF_8);
    }

    /** thirdloginbind: a new user for a third-party account (openid, type, token, base64 nickname and thirdNickname, headpic). */
    private Object thirdLoginBind(StubServer.Request req) {
        String type = req.get("type"), openid = req.get("openid");
        if (openid == null || type == null) return StubServer.fail("0101", "参数错误");
        if (binding(type, openid) != null) return StubServer.fail("0001", "该账号已经被绑定");
        JSONObject user = newUser(store, null, Long.toHexString(random.nextLong()).substring(0, 8), decode(req.get("nickname")));
        user.put("headpic", req.get("headpic"));
        binds(user).add(new JSONObject(true).fluentPut("type", Integer.valueOf(type))
                .fluentPut("openid", openid).fluentPut("thirdNickname", decode(req.get("thirdNickname"))));
        return thirdProfile(user);
    }

    /** bindthird: binds a third-party account (openid, type, thirdNickname) to the session's user. */
    private Object bindThird(StubServer.Request req) {
        return session(req, user -> {
            String type = req.get("type");
            if (binding(type, req.get("openid")) != null) return StubServer.fail("0001", "该账号已经被绑定");
            for (Object b : binds(user)) {
                if (service(((JSONObject) b).getString("type")).equals(service(type))) {
                    return StubServer.fail("0101", "已绑定该类型的其他账号");
                }
            }
            binds(user).add(new JSONObject(true).fluentPut("type", Integer.valueOf(type))
                    .fluentPut("openid", req.get("openid")).fluentPut("thirdNickname", req.get("thirdNickname")));
            return StubServer.ok();
        });
    }
}
