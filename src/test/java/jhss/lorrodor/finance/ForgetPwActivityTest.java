/*
 * Walks the forgotten-password flow against the stub server. The login screen's forget link leads
 * to ForgetPwActivity, where an unregistered phone is refused. The registered phone then gets a
 * code, read back from the server with smsCode; a wrong code is refused and the right one leads to
 * ChangePwByPhoneActivity. There a mismatched confirmation is refused before the matching pair
 * resets the password and logs the user in. The clock moves on 500 ms between taps of a button,
 * the same gap LoginActivityTest.logIn waits so that a tap is not dropped.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.Screens.smsCode;
import static jhss.lorrodor.finance.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwActivityTest {

    @Test
    public void resetsThePasswordByAnSmsCodeAndLogsIn() throws Exception {
        StubServer server = StubServer.start();
        // The returned JSONObject is kept because the final check reads userpwd from it, so the
        // reset must change this same stored row.
        JSONObject user = Screens.add("users", "userid", "900201", "username", "forgetful", "userpwd", "oldpw1",
                "phone", "13900000201");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.loading_btn_forget_pwd).performClick();
        ForgetPwActivity forget = follow(login, ForgetPwActivity.class);

        // an unknown phone gets no code, and the button comes back
        type(forget, R.id.edit_phone_number, "13900000299");
        forget.findViewById(R.id.button_get_code).performClick();
        Await.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, forget.findViewById(R.id.button_get_code).getVisibility());

        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        type(forget, R.id.edit_phone_number, "13900000201");
        forget.findViewById(R.id.button_get_code).performClick();
        String code = smsCode(server, "13900000201");
        // Builds a code that differs from the real one only in its sixth character: "482930"
        // becomes "482931" and "123456" becomes "123450". The real code must have at least six
        // characters.
        type(forget, R.id.edit_input_code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        forget.findViewById(R.id.button_enter).performClick();
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        type(forget, R.id.edit_input_code, code);
        forget.findViewById(R.id.button_enter).performClick();
        ChangePwByPhoneActivity change = follow(forget, ChangePwByPhoneActivity.class);

        type(change, R.id.edit_tradepwd, "newpw12");
        type(change, R.id.edit_confirmpwd, "newpw13");
        change.findViewById(R.id.button_enter).performClick();
        // There is no wait here: the mismatch toast is expected as soon as the tap returns.
        assertEquals("两次输入的密码不一致哦", ShadowToast.getTextOfLatestToast());

        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        type(change, R.id.edit_confirmpwd, "newpw12");
        change.findViewById(R.id.button_enter).performClick();
        Await.until(change::isFinishing);
        assertEquals("newpw12", user.getString("userpwd"));
        assertTrue(UserDataManager.getInstance().isLoggedIn());
        assertEquals("900201", UserDataManager.getInstance().getUserId());
        // Both screens of the flow must be closing once the new password is saved.
        assertTrue(forget.isFinishing());
    }
}
