package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Types and taps log in; a tap within 500 ms of the last one is dropped, so the clock goes on that long first. */
    static void logIn(LoginActivity login, String name, String password) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        ((EditText) login.findViewById(R.id.loading_userName_edit)).setText(name);
        ((EditText) login.findViewById(R.id.loading_passWord_edit)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void checkLoginLogsInThenRunsTheAction() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        final boolean[] ran = new boolean[1];
        LoginActivity.checkLogin(caller, () -> ran[0] = true);
        assertFalse(ran[0]);
        final LoginActivity login = follow(caller, LoginActivity.class);
        logIn(login, "demo", "demo1234");
        Await.until(login::isFinishing);

        // log in, then the user's info and the fund check: the session, phone and fund flag are kept
        assertTrue(ran[0]);
        UserDataManager data = UserDataManager.getInstance();
        assertTrue(data.isLoggedIn());
        assertEquals("900001", data.getUserId());
        assertEquals("13800138000", data.getPhone());
        assertTrue(data.hasTradeAccount());
        assertTrue(BaseApplication.application.loggedIn);

        // logged in, the action runs at once; the recent names offer the name
        ran[0] = false;
        LoginActivity.checkLogin(caller, () -> ran[0] = true);
        assertTrue(ran[0]);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_show_pop).getVisibility());
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() throws Exception {
        Screens.add("users", "userid", "900101", "username", "nofund", "userpwd", "secret1", "phone", "13900000101");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        logIn(login, "", "");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        logIn(login, "nofund", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        logIn(login, "nofund", "wrong1");
        Await.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserDataManager.getInstance().isLoggedIn());

        // without a fund account the log in still completes, with buying off
        logIn(login, "nofund", "secret1");
        Await.until(login::isFinishing);
        assertTrue(UserDataManager.getInstance().isLoggedIn());
        assertFalse(UserDataManager.getInstance().hasTradeAccount());
    }
}
