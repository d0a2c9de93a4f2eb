/*
 * Part of the backend stand-in (see StubServer): the statistics server. Each upload posts a form
 * field "data" holding {"data":[record, ...]}; every record is stored with its kind (the path's
 * last segment: startapp, onlinetime, pvstat, eventstat, logonstat, excepstat). Table: statLogs.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StatRoutes {

    public StatRoutes(StubServer server) {
        server.route("/stat/", req -> {
            String[] kind = req.tail("/stat/");
            String data = req.get("data");
            if (kind.length != 1 || data == null) return StubServer.fail("0001", "参数错误");
            JSONArray records = JSON.parseObject(data).getJSONArray("data");
            synchronized (server.store) {
                for (Object o : records) {
                    JSONObject record = (JSONObject) o;
                    record.put("kind", kind[0]);
                    server.store.table("statLogs").add(record);
                }
            }
            return StubServer.ok("count", records.size());
        });
    }
}
