package jhss.lorrodor.finance;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.welrara.lorrodor.common.pojo.LoginMall;

import jhss.lorrodor.finance.database.UserDataManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Tests' steps through the screens: the screen a caller started, typing, a logged-in user. */
public class Screens {

    /** Opens the screen of the caller's last started Intent, which must name that class. */
    public static <T extends Activity> T started(Activity caller, Class<T> cls) {
        Intent next = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The SMS code the stand-in "sent" to the phone. */
    public static String smsCode(StubServer server, String phone) {
        Await.until(() -> server.store.find("smsCodes", "phone", phone) != null);
        return server.store.find("smsCodes", "phone", phone).getString("code");
    }

    /** A user of the stand-in (userid, username, password), logged in as a login leaves him; his store row. */
    public static JSONObject loggedIn(String userId, String username, String password) throws Exception {
        JSONObject user = new JSONObject().fluentPut("userid", userId).fluentPut("username", username)
                .fluentPut("userpwd", password).fluentPut("sessionid", "s" + userId);
        StubServer.start().store.table("users").add(user);
        LoginMall mall = new LoginMall();
        mall.userid = userId;
        mall.sessionid = "s" + userId;
        UserDataManager.saveLogin(mall, username, password, true);
        return user;
    }
}
