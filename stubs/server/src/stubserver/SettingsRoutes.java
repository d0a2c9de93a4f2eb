/*
 * Part of the backend stand-in (see StubServer): the settings' services. The users' opinions
 * (table opinions: userid, q, a, contact; sent as feedback, listed as my opinions, an answer "" until
 * the service writes one), the recommended apps
 * (table recommendApps: type, typeName, name, namespace, description, version, rank, producer;
 * answered grouped by type, and to the older settings as one list, moreapp) with their
 * advertisements (table recommendAds: name, picture), and the apps' package files, which are made
 * from the app's row (a zip holding its name and version).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SettingsRoutes {

    static final String COMMON = "/jhss/common/";
    static final String SELF = "http://" + StubServer.HOST + ":" + StubServer.PORT;

    private final Store store;

    public SettingsRoutes(StubServer server) {
        store = server.store;
        server.route(COMMON + "recommend/", req -> StubServer.ok("result", recommended()));
        server.route(COMMON + "moreapp/", req -> {
            JSONArray apps = new JSONArray();
            for (Object o : store.table("recommendApps")) {
                JSONObject app = (JSONObject) o;
                apps.add(addresses(new JSONObject(true).fluentPut("name", app.get("name")).fluentPut("desc", app.get("description"))
                        .fluentPut("namespace", app.get("namespace")).fluentPut("version", app.get("version")), "logo_url", "apk_url"));
            }
            return StubServer.ok("result", apps);
        });
        server.route(COMMON + "recommendAd/", req -> {
            JSONArray ads = new JSONArray();
            for (Object o : store.table("recommendAds")) {
                ads.add(((JSONObject) o).clone().fluentPut("picUrl", SELF + ((JSONObject) o).getString("picture")));
            }
            return StubServer.ok("result", ads);
        });
        server.route("/apk/", this::apk);
        server.route(NewsRoutes.MEMBER + "feedback", this::feedback);
        server.route(NewsRoutes.MEMBER + "myopinions", req -> {
            JSONObject user = AccountRoutes.sessionUser(store, req);
            if (user == null) return StubServer.fail("0101", "会话已失效");
            JSONArray mine = new JSONArray();
            for (Object o : store.table("opinions")) {
                if (user.getString("userid").equals(((JSONObject) o).getString("userid"))) mine.add(o);
            }
            return StubServer.ok("result", mine);
        });
    }

    /** feedback: the session user's opinion (feedtext, contact: Base64), kept unanswered (a ""). */
    private Object feedback(StubServer.Request req) {
        JSONObject user = AccountRoutes.sessionUser(store, req);
        if (user == null) return StubServer.fail("0101", "会话已失效");
        String text = AccountRoutes.decode(req.get("feedtext"));
        if (text.trim().isEmpty()) return StubServer.fail("0101", "请输入建议内容");
        store.table("opinions").add(new JSONObject(true).fluentPut("userid", user.getString("userid"))
                .fluentPut("q", text).fluentPut("a", "").fluentPut("contact", AccountRoutes.decode(req.get("contact"))));
        return StubServer.ok();
    }

    /** The apps by type, each with its icon and package address on this server. */
    private JSONArray recommended() {
        JSONArray types = new JSONArray();
        for (Object o : store.table("recommendApps")) {
            JSONObject app = (JSONObject) ((JSONObject) o).clone();
            JSONObject type = null;
            for (Object t : types) {
                if (((JSONObject) t).getString("type").equals(app.getString("type"))) type = (JSONObject) t;
            }
            if (type == null) {
                type = new JSONObject(true).fluentPut("type", app.getString("type"))
                        .fluentPut("typeName", app.getString("typeName")).fluentPut("list", new JSONArray());
                types.add(type);
            }
            type.getJSONArray("list").add(addresses(app, "iconUrl", "appUrl"));
        }
        return types;
    }

    /** The app's row with its icon's and package's addresses on this server under the given names. */
    private static JSONObject addresses(JSONObject app, String icon, String pkg) {
        return app.fluentPut(icon, SELF + "/pic/" + app.getString("namespace") + ".png")
                .fluentPut(pkg, SELF + "/apk/" + app.getString("namespace") + ".apk");
    }

    /** /apk/{namespace}.apk: the app's package, a zip of its name and version with 64 KB of filling. */
    private Object apk(StubServer.Request req) throws Exception {
        String namespace = req.path.substring("/apk/".length()).replaceFirst("\\.apk$", "");
        JSONObject app = store.find("recommendApps", "namespace", namespace);
        if (app == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("app.properties"));
            zip.write(("name=" + app.getString("name") + "\nversion=" + app.getString("version") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filling = new byte[64 * 1024];
            new Random(namespace.hashCode()).nextBytes(filling);
            zip.write(filling);
        }
        return bytes.toByteArray();
    }
}
