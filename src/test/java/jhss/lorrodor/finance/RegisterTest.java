package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.Screens.smsCode;
import static jhss.lorrodor.finance.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.set.PhoneRegisterActivity;
import jhss.lorrodor.finance.set.RegisterActivity;
import jhss.lorrodor.finance.set.SetInitPwActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registersByPhoneAndCodeThenSetsThePasswordAndOpensTheMainTabs() throws Exception {
        // The server is kept so the test can read the SMS code it writes into its smsCodes table
        // and the user row it stores.
        StubServer server = StubServer.start();
        RegistSelectActivity select = Robolectric.setupActivity(RegistSelectActivity.class);
        select.findViewById(R.id.user_center_set_phone_register_button).performClick();
        // follow waits until the chooser starts the phone screen, checks its class and builds that
        // screen from the started intent.
        PhoneRegisterActivity phone = follow(select, PhoneRegisterActivity.class);

        // a registered phone gets no code
        type(phone, R.id.edit_phone_number, "13800138000");
        phone.findViewById(R.id.button_get_code).performClick();
        // The refusal of a taken number comes back from the server, so the test waits for the
        // toast instead of asserting right after the tap.
        Await.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        // Moves the clock on before the next tap on the same button; the later steps do the same
        // between repeated taps.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        type(phone, R.id.edit_phone_number, "13900000301");
        phone.findViewById(R.id.button_get_code).performClick();
        // smsCode waits until the server's row for this number holds its code, since the row
        // exists before the code is written into it.
        String code = smsCode(server, "13900000301");
        type(phone, R.id.edit_input_code, code);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        phone.findViewById(R.id.button_enter).performClick();
        SetInitPwActivity setPw = follow(phone, SetInitPwActivity.class);

        type(setPw, R.id.edit_tradepwd, "abc12");
        type(setPw, R.id.edit_confirmpwd, "abc12");
        setPw.findViewById(R.id.button_enter).performClick();
        // Five characters is below the six the rule allows; the screen makes this check itself, so
        // the toast is there right after the tap.
        assertEquals("密码由6-12位字母或数字组成，请重新输入", ShadowToast.getTextOfLatestToast());

        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        type(setPw, R.id.edit_tradepwd, "abc123");
        type(setPw, R.id.edit_confirmpwd, "abc123");
        setPw.findViewById(R.id.button_enter).performClick();
        // Finishing the password screen marks the accepted password; the screen it started is read
        // only after that.
        Await.until(setPw::isFinishing);
        assertEquals(MainTabActivity.class.getName(),
                Shadows.shadowOf(setPw).getNextStartedActivity().getComponent().getClassName());
        UserDataManager data = UserDataManager.getInstance();
        assertTrue(data.isLoggedIn());
        assertEquals("13900000301", data.getPhone());
        // The password set on the second screen is the one stored with the new phone's row.
        assertEquals("abc123", server.store.find("users", "phone", "13900000301").getString("userpwd"));
        // Success closes the phone screen too, not only the password screen.
        assertTrue(phone.isFinishing());
    }

    @Test
    public void registersAUserNameNotTakenThenLogsIn() throws Exception {
        StubServer.start();
        RegistSelectActivity select = Robolectric.setupActivity(RegistSelectActivity.class);
        select.findViewById(R.id.user_center_set_register_button).performClick();
        RegisterActivity register = follow(select, RegisterActivity.class);

        type(register, R.id.et_username, "ab");
        register.findViewById(R.id.rightBtn).performClick();
        // Two characters is under the four the username rule needs; the password fields are still
        // empty, so the username is checked before them.
        assertEquals("用户名须为4-20位字母、数字或下划线", ShadowToast.getTextOfLatestToast());

        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        type(register, R.id.et_username, "demo");
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_pwd_confirm, "abc124");
        register.findViewById(R.id.rightBtn).performClick();
        // abc123 against abc124: the mismatch is caught on the screen and shown at once.
        assertEquals("两次输入的密码不一样,请重新输入", ShadowToast.getTextOfLatestToast());

        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        type(register, R.id.et_pwd_confirm, "abc123");
        register.findViewById(R.id.rightBtn).performClick();
        // the server's "0003" comes as an error: its message is shown
        Await.until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-up leaves the user logged out.
        assertFalse(UserDataManager.getInstance().isLoggedIn());

        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        type(register, R.id.et_username, "newcomer");
        register.findViewById(R.id.rightBtn).performClick();
        // The passwords stay typed and only the name changes; finishing marks the accepted
        // sign-up, after which the new name is the logged-in one.
        Await.until(register::isFinishing);
        assertTrue(UserDataManager.getInstance().isLoggedIn());
        assertEquals("newcomer", UserDataManager.getInstance().getUserName());
    }

    @Test
    public void resetInfoFromTheBindScreenChangesTheLoggedInUsersPassword() throws Exception {
        // Adds user 900401 to the store and saves his login; the returned object is the store's
        // own row, so the assertion on it below reads what the server changed.
        JSONObject user = Screens.loggedIn("900401", "resetter", "oldpw1");

        OldUserBindActivity bind = Robolectric.setupActivity(OldUserBindActivity.class);
        bind.findViewById(R.id.bindBtn).performClick();
        RegisterActivity register = follow(bind, RegisterActivity.class);
        assertEquals("resetter", ((android.widget.EditText) register.findViewById(R.id.et_username)).getText().toString());
        // Opened from the bind screen, the register screen shows the logged-in name and locks it,
        // so only the password is changed.
        assertFalse(register.findViewById(R.id.et_username).isEnabled());

        type(register, R.id.et_pwd, "newpw2");
        type(register, R.id.et_pwd_confirm, "newpw2");
        register.findViewById(R.id.rightBtn).performClick();
        Await.until(register::isFinishing);
        assertEquals("newpw2", user.getString("userpwd"));
        // Both the store's row and the login that UserDataManager keeps carry the new password.
        assertEquals("newpw2", UserDataManager.getInstance().getPassword());
    }
}
