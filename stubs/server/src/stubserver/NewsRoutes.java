/*
 * Part of the backend stand-in (see StubServer): the member server's device registration, log-on,
 * profile and update check, and the news CMS's channels, article lists, articles (infodetail) and
 * pushed news, with the pictures they name; the old article paths (detail, counts, praise,
 * comments, favorites, the offline download's lists and articles) answered by ArticleRoutes and
 * CommRoutes, and topics; the old member paths (system pictures, profile changes, feedback and
 * its list) answered by AccountRoutes and SettingsRoutes. Tables: users, channels, articles,
 * versions, topics.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class NewsRoutes {

    static final String MEMBER = "/jhss/member/";
    static final String INFO = "/lorrodor/newsrest/info/";

    private final Store store;

    public NewsRoutes(StubServer server) {
        store = server.store;
        server.route(MEMBER + "doautoregister/", this::register);
        server.route(MEMBER + "dologon/", this::logon);
        server.route(MEMBER + "showmyinfo/", this::myInfo);
        server.route(MEMBER + "doupdate/", this::update);
        server.route(MEMBER + "usericonlist/", req -> server.answer(MEMBER + "systemheadlist", req));
        server.route(MEMBER + "uploaduserpic/", req -> profile(server, params(req, MEMBER + "uploaduserpic/")));
        server.route(MEMBER + "dofeedback/", req -> server.answer(MEMBER + "feedback", params(req, MEMBER + "dofeedback/")));
        server.route(MEMBER + "showfeedbacklist/", req -> server.answer(MEMBER + "myopinions", params(req, MEMBER + "showfeedbacklist/")));
        server.route(INFO + "downinfolist/", this::infoList);
        old(server, "downinfodetailhtml", ArticleRoutes.V2 + "infodetail", "size", "channelid", "infoid");
        server.route(INFO + "channellist/", req -> StubServer.ok("result", store.table("channels")));
        server.route(INFO + "infolist/", this::infoList);
        server.route(INFO + "infodetail/", this::infoDetail);
        server.route(INFO + "sendnews/", this::sendNews);
        server.route("/pic/", this::picture);
        old(server, "infodetailhtml", ArticleRoutes.V2 + "infodetail", "size", "channelid", "infoid");
        old(server, "infonum", ArticleRoutes.V2 + "infonum", "size", "channelid", "infoid");
        old(server, "infopj", ArticleRoutes.V2 + "praise", "channelid", "infoid", "lx");
        old(server, "replay", ArticleRoutes.V2 + "publishcomment", "channelid", "infoid", "content");
        server.route(INFO + "replaylist/", req -> comments((JSONObject) server.answer(ArticleRoutes.V2 + "commentlist",
                params(req, INFO + "replaylist/", "channelid", "infoid", "startnum", "pagesize"))));
        server.route(INFO + "favorites/", req -> {
            params(req, INFO + "favorites/", "infoid").params.put("flag", "1");
            return server.answer(ArticleRoutes.V2 + "favorite", req);
        });
        server.route(INFO + "topiclist/", this::topicList);
        server.route(INFO + "topiclistgl/", this::topicArticles);
    }

    /** An old path, {ak}/{sessionid}/{userid} and the keys as segments, answered by the newer API's route. */
    private static void old(StubServer server, String name, String route, String... keys) {
        server.route(INFO + name + "/", req -> server.answer(route, params(req, INFO + name + "/", keys)));
    }

    /** Puts the path's segments into the request's params, as ak, sessionid, userid and the keys. */
    static StubServer.Request params(StubServer.Request req, String prefix, String... keys) {
        String[] a = args(req, prefix);
        for (int i = 0; i < a.length && i < keys.length + 3; i++) {
            req.params.put(i < 3 ? new String[] {"ak", "sessionid", "userid"}[i] : keys[i - 3], a[i]);
        }
        return req;
    }

    /** The old comment list: each comment with its time as text. */
    private static Object comments(JSONObject page) {
        JSONArray result = new JSONArray();
        for (Object o : page.getJSONArray("result")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.getLongValue("createtime"))));
            c.putIfAbsent("ip", "");
            result.add(c);
        }
        return StubServer.ok("result", result);
    }

    /**
     * topiclist/{ak}/{sessionid}/{userid}/{size}/{topicid}: the topic's brief and picture, and its
     * sections, each a title row (type 1) and its articles (type 2).
     */
    private Object topicList(StubServer.Request req) {
        String[] a = args(req, INFO + "topiclist/");
        JSONObject topic = a.length < 5 ? null : store.find("topics", "id", a[4]);
        if (topic == null) return StubServer.fail("0002", "专题不存在");
        JSONArray result = new JSONArray();
        for (Object s : topic.getJSONArray("sections")) {
            JSONObject section = (JSONObject) s;
            result.add(new JSONObject(true).fluentPut("type", "1").fluentPut("name", section.getString("name")));
            for (Object id : section.getJSONArray("ids")) {
                JSONObject row = store.find("articles", "id", id);
                result.add(item(row, "id", "bt", "sj", "xgsj").fluentPut("cid", row.getString("cid")).fluentPut("type", "2"));
            }
        }
        return StubServer.ok("name", topic.getString("name"), "brief", topic.getString("brief"),
                "pic", topic.getString("pic"), "result", result);
    }

    /** topiclistgl/{ak}/{sessionid}/{userid}/{size}/{topicid}/{startnum}/{pagesize}: a page of the topic's articles. */
    private Object topicArticles(StubServer.Request req) {
        String[] a = args(req, INFO + "topiclistgl/");
        JSONObject topic = a.length < 7 ? null : store.find("topics", "id", a[4]);
        if (topic == null) return StubServer.fail("0002", "专题不存在");
        JSONArray result = new JSONArray();
        for (Object id : Store.page(topic.getJSONArray("ids"), Math.max(1, Integer.parseInt(a[5])) - 1, Integer.parseInt(a[6]))) {
            JSONObject row = store.find("articles", "id", id);
            result.add(item(row, "id", "cid", "lx", "bt", "jj", "tp", "sj", "xgsj"));
        }
        return StubServer.ok("name", topic.getString("name"), "result", result);
    }

    /** The path's segments after the prefix, percent-decoded. */
    static String[] args(StubServer.Request req, String prefix) {
        String[] parts = req.path.substring(prefix.length()).split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        return parts;
    }

    /** doautoregister/{ak}/{imei}/{ua}/{size}/{os}/{network}/{operators}: a new user for the device. */
    private Object register(StubServer.Request req) {
        String[] a = args(req, MEMBER + "doautoregister/");
        if (a.length < 2) return StubServer.fail("0001", "参数错误");
        JSONObject user = AccountRoutes.newUser(store, null,
                Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8), null);
        user.put("sessionid", "s" + store.nextId());
        user.put("imei", a[1]);
        JSONObject reply = StubServer.ok();
        reply.putAll(user);
        reply.remove("imei");
        return reply;
    }

    /** dologon/{ak}/{username}/{userpwd}: the session of a known user and password (a new one when it has none). */
    private Object logon(StubServer.Request req) {
        String[] a = args(req, MEMBER + "dologon/");
        JSONObject user = a.length < 3 ? null : store.find("users", "username", a[1]);
        if (user == null || !a[2].equals(user.getString("userpwd"))) {
            return StubServer.fail("0006", "用户名或密码错误");
        }
        String session = user.getString("sessionid");
        if (session == null || session.isEmpty()) {
            session = "s" + store.nextId();
            user.put("sessionid", session);
        }
        return StubServer.ok("sessionid", session, "userid", user.getString("userid"));
    }

    /** showmyinfo/{ak}/{sid}/{userid}: the user's profile, for the session the user holds. */
    private Object myInfo(StubServer.Request req) {
        String[] a = args(req, MEMBER + "showmyinfo/");
        JSONObject user = a.length < 3 ? null : AccountRoutes.sessionUser(store, a[2], a[1]);
        if (user == null) return StubServer.fail("0101", "会话已失效");
        JSONObject reply = StubServer.ok();
        for (String k : new String[] {"userid", "username", "nickname", "headpic", "signature"}) {
            reply.put(k, user.getString(k));
        }
        return reply;
    }

    /** doupdate/{ak}: the newer release offered to this build (versions table by ak), or "0000". */
    private Object update(StubServer.Request req) {
        String[] a = args(req, MEMBER + "doupdate/");
        JSONObject v = a.length < 1 ? null : store.find("versions", "ak", a[0]);
        if (v == null) return StubServer.fail("0000", "已是最新版本");
        return StubServer.fail(v.getString("status"), v.getString("message")).fluentPut("url", v.getString("url"));
    }

    private List<JSONObject> articles(String channelId) {
        return store.rows("articles", "sj", row -> channelId == null || channelId.equals(row.getString("cid")));
    }

    private static JSONObject item(JSONObject row, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            if (row.containsKey(k)) o.put(k, row.get(k));
        }
        return o;
    }

    /**
     * infolist (and the offline download's downinfolist)/{ak}/{sessionid}/{userid}/{size}/{channelid}/{startnum}/{pagesize}: the channel's
     * articles, newest first, from row startnum (1-based), and its headlines.
     */
    private Object infoList(StubServer.Request req) {
        String[] a = args(req, req.path.substring(0, req.path.indexOf('/', INFO.length()) + 1));
        if (a.length < 7) return StubServer.fail("0001", "参数错误");
        List<JSONObject> all = articles(a[4]);
        int start = Math.max(1, Integer.parseInt(a[5]));
        int size = Integer.parseInt(a[6]);
        JSONArray result = new JSONArray();
        JSONArray heads = new JSONArray();
        for (int i = start - 1; i < all.size() && (size < 0 || result.size() < size); i++) {
            result.add(item(all.get(i), "id", "bt", "jj", "sj", "lx", "tp", "tt", "xgsj", "praise", "topicid", "wzlx"));
        }
        for (JSONObject row : all) {
            if ("1".equals(row.getString("tt"))) {
                heads.add(item(row, "id", "bt", "wzlx", "topicid", "xgsj").fluentPut("tp", row.getString("tpic")));
            }
        }
        return StubServer.ok("num", all.size(), "result", result, "list", heads);
    }

    /**
     * infodetail/{ak}/{sessionid}/{userid}/{size}/{channelid}/{infoid}/{startnum}/{pagesize}: the
     * article, its summary as its one paragraph.
     */
    private Object infoDetail(StubServer.Request req) {
        String[] a = args(req, INFO + "infodetail/");
        JSONObject row = a.length < 6 ? null : store.find("articles", "id", a[5]);
        if (row == null) return StubServer.fail("0002", "文章不存在");
        JSONObject detail = item(row, "lx", "sj").fluentPut("cbt", row.getString("bt")).fluentPut("ly", "本站")
                .fluentPut("yw", "").fluentPut("zn", row.getString("praise")).fluentPut("cn", "0");
        JSONArray zw = new JSONArray();
        zw.add(new JSONObject(true).fluentPut("type", "t").fluentPut("url", row.getString("jj")));
        detail.put("zw", zw);
        JSONArray result = new JSONArray();
        result.add(detail);
        return StubServer.ok("num", 1, "result", result);
    }

    /** sendnews/{ak}/{sessionid}/{userid}/{time}: the pushed articles changed after time, and now. */
    private Object sendNews(StubServer.Request req) {
        String[] a = args(req, INFO + "sendnews/");
        long since = a.length < 4 ? 0 : Long.parseLong(a[3]);
        JSONArray result = new JSONArray();
        for (JSONObject row : articles(null)) {
            if (row.getBooleanValue("push") && row.getLongValue("xgsj") > since) {
                result.add(item(row, "id", "cid", "bt", "tp", "lx", "jj", "xgsj", "sj", "tt"));
            }
        }
        return StubServer.ok("time", System.currentTimeMillis(), "result", result);
    }

    /** /pic/{name}.png: a picture in a colour taken from its name. */
    private Object picture(StubServer.Request req) throws Exception {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (req.path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * uploaduserpic/{ak}/{sessionid} (userid in the query): the form's nickname, signature and
     * system picture "syspic" change the profile (updateuserinfo), a file "pic" becomes the user's
     * picture (uploadavatar); the user's picture after the change.
     */
    private Object profile(StubServer server, StubServer.Request req) throws Exception {
        JSONObject changed = (JSONObject) server.answer(MEMBER + "updateuserinfo", req);
        if (req.files.get("pic") != null && "0000".equals(changed.getString("status"))) {
            changed = (JSONObject) server.answer(MEMBER + "uploadavatar", req);
        }
        JSONObject user = AccountRoutes.sessionUser(store, req);
        return user == null ? changed : changed.fluentPut("headpic", user.getString("headpic"));
    }
}
