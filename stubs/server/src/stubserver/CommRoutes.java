/*
 * Part of the backend stand-in (see StubServer): the communication centre's lists of one user —
 * system messages and fund alarms (member and fund servers), forum messages, talks and replies
 * (forum), news comments and news mentioning the user (news CMS) — each with its delete. A request
 * carries the session (userid, sessionid) of a user of the users table. Tables: systemMessages,
 * fundAlarms, messages, talks, replies, comments, newsAtMe.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CommRoutes {

    static final String MEMBER = "/jhss/member/", FUND = "/fund/", BBS = "/bbs/v2/", NEWS = "/lorrodor/newsrest/v2/";

    private final Store store;

    public CommRoutes(StubServer server) {
        store = server.store;
        byId(server, MEMBER + "systemmessagelist", "systemMessages", "userId");
        byId(server, FUND + "fundalarmlist", "fundAlarms", "userId");
        deletes(server, MEMBER + "deletesystemmessage", "systemMessages", "userId", "id", "id");
        deletes(server, FUND + "deletefundalarm", "fundAlarms", "userId", "id", "id");
        deletes(server, BBS + "deletetalk", "talks", "user_id", "aid", "talkid");
        deletes(server, BBS + "deletereply", "replies", "master_id", "_id", "replyid");
        deletes(server, NEWS + "deletecomment", "comments", "uid", "id", "replayid");
        server.route(BBS + "messagelist", req -> session(req, uid -> {
            List<JSONObject> rows = store.rows("messages", "id", r -> r.getJSONArray("toUids").contains(Integer.valueOf(uid))
                    && (req.get("type") == null || req.get("type").equals(r.getString("type"))));
            return StubServer.ok("result", Store.page(Store.after(rows, "id", req.get("fromId")), 0, req.getInt("count", 20)));
        }));
        server.route(BBS + "usertalklist", req -> session(req, uid -> {
            List<JSONObject> rows = store.rows("talks", "aid", r -> req.get("query_uid").equals(r.getString("user_id")));
            return StubServer.ok("article_num", rows.size(),
                    "talkList", Store.page(Store.after(rows, "aid", req.get("fromSeqId")), 0, req.getInt("count", 20)));
        }));
        server.route(BBS + "myreplylist", req -> session(req, uid -> {
            List<JSONObject> rows = store.rows("replies", "create_time", r -> req.get("query_uid").equals(r.getString("master_id")));
            return StubServer.ok("comment_num", rows.size(),
                    "replyList", Store.page(rows, req.getInt("start_limit", 0), req.getInt("end_limit", 20)));
        }));
        server.route(NEWS + "commentlist", req -> StubServer.ok("result",
                Store.page(store.rows("comments", "createtime", r -> req.get("infoid") != null ? req.get("infoid").equals(r.getString("iid"))
                        : r.getString("uid").equals(req.get("uid"))),
                        Math.max(1, req.getInt("startnum", 1)) - 1, req.getInt("pagesize", 20))));
        server.route(NEWS + "newsatme", req -> session(req, uid -> StubServer.ok("result",
                Store.page(store.rows("newsAtMe", "createtime", r -> uid.equals(r.getString("toUid"))),
                        Math.max(1, req.getInt("startnum", 1)) - 1, req.getInt("pagesize", 10)))));
    }

    interface UserRoute {
        Object handle(String uid) throws Exception;
    }

    /** Answers for the user whose session the request carries, else "0101". */
    private Object session(StubServer.Request req, UserRoute route) throws Exception {
        if (AccountRoutes.sessionUser(store, req) == null) return StubServer.fail("0101", "会话已失效");
        return route.handle(req.get("userid"));
    }

    /** The user's rows newest first, a page of count after the id fromId ("0": the first page). */
    private void byId(StubServer server, String path, String table, String owner) {
        server.route(path, req -> session(req, uid -> StubServer.ok("result",
                Store.page(Store.after(store.rows(table, "id", r -> uid.equals(r.getString(owner))), "id", req.get("fromId")),
                        0, req.getInt("count", 20)))));
    }

    /** Deletes the user's row whose key is the request's param. */
    private void deletes(StubServer server, String path, String table, String owner, String key, String param) {
        server.route(path, req -> session(req, uid -> {
            synchronized (store) {
                JSONArray rows = store.table(table);
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    if (uid.equals(r.getString(owner)) && r.getString(key).equals(req.get(param))) {
                        rows.remove(i);
                        return StubServer.ok().fluentPut("message", "删除成功");
                    }
                }
            }
            return StubServer.fail("0002", "内容不存在");
        }));
    }
}
