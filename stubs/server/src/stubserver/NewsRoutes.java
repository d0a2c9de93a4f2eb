/*
 * Part of the backend stand-in (see StubServer): the member server's device registration, log-on,
 * profile and update check, and the news CMS's channels, article lists and pushed news, with the
 * pictures they name. Tables: users, channels, articles, versions.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
        server.route(INFO + "channellist/", req -> StubServer.ok("result", store.table("channels")));
        server.route(INFO + "infolist/", this::infoList);
        server.route(INFO + "sendnews/", this::sendNews);
        server.route("/pic/", this::picture);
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
        long id = store.nextId();
        JSONObject user = new JSONObject(true);
        user.put("userid", String.valueOf(id));
        user.put("username", "u" + id);
        user.put("userpwd", Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8));
        user.put("sessionid", "s" + store.nextId());
        user.put("nickname", "用户" + id);
        user.put("imei", a[1]);
        user.put("headpic", "");
        user.put("signature", "");
        synchronized (store) {
            store.table("users").add(user);
        }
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
        JSONObject user = a.length < 3 ? null : store.find("users", "userid", a[2]);
        if (user == null || !a[1].equals(user.getString("sessionid"))) {
            return StubServer.fail("0101", "会话已失效");
        }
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
        List<JSONObject> list = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.table("articles")) {
                JSONObject row = (JSONObject) o;
                if (channelId == null || channelId.equals(row.getString("cid"))) list.add(row);
            }
        }
        list.sort((x, y) -> Long.compare(y.getLongValue("sj"), x.getLongValue("sj")));
        return list;
    }

    private static JSONObject item(JSONObject row, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            if (row.containsKey(k)) o.put(k, row.get(k));
        }
        return o;
    }

    /**
     * infolist/{ak}/{sessionid}/{userid}/{size}/{channelid}/{startnum}/{pagesize}: the channel's
     * articles, newest first, from row startnum (1-based), and its headlines.
     */
    private Object infoList(StubServer.Request req) {
        String[] a = args(req, INFO + "infolist/");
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
}
