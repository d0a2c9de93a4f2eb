/*
 * Part of the backend stand-in (see StubServer): the news CMS's newer article API
 * ({ip}/lorrodor/newsrest/v2/...): an article's detail and counts, posting a comment, related news,
 * praise and favorites; NewsRoutes' old paths are answered here too. Articles are NewsRoutes' table,
 * comments CommRoutes' (which lists them by article or by user, and deletes them); tables favorites,
 * praises.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleRoutes {

    static final String V2 = "/lorrodor/newsrest/v2/";

    private final Store store;

    public ArticleRoutes(StubServer server) {
        store = server.store;
        server.route(V2 + "infodetail", this::detail);
        server.route(V2 + "infonum", req -> counts(req, article(req)));
        server.route(V2 + "publishcomment", this::publish);
        server.route(V2 + "relateinfo", this::related);
        server.route(V2 + "praise", this::praise);
        server.route(V2 + "favorite", this::favorite);
    }

    private JSONObject article(StubServer.Request req) {
        return store.find("articles", "id", req.get("infoid"));
    }

    private List<JSONObject> rows(String table, String field, String value) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.table(table)) {
                JSONObject row = (JSONObject) o;
                if (value != null && value.equals(row.getString(field))) list.add(row);
            }
        }
        return list;
    }

    /** The article's text: its own body, or its summary as one paragraph. */
    private JSONObject content(JSONObject a) {
        JSONObject c = new JSONObject(true);
        c.put("cbt", a.getString("bt"));
        c.put("sj", a.getString("sj"));
        c.put("xgsj", a.getString("xgsj"));
        c.put("lx", a.containsKey("tpl") ? a.getString("tpl") : a.getString("lx"));
        c.put("ly", a.containsKey("ly") ? a.getString("ly") : "本站");
        c.put("yw", a.getString("yw"));
        c.put("jj", a.getString("jj"));
        c.put("zw", a.containsKey("zw") ? a.getString("zw") : "<p>" + a.getString("jj") + "</p>");
        c.put("zn", a.getString("praise"));
        c.put("cn", "0");
        c.put("plnum", String.valueOf(rows("comments", "iid", a.getString("id")).size()));
        c.put("weburl", "http://news.newsapp.example/" + a.getString("id") + ".html");
        c.put("tp", a.containsKey("pics") ? a.getJSONArray("pics") : new JSONArray());
        return c;
    }

    /** infodetail (channelid, infoid): the article as one content item. */
    private Object detail(StubServer.Request req) {
        JSONObject a = article(req);
        if (a == null) return StubServer.fail("0002", "文章不存在");
        JSONArray result = new JSONArray();
        result.add(content(a));
        return StubServer.ok("num", 1, "result", result);
    }

    /** infonum (infoid): praise, step and comment counts. */
    private Object counts(StubServer.Request req, JSONObject a) {
        if (a == null) return StubServer.fail("0002", "文章不存在");
        JSONObject c = content(a);
        JSONArray result = new JSONArray();
        result.add(new JSONObject(true).fluentPut("zn", c.get("zn")).fluentPut("plnum", c.get("plnum")).fluentPut("cn", "0"));
        return StubServer.ok("result", result);
    }

    /** publishcomment (channelid, infoid, bid, iuid, content): a comment, or a reply to comment bid, by the session's user. */
    private Object publish(StubServer.Request req) {
        String content = req.get("content");
        if (article(req) == null) return StubServer.fail("0002", "文章不存在");
        if (content == null || content.trim().isEmpty()) return StubServer.fail("0001", "评论内容为空");
        JSONObject user = store.find("users", "userid", req.get("userid"));
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(store.nextId()));
        c.put("iid", req.get("infoid"));
        c.put("articleId", req.get("infoid"));
        c.put("cid", req.get("channelid"));
        c.put("uid", req.get("userid") == null ? "" : req.get("userid"));
        c.put("uname", user == null ? "手机网友" : user.getString("nickname"));
        c.put("ip", req.ip);
        c.put("content", content);
        c.put("createtime", String.valueOf(System.currentTimeMillis()));
        c.put("praise", "0");
        c.put("bid", req.get("bid"));
        c.put("iuid", req.get("iuid"));
        c.put("source", 0);
        synchronized (store) {
            store.table("comments").add(c);
        }
        return StubServer.ok();
    }

    /** relateinfo (infoid): up to three newest other articles of its channel. */
    private Object related(StubServer.Request req) {
        JSONObject a = article(req);
        if (a == null) return StubServer.fail("0002", "文章不存在");
        List<JSONObject> same = store.rows("articles", "sj", o -> a.getString("cid").equals(o.getString("cid")));
        JSONArray result = new JSONArray();
        for (JSONObject o : same) {
            if (result.size() == 3) break;
            if (o != a) result.add(new JSONObject(true).fluentPut("title", o.getString("bt"))
                    .fluentPut("infoId", o.getString("id")).fluentPut("channelId", o.getString("cid")));
        }
        return StubServer.ok("result", result);
    }

    /** praise (infoid, lx): one more praise of the article, once a user (table praises). */
    private Object praise(StubServer.Request req) {
        JSONObject a = article(req);
        if (a == null) return StubServer.fail("0002", "文章不存在");
        String uid = req.get("userid") == null ? "" : req.get("userid");
        synchronized (store) {
            for (JSONObject p : rows("praises", "iid", a.getString("id"))) {
                if (uid.equals(p.getString("uid"))) return StubServer.fail("0003", "您已赞过");
            }
            store.table("praises").add(new JSONObject(true).fluentPut("uid", uid).fluentPut("iid", a.getString("id")));
            a.put("praise", String.valueOf(a.getIntValue("praise") + 1));
        }
        return StubServer.ok("praiseNum", a.getString("praise"), "stepNum", "0");
    }

    /** favorite (infoid, channelid, flag 1 add / 0 remove): the session user's favorites. */
    private Object favorite(StubServer.Request req) {
        String uid = req.get("userid") == null ? "" : req.get("userid");
        synchronized (store) {
            for (JSONObject f : rows("favorites", "iid", req.get("infoid"))) {
                if (uid.equals(f.getString("uid"))) store.table("favorites").remove(f);
            }
            if ("1".equals(req.get("flag"))) {
                store.table("favorites").add(new JSONObject(true).fluentPut("uid", uid)
                        .fluentPut("iid", req.get("infoid")).fluentPut("cid", req.get("channelid")));
            }
        }
        return StubServer.ok("num", rows("favorites", "uid", uid).size());
    }
}
