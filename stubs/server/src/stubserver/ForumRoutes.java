/*
 * Part of the backend stand-in (see StubServer): the forum's talk lists, the newest talks and the
 * hot ones (most comments and praise first), and publishing a talk. Table: talks.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ForumRoutes {

    static final String ARTICLE = "/bbs/article/";

    private final Store store;

    public ForumRoutes(StubServer server) {
        store = server.store;
        server.route(ARTICLE + "newestTalkList/", req -> talks(req, "newestTalkList/",
                Comparator.comparingLong(t -> -t.getLongValue("create_time"))));
        server.route(ARTICLE + "hotTalkList/", req -> talks(req, "hotTalkList/",
                Comparator.comparingLong(t -> -(t.getLongValue("comment_num") + t.getLongValue("up_num")))));
        server.route(ARTICLE + "releaseTalk/", this::release);
    }

    /** {ak}/{sessionid}/{userid}/{start_limit}/{end_limit}[/{displaySize}]: end_limit talks from start_limit on, in that order. */
    private Object talks(StubServer.Request req, String name, Comparator<JSONObject> order) {
        String[] a = NewsRoutes.args(req, ARTICLE + name);
        if (a.length < 5) return StubServer.fail("0001", "参数错误");
        List<JSONObject> rows = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.table("talks")) rows.add((JSONObject) o);
        }
        rows.sort(order);
        int from = Math.min(rows.size(), Integer.parseInt(a[3]));
        int to = Math.min(rows.size(), from + Integer.parseInt(a[4]));
        return StubServer.ok("article_num", rows.size(), "talkList", rows.subList(from, to));
    }

    /** releaseTalk/{ak}/{sessionid}/{userid}/{nickName}/{title}/{userPic}/{userSign}/{userName}, the text (XmlBase64) in context. */
    private Object release(StubServer.Request req) {
        String[] a = NewsRoutes.args(req, ARTICLE + "releaseTalk/");
        JSONObject user = a.length < 8 ? null : store.find("users", "userid", a[2]);
        if (user == null || !a[1].equals(user.getString("sessionid"))) return StubServer.fail("0101", "会话已失效");
        long now = System.currentTimeMillis(), id = store.nextId();
        JSONObject talk = new JSONObject(true);
        talk.put("_id", "t" + id);
        talk.put("aid", id);
        talk.put("user_id", a[2]);
        talk.put("nick_name", a[3]);
        talk.put("user_pic", a[5]);
        talk.put("user_sign", a[6]);
        talk.put("title", a[4]);
        talk.put("summary", AccountRoutes.decode(req.get("context")));
        talk.put("article_src", 0);
        talk.put("create_time", now);
        talk.put("update_time", now);
        talk.put("up_num", 0);
        talk.put("comment_num", "0");
        synchronized (store) {
            store.table("talks").add(talk);
        }
        return StubServer.ok().fluentPut("message", "发布成功");
    }
}
