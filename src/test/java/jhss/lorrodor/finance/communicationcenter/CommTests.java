package jhss.lorrodor.finance.communicationcenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The communication centre's tests' input: a user of their own, his rows, and the screens' lists. */
public class CommTests {

    /** A new user in the stand-in's store, logged in here; his id. */
    public static String login() throws Exception {
        String id = String.valueOf(StubServer.start().store.nextId());
        Screens.loggedIn(new JSONObject().fluentPut("userid", id).fluentPut("sessionid", "s" + id)
                .fluentPut("username", "u" + id).fluentPut("nickname", "用户" + id), "pw");
        return id;
    }

    /** The screen as its start method opens it. */
    public static <T extends Activity> T open(Class<T> cls) {
        return Screens.open(cls, new Intent().setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
    }

    /** Taps the delete button of a row and confirms. */
    public static void delete(ListView list, int position) {
        Screens.rows(list).getView(position, null, list).findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_ok).performClick();
    }
}
