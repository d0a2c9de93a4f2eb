package jhss.lorrodor.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrara.lorrodor.common.pojo.LoginMall;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jhss.lorrodor.finance.database.UserDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

/**
 * Tests' steps through the screens: typing, reading a text, a list's rows, waiting for a screen's
 * load; the stand-in's store: its rows, a logged-in user.
 */
public class Screens {

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The SMS code the stand-in "sent" to the phone (its row is added before the code is written in). */
    public static String smsCode(StubServer server, String phone) {
        Await.until(() -> server.store.find("smsCodes", "phone", phone) != null
                && server.store.find("smsCodes", "phone", phone).getString("code") != null);
        return server.store.find("smsCodes", "phone", phone).getString("code");
    }

    /** A user of the stand-in (userid, username, password), logged in as a login leaves him; his store row. */
    public static JSONObject loggedIn(String userId, String username, String password) {
        return loggedIn(new JSONObject().fluentPut("userid", userId).fluentPut("username", username)
                .fluentPut("userpwd", password).fluentPut("sessionid", "s" + userId), password);
    }

    /** The user's row added to the stand-in's store, and he logged in with it as a login leaves him; his row. */
    public static JSONObject loggedIn(JSONObject user, String password) {
        StubServer server = OldChainSupport.server();
        synchronized (server.store) {
            server.store.table("users").add(user);
        }
        LoginMall mall = new LoginMall();
        mall.userid = user.getString("userid");
        mall.sessionid = user.getString("sessionid");
        mall.phone = user.getString("phone");
        mall.nickname = user.getString("nickname");
        UserDataManager.saveLogin(mall, user.getString("username"), password, true);
        return user;
    }

    /** Adds a row to a table of the stand-in's store; the row. */
    public static JSONObject add(String table, Object... keyValues) {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        StubServer server = OldChainSupport.server();
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
        return row;
    }

    /** How many rows of the table of the stand-in's store have the value in the field. */
    public static long stored(String table, String field, String value) {
        StubServer server = OldChainSupport.server();
        synchronized (server.store) {
            return server.store.table(table).stream().filter(r -> value.equals(((JSONObject) r).getString(field))).count();
        }
    }

    /** The screen started with that intent. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Runs the delayed tasks (the screens load 200 ms later) and the answers until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        Await.until(condition);
    }

    /** The rows of a list (its own adapter, without header and footer rows). */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps the list's "more" footer, as the user asks for the next page. */
    public static void more(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }
}
