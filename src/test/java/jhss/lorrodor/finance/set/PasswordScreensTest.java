/*
 * These tests drive the three password rows of the password manager under Robolectric: changing
 * the login password, changing the trade password, and recovering the trade password. For each
 * screen they check every validation toast, then a server-rejected attempt, then the accepted one.
 * user() returns the StubServer's own row for the logged-in user. The tests read that same object
 * after a screen acts, so the assertions see what the server wrote. open() clicks a manager row
 * and follows the activity it started. save() refills the three fields and taps save. Inside a
 * test the steps must run in order, because each case reuses the same open screen.
 */
package jhss.lorrodor.finance.set;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.LoginActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.communicationcenter.PasswordManagerActivity;
import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The password screens as the password manager opens them. */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    /** A logged-in user with a fund account (holder 张三, trade password 123456) and a phone; his row. */
    static JSONObject user() throws Exception {
        // The nested fundAccount holds the holder's name, an identity number ending in an
        // uppercase X, and the trade password that the trade tests type as the current one.
        JSONObject row = SetPersonalInfoActivityTest.user("phone", "13612345678", "fundAccount", new JSONObject()
                .fluentPut("realName", "张三").fluentPut("idno", "11010119900101123X").fluentPut("tradePwd", "123456"));
        // The row only sets the server's copy, so the device-side UserDataManager is given the
        // same phone and the open-account flag here.
        UserDataManager.getInstance().setPhone("13612345678");
        UserDataManager.getInstance().setOpenAccountFlag(true);
        return row;
    }

    /** The password manager's row opens its screen. */
    static <T extends Activity> T open(int row, Class<T> cls) {
        // setupActivity takes the manager through create, start and resume, so its rows exist and
        // respond before the click.
        PasswordManagerActivity manager = Robolectric.setupActivity(PasswordManagerActivity.class);
        manager.findViewById(row).performClick();
        // follow takes the intent that the manager just started and builds the activity of cls
        // from it.
        return follow(manager, cls);
    }

    /** Taps the view, as a user does after the time that repeated taps must wait. */
    static void tap(View view) {
        // Each tap first moves the shadow clock forward by two seconds, so back-to-back save()
        // calls in one test are each accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    /** Types the three fields, taps save, and returns the toast. */
    static String save(Activity screen, String old, String first, String second) {
        // All three fields are overwritten on every call, empty strings included, so no case
        // inherits text left over from the case before.
        type(screen, R.id.alert_pwd_et_old_pwd, old);
        type(screen, R.id.modify_password_et02, first);
        type(screen, R.id.modify_password_et03, second);
        tap(screen.findViewById(R.id.alter_pwd_save));
        // The validation toasts appear before this returns; the server's answers come later, so
        // callers wait for those with Await instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theLoginPasswordIsChangedThenTheUserLogsInAgain() throws Exception {
        JSONObject user = user();
        // Only the device's copy becomes old123 while the store row keeps its own password, so the
        // local check below passes and the server's check fails.
        UserDataManager.getInstance().updatePassword("old123");
        AlterPwdActivity alter = open(R.id.rlt_change_login_password, AlterPwdActivity.class);
        // The cases go in order: empty current, wrong current (checked against the device copy),
        // empty new, empty confirmation, "abc" shorter than 6, mismatch, and new equal to old.
        assertEquals("请输入当前密码", save(alter, "", "", ""));
        assertEquals("当前密码输入不正确,请重新输入", save(alter, "wrong", "", ""));
        assertEquals("请输入新密码", save(alter, "old123", "", ""));
        assertEquals("请输入确认密码", save(alter, "old123", "abc123", ""));
        assertEquals("密码由6-16位字母或数字组成，请重新输入", save(alter, "old123", "abc", "abc"));
        assertEquals("两次输入的密码不一样,请重新输入", save(alter, "old123", "abc123", "abc124"));
        assertEquals("输入的新密码与旧密码一致，请从新输入", save(alter, "old123", "old123", "old123"));
        // the server checks the current password too: the copy on the device is not its proof
        save(alter, "old123", "abc123", "abc123");
        Await.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserDataManager.getInstance().isLogin());

        // Once the row's password matches what is typed, the server accepts the change, writes
        // abc123 into the row and ends the session.
        user.put("userpwd", "old123");
        save(alter, "old123", "abc123", "abc123");
        Await.until(() -> !UserDataManager.getInstance().isLogin());
        assertEquals("abc123", user.getString("userpwd"));
        // Confirming the dialog starts LoginActivity with type 0, and the password screen
        // finishes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
        Intent login = shadowOf(alter).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, login.getIntExtra("type", -1));
        assertTrue(alter.isFinishing());
    }

    @Test
    public void theTradePasswordIsChangedFromTheCurrentOne() throws Exception {
        JSONObject user = user();
        ModifyTransactionActivity modify = open(R.id.rlt_transaction_password, ModifyTransactionActivity.class);
        // The trade screen's checks: empty current, empty new, empty confirmation, "65432a" (six
        // characters with a letter) rejected for format, new equal to current, and mismatch.
        assertEquals("请输入当前交易密码", save(modify, "", "", ""));
        assertEquals("请输入新交易密码", save(modify, "123456", "", ""));
        assertEquals("请输入确认密码", save(modify, "123456", "654321", ""));
        assertEquals("密码由6位字母，请重新输入", save(modify, "123456", "65432a", "65432a"));
        assertEquals("新密码不能和之前的密码一致", save(modify, "123456", "123456", "123456"));
        assertEquals("两次输入的密码不一样,请重新输入", save(modify, "123456", "654321", "654322"));

        // 111111 is not the row's trade password, so the server rejects the attempt and the screen
        // stays open.
        save(modify, "111111", "654321", "654321");
        Await.until(() -> "原交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        save(modify, "123456", "654321", "654321");
        Await.until(modify::isFinishing);
        assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
        // The accepted change is written into the row's nested fundAccount.
        assertEquals("654321", user.getJSONObject("fundAccount").getString("tradePwd"));
    }

    @Test
    public void theTradePasswordIsRecoveredWithTheHoldersIdentityAndAnSmsCode() throws Exception {
        JSONObject user = user();
        RetrievePwdActivity identity = open(R.id.rlt_retrieve_password, RetrievePwdActivity.class);
        // Next step checks the name, then the identity number, before asking the server; this
        // identity number ends in 0 instead of the stored X, so the server refuses it.
        tap(identity.findViewById(R.id.button_next_step));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(identity, R.id.edit_username, "张三");
        tap(identity.findViewById(R.id.button_next_step));
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        type(identity, R.id.edit_useridno, "110101199001011230");
        tap(identity.findViewById(R.id.button_next_step));
        Await.until(() -> "您输入的身份信息有误".equals(ShadowToast.getTextOfLatestToast()));

        // the holder's identity (x written small): the code goes to the user's phone at once
        type(identity, R.id.edit_useridno, "11010119900101123x");
        // A matching name and identity send the code and move straight to the verify screen.
        tap(identity.findViewById(R.id.button_next_step));
        PhoneVerifyCode verify = follow(identity, PhoneVerifyCode.class);
        // Screens.smsCode reads the code the StubServer issued for this phone, so the test types
        // the real code.
        type(verify, R.id.edit_input_code, Screens.smsCode(StubServer.start(), "13612345678"));
        tap(verify.findViewById(R.id.button_enter));
        NewTransactionPwd reset = follow(verify, NewTransactionPwd.class);

        // Each typed pair goes with the toast at the same index: both empty, confirmation empty,
        // four digits too short, and mismatch.
        String[][] typed = {{"", ""}, {"135790", ""}, {"1357", "1357"}, {"135790", "135791"}};
        String[] told = {"请输入交易密码", "请输入确认密码", "密码由6数字组成，请重新输入", "两次输入的密码不一样,请重新输入"};
        for (int i = 0; i < typed.length; i++) {
            type(reset, R.id.edit_tradepwd, typed[i][0]);
            type(reset, R.id.edit_confirmpwd, typed[i][1]);
            tap(reset.findViewById(R.id.button_enter));
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
        type(reset, R.id.edit_tradepwd, "135790");
        type(reset, R.id.edit_confirmpwd, "135790");
        tap(reset.findViewById(R.id.button_enter));
        // Success finishes all three screens of the chain, the identity screen included.
        Await.until(() -> identity.isFinishing() && verify.isFinishing() && reset.isFinishing());
        // The row is checked in its own wait, apart from the screens finishing.
        Await.until(() -> "135790".equals(user.getJSONObject("fundAccount").getString("tradePwd")));
    }
}
