/*
 * Tests sign-in and account binding through ShareSDK platforms without contacting the real
 * services. authorized() builds a Platform whose db always returns a fixed user id, nickname and
 * token. The tests pass it straight to a screen's onComplete callback, with avatars() as the
 * user-info map. A StubServer started before each test answers the screens' requests, and
 * Await.until waits for a screen to finish or a toast to appear. The results are read back from
 * UserDataManager and the server's store.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.time.Duration;
import java.util.HashMap;

import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginTest {

    /**
     * The first test reads the server's store to confirm the nickname saved for the new user.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /** An account the sign-in service authorized, as its callback hands it over (id 2 QQ, 3 Weibo). */
    private static Platform authorized(int id, final String openid) {
        // Id 2 gives "QZone" and any other id gives "SinaWeibo". The platform always reports
        // itself valid. The token is derived from the openid: "qq-open-1" gives "token-qq-open-1",
        // so signing in again with the same openid presents the same account.
        return new Platform(id == 2 ? "QZone" : "SinaWeibo", id) {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public PlatformDb getDb() {
                return new PlatformDb() {
                    @Override
                    public String getUserId() {
                        return openid;
                    }

                    @Override
                    public String getUserName() {
                        return "第三方昵称";
                    }

                    @Override
                    public String getToken() {
                        return "token-" + openid;
                    }
                };
            }
        };
    }

    /**
     * Both avatar keys are present with empty values, so one map serves the callback of either
     * service.
     */
    private static HashMap<String, Object> avatars() {
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("figureurl_qq_2", "");
        user.put("avatar_large", "");
        return user;
    }

    /**
     * After the qzone tap and an idle main looper, pendingAuth is false and the screen is still
     * open, so no sign-in went ahead. The weixin tap shows the resource text for an unavailable
     * client.
     */
    @Test
    public void signInServicesAnswerCancelledOrNotInstalled() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.qzone).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(login.pendingAuth);
        assertFalse(login.isFinishing());
        login.findViewById(R.id.weixin).performClick();
        assertEquals(login.getString(R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnboundAccountIsBoundToANewUserThenLogsStraightIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The openid is not yet bound. The login screen therefore finishes and starts
        // BindingActivity, which follow() picks up.
        login.onComplete(authorized(2, "qq-open-1"), Platform.ACTION_USER_INFOR, avatars());
        Await.until(login::isFinishing);
        BindingActivity binding = follow(login, BindingActivity.class);

        // A two-character nickname is turned down with a toast and nothing is registered. The
        // second tap, with a longer name, is the one that binds.
        type(binding, R.id.nick_name, "ab");
        binding.findViewById(R.id.regist).performClick();
        assertEquals("昵称不能少于3位", ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        type(binding, R.id.nick_name, "理财新人");
        binding.findViewById(R.id.regist).performClick();
        Await.until(binding::isFinishing);
        // After binding, the logged-in user id is looked up in the server's "users" table, and the
        // nickname typed is what it stored.
        String userId = UserDataManager.getInstance().getUserId();
        assertTrue(UserDataManager.getInstance().isLoggedIn());
        assertEquals("理财新人", server.store.find("users", "userid", userId).getString("nickname"));

        // the account is bound now: the next sign-in logs straight in
        UserDataManager.clearUserData();
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        again.onComplete(authorized(2, "qq-open-1"), Platform.ACTION_USER_INFOR, avatars());
        Await.until(again::isFinishing);
        assertTrue(UserDataManager.getInstance().isLoggedIn());
        assertEquals(userId, UserDataManager.getInstance().getUserId());
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aLoggedInUserBindsAWeiboAccountOnlyOnce() throws Exception {
        // Screens.loggedIn switches the current user. The first user binds "weibo-open-1" and the
        // screen finishes with a success toast.
        Screens.loggedIn("900501", "binder1", "pw900501");
        OldUserBindActivity bind = Robolectric.setupActivity(OldUserBindActivity.class);
        bind.onComplete(authorized(3, "weibo-open-1"), Platform.ACTION_USER_INFOR, avatars());
        Await.until(bind::isFinishing);
        assertEquals("微博绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserDataManager.getInstance().isLoggedIn());

        // A second user tries the same openid. The server refuses with the "already bound" toast
        // and the bind screen stays open.
        Screens.loggedIn("900502", "binder2", "pw900502");
        OldUserBindActivity other = Robolectric.setupActivity(OldUserBindActivity.class);
        other.onComplete(authorized(3, "weibo-open-1"), Platform.ACTION_USER_INFOR, avatars());
        Await.until(() -> "该账号已经被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
    }
}
