package jhss.lorrodor.finance.communicationcenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.FundTests;
import com.welrara.lorrodor.common.pojo.LoginMall;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The communication centre's tests' input: a user of their own, his rows, and the screens' lists. */
public class CommTests {

    /** A new user in the stand-in's store, logged in here; his id. */
    public static String login() throws Exception {
        StubServer server = StubServer.start();
        String id = String.valueOf(server.store.nextId());
        server.store.table("users").add(new JSONObject().fluentPut("userid", id).fluentPut("sessionid", "s" + id)
                .fluentPut("username", "u" + id).fluentPut("nickname", "用户" + id));
        LoginMall mall = new LoginMall();
        mall.userid = id;
        mall.sessionid = "s" + id;
        mall.nickname = "用户" + id;
        UserDataManager.saveLogin(mall, "u" + id, "pw", true);
        return id;
    }

    /** Adds a row to a table of the stand-in's store. */
    public static void add(String table, Object... keyValues) throws Exception {
        FundTests.add(table, keyValues);
    }

    /** How many rows of the table the user owns (owner field) in the stand-in's store. */
    public static long stored(String table, String owner, String uid) throws Exception {
        return StubServer.start().store.table(table).stream().filter(r -> uid.equals(((JSONObject) r).getString(owner))).count();
    }

    /** The screen as its start method opens it. */
    public static <T extends Activity> T open(Class<T> cls) {
        Intent intent = new Intent(BaseApplication.application, cls).setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the delayed tasks (the screens load 200 ms later) and the answers until the condition holds. */
    public static void settle(java.util.function.BooleanSupplier condition) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        Await.until(condition);
    }

    /** The rows shown by the list (its own adapter, without header and footer). */
    public static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the list's "more" footer, as the user asks for the next page. */
    public static void loadMore(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    /** Taps the delete button of a row and confirms. */
    public static void delete(ListView list, int position) {
        rows(list).getView(position, null, list).findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_ok).performClick();
    }
}
