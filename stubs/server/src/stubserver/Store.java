/* Part of the backend stand-in (see StubServer): the in-memory store, seeded from data.json. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class Store {

    /** The seed: one JSON object whose members are the tables of each area. */
    public final JSONObject data;
    private final AtomicLong ids = new AtomicLong(1000);

    private Store(JSONObject data) {
        this.data = data;
    }

    static Store load(File file) throws IOException {
        String text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{}";
        return new Store(JSON.parseObject(text));
    }

    /** The named table, created empty when the seed has none. */
    public synchronized JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    /** The first row of the table whose field equals the value, or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(value).equals(row.getString(field))) return row;
        }
        return null;
    }

    /** The table's rows that pass the test, the greatest key first. */
    public synchronized List<JSONObject> rows(String table, String key, Predicate<JSONObject> test) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : table(table)) {
            if (test.test((JSONObject) o)) list.add((JSONObject) o);
        }
        list.sort((x, y) -> Long.compare(y.getLongValue(key), x.getLongValue(key)));
        return list;
    }

    /** The rows whose key is below fromId; all of them for "0" (the first page). */
    public static List<JSONObject> after(List<JSONObject> rows, String key, String fromId) {
        long from = fromId == null ? 0 : Long.parseLong(fromId);
        rows.removeIf(r -> from > 0 && r.getLongValue(key) >= from);
        return rows;
    }

    /** At most count rows, from the offset start on (the first for a start below 0). */
    public static <T> List<T> page(List<T> rows, int start, int count) {
        List<T> out = new ArrayList<>();
        for (int i = Math.max(start, 0); i < rows.size() && out.size() < count; i++) out.add(rows.get(i));
        return out;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }
}
