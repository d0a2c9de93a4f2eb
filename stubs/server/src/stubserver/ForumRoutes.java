/*
 * Part of the backend stand-in (see StubServer): the forum's talk lists, the newest talks and the
 * hot ones (most comments and praise first, with the banner's adverts), publishing and praising a
 * talk, one talk, its comments and commenting, and a user's talks and comments. Writing asks for
 * the session of a user of the users table. Tables: talks, replies (shared with CommRoutes),
 * adverts.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

public class ForumRoutes {

    static final String ARTICLE = "/bbs/article/", REPLY = "/bbs/reply/";

    private final Store store;

    public ForumRoutes(StubServer server) {
        store = server.store;
        server.route(ARTICLE + "newestTalkList/", req -> talks(req, "newestTalkList/",
                Comparator.comparingLong(t -> -t.getLongValue("create_time"))));
        server.route(ARTICLE + "hotTalkList/", req -> talks(req, "hotTalkList/",
                Comparator.comparingLong(t -> -(t.getLongValue("comment_num") + t.getLongValue("up_num"))))
                .fluentPut("advertList", store.table("adverts")));
        server.route(ARTICLE + "releaseTalk/", this::release);
        server.route(ARTICLE + "getOneTalk/", this::oneTalk);
        server.route(ARTICLE + "upTalk/", this::praise);
        server.route(ARTICLE + "myTalkList/", req -> {
            String[] a = NewsRoutes.args(req, ARTICLE + "myTalkList/");
            List<JSONObject> rows = store.rows("talks", "create_time", t -> a[3].equals(t.getString("user_id")));
            return StubServer.ok("article_num", rows.size(), "talkList", page(rows, a[4], a[5]));
        });
        server.route(REPLY + "getOneTalkCommentList/", req -> {
            String[] a = NewsRoutes.args(req, REPLY + "getOneTalkCommentList/");
            List<JSONObject> rows = store.rows("replies", "create_time", r -> a[3].equals(r.getString("article_id")));
            return StubServer.ok("comment_num", rows.size(), "replyList", page(rows, a[4], a[5]));
        });
        server.route(REPLY + "myCommentList/", req -> {
            String[] a = NewsRoutes.args(req, REPLY + "myCommentList/");
            List<JSONObject> rows = store.rows("replies", "create_time", r -> a[3].equals(r.getString("master_id")));
            return StubServer.ok("comment_num", rows.size(), "replyList", page(rows, a[4], a[5]));
        });
        server.route(REPLY + "commentTalk/", this::comment);
    }

    /** count rows from the offset start on. */
    private static List<JSONObject> page(List<JSONObject> rows, String start, String count) {
        return Store.page(rows, Integer.parseInt(start), Integer.parseInt(count));
    }

    /** {ak}/{sessionid}/{userid}/{start_limit}/{end_limit}[/{displaySize}]: end_limit talks from start_limit on, in that order. */
    private JSONObject talks(StubServer.Request req, String name, Comparator<JSONObject> order) {
        String[] a = NewsRoutes.args(req, ARTICLE + name);
        if (a.length < 5) return StubServer.fail("0001", "参数错误");
        List<JSONObject> rows = store.rows("talks", "aid", t -> true);
        rows.sort(order);
        return StubServer.ok("article_num", rows.size(), "talkList", page(rows, a[3], a[4]));
    }

    /** The user whose id and session are the path's segments 2 and 1, or null. */
    private JSONObject user(String[] a) {
        return a.length < 3 ? null : AccountRoutes.sessionUser(store, a[2], a[1]);
    }

    /** releaseTalk/{ak}/{sessionid}/{userid}/{nickName}/{title}/{userPic}/{userSign}/{userName}, the text (XmlBase64) in context. */
    private Object release(StubServer.Request req) {
        String[] a = NewsRoutes.args(req, ARTICLE + "releaseTalk/");
        if (a.length < 8 || user(a) == null) return StubServer.fail("0101", "会话已失效");
        long now = System.currentTimeMillis(), id = store.nextId();
        String text = AccountRoutes.decode(req.get("context"));
        JSONObject talk = new JSONObject(true);
        talk.put("_id", "t" + id);
        talk.put("aid", id);
        talk.put("user_id", a[2]);
        talk.put("nick_name", a[3]);
        talk.put("user_pic", a[5]);
        talk.put("user_sign", a[6]);
        talk.put("title", a[4]);
        talk.put("summary", text);
        talk.put("context", text);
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

    /** getOneTalk/{ak}/{sessionid}/{userid}/{talkid}/: the talk with its text (its summary when it has no other). */
    private Object oneTalk(StubServer.Request req) {
        String[] a = NewsRoutes.args(req, ARTICLE + "getOneTalk/");
        JSONObject talk = a.length < 4 ? null : store.find("talks", "aid", a[3]);
        if (talk == null) return StubServer.fail("0002", "话题不存在");
        JSONObject one = (JSONObject) talk.clone();
        one.put("_id", talk.getLongValue("aid"));
        one.putIfAbsent("context", talk.getString("summary"));
        return StubServer.ok("oneTalk", one);
    }

    /** upTalk/{ak}/{sessionid}/{userid}/{talkid}/: one more praise of the talk. */
    private Object praise(StubServer.Request req) {
        String[] a = NewsRoutes.args(req, ARTICLE + "upTalk/");
        JSONObject talk = a.length < 4 ? null : store.find("talks", "aid", a[3]);
        if (user(a) == null) return StubServer.fail("0101", "会话已失效");
        if (talk == null) return StubServer.fail("0002", "话题不存在");
        synchronized (store) {
            talk.put("up_num", talk.getIntValue("up_num") + 1);
        }
        return StubServer.ok();
    }

    /**
     * commentTalk/{ak}/{sessionid}/{userid}/{nickName}/{userPic}/{userSign}/{userName}/{be_uid}/{be_uname}/{talkid}/{slave_rid},
     * the text (XmlBase64) in context: a comment on the talk (slave_rid -1) or a reply to its comment.
     */
    private Object comment(StubServer.Request req) {
        String[] a = NewsRoutes.args(req, REPLY + "commentTalk/");
        if (a.length < 11 || user(a) == null) return StubServer.fail("0101", "会话已失效");
        JSONObject talk = store.find("talks", "aid", a[9]);
        if (talk == null) return StubServer.fail("0002", "话题不存在");
        JSONObject reply = new JSONObject(true);
        reply.put("_id", store.nextId());
        reply.put("master_id", a[2]);
        reply.put("master_name", a[3]);
        reply.put("master_pic", a[4]);
        reply.put("master_sign", a[5]);
        reply.put("slave_id", Integer.parseInt(a[7]));
        reply.put("slave_name", a[8]);
        reply.put("slave_rid", Integer.parseInt(a[10]));
        reply.put("article_id", talk.getLongValue("aid"));
        reply.put("context", AccountRoutes.decode(req.get("context")));
        reply.put("create_time", System.currentTimeMillis());
        synchronized (store) {
            store.table("replies").add(reply);
            talk.put("comment_num", String.valueOf(talk.getIntValue("comment_num") + 1));
        }
        return StubServer.ok().fluentPut("message", "评论成功");
    }
}
