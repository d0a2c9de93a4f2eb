/*
 * Drives the three-step fund account opening under Robolectric against the StubServer: the phone
 * with its SMS code, then the bank card and holder with the bank's code, then the trade password.
 * Each step's screen is reached with follow from the screen before it. Each bad input (wrong code,
 * agreement not ticked, passwords that differ) is checked to be refused before the valid input
 * goes through. Other tests cover the agreement page, backing out of the first step, and a
 * verification made while offline.
 */
package jhss.lorrodor.finance.fund;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.setOnline;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistFirstActivityTest {

    @Test
    public void withoutAnAccountAPurchaseOpensTheAccountInThreeSteps() throws Exception {
        JSONObject user = FundTests.user(false);
        StubServer server = StubServer.start();
        // The user from user(false) has no fund account, so the purchase button on this detail
        // screen leads to RegistFirstActivity instead of buying.
        FundDetailActivity detail = FundBuyActivityTest.detail("110022", "消费行业股票", 1, true);
        detail.findViewById(R.id.btn_purchase).performClick();
        RegistFirstActivity first = follow(detail, RegistFirstActivity.class);

        // step 1: the phone and its SMS code; a wrong code is refused
        String phone = user.getString("phone");
        Screens.type(first, R.id.et_phone, phone);
        first.findViewById(R.id.btn_code).performClick();
        // Screens.smsCode reads the code the server issued for this phone.
        String code = Screens.smsCode(server, phone);
        // The wrong code is chosen to differ from the issued one. If the server issued 123456 the
        // test types 654321, otherwise it types 123456, so this tap is always refused.
        Screens.type(first, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        first.findViewById(R.id.rightBtn).performClick();
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        Screens.type(first, R.id.et_code, code);
        first.findViewById(R.id.rightBtn).performClick();
        RegistSecondActivity second = follow(first, RegistSecondActivity.class);
        // The phone typed in step one is carried into step two's phone field.
        assertEquals(phone, text(second, R.id.et_phone));

        // step 2: the bank card and the holder, then the bank's code
        Await.until(() -> !second.banks.isEmpty());
        second.findViewById(R.id.sp_bank).performClick();
        BankPickerDialog picker = (BankPickerDialog) ShadowDialog.getLatestDialog();
        // Picks the row at position 1, the second bank, and the spinner must then show that bank's
        // name.
        picker.listView.performItemClick(null, 1, 1);
        assertEquals("工商银行", text(second, R.id.sp_bank));
        Screens.type(second, R.id.et_bank_code, "6222020000004561");
        Screens.type(second, R.id.et_name, "王五");
        Screens.type(second, R.id.et_card, "110101199001011234");
        second.findViewById(R.id.rightBtn).performClick();
        // With the agreement box unticked, next is refused with a toast. Ticking the box and
        // tapping again submits the card.
        assertEquals("请勾选我已阅读", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.cb_protocol).performClick();
        second.findViewById(R.id.rightBtn).performClick();
        Await.until(() -> second.findViewById(R.id.rlt_code).getVisibility() == View.VISIBLE);
        // The server records the verification it made for this user in fundVerifications. Its
        // checkcode is the code the test types.
        JSONObject verification = server.store.find("fundVerifications", "userid", user.getString("userid"));
        Screens.type(second, R.id.et_code, verification.getString("checkcode"));
        second.findViewById(R.id.rightBtn).performClick();
        RegistThreeActivity third = follow(second, RegistThreeActivity.class);
        // Once the third screen opens, both earlier steps are finishing.
        assertTrue(first.isFinishing() && second.isFinishing());

        // step 3: the trade password, typed twice alike
        Screens.type(third, R.id.et_password, "135790");
        Screens.type(third, R.id.et_again_password, "135791");
        third.findViewById(R.id.rightBtn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        Screens.type(third, R.id.et_again_password, "135790");
        third.findViewById(R.id.rightBtn).performClick();
        Await.until(() -> third.findViewById(R.id.rlt_finish_info).getVisibility() == View.VISIBLE);
        assertEquals("完成", text(third, R.id.rightBtn));
        // The account is read from the same user object that FundTests.user logged in. The opened
        // account is written into it with the typed name, password and card.
        JSONObject account = user.getJSONObject("fundAccount");
        assertEquals("王五", account.getString("realName"));
        assertEquals("135790", account.getString("tradePwd"));
        // The card's display name is the bank name with the card's last four digits:
        // 6222020000004561 gives 4561.
        assertEquals("工商银行(尾号4561)", account.getJSONArray("banks").getJSONObject(0).getString("bankName"));
        third.findViewById(R.id.rightBtn).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void theAgreementShowsUnderItsTitle() {
        // Opened without extras, the agreement screen still shows its title and a visible back
        // button.
        AgreementContent agreement = Robolectric.setupActivity(AgreementContent.class);
        assertEquals("示例理财产品购买协议", text(agreement, R.id.title_text));
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.btn_back_layout).getVisibility());
    }

    @Test
    public void backRightAfterOpeningClosesTheFirstStep() {
        RegistFirstActivity first = Robolectric.setupActivity(RegistFirstActivity.class);
        first.findViewById(R.id.btn_back_layout).performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void verifyingOfflineLeavesNoProgressDialog() throws Exception {
        // The user gets a fundPhone equal to the phone passed to the second step.
        JSONObject user = FundTests.user(false).fluentPut("fundPhone", "13900000001");
        RegistSecondActivity second = Screens.open(RegistSecondActivity.class, new Intent().putExtra("phone", "13900000001"));
        Await.until(() -> !second.banks.isEmpty());
        second.findViewById(R.id.sp_bank).performClick();
        ((BankPickerDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 1, 1);
        Screens.type(second, R.id.et_bank_code, "6222020000004561");
        Screens.type(second, R.id.et_name, "王五");
        Screens.type(second, R.id.et_card, "110101199001011234");
        second.findViewById(R.id.cb_protocol).performClick();
        second.findViewById(R.id.rightBtn).performClick();
        Await.until(() -> second.findViewById(R.id.rlt_code).getVisibility() == View.VISIBLE);
        // The clock is idled two seconds after the code box appears, and the app is set offline
        // before the code is submitted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        setOnline(false);
        Screens.type(second, R.id.et_code, "123456");
        second.findViewById(R.id.rightBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the failed submission, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
