/*
 * Robolectric tests of the fund account page, which shows the user's masked phone, name and ID
 * number and counts bank cards. Adding a card runs through the bank manager, the add-bank form and
 * a phone verification screen. addCard drives those screens in that order and returns the
 * verification screen. bankCode reads the code the stub server stored for that screen's serial
 * number, so a test can type the right code or a deliberately wrong one. Both tests start from
 * FundTests.user(true), whose account holds one card beforehand.
 */
package jhss.lorrodor.finance.fund;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FundAccountActivityTest {

    /** From the account page to the bank cards, adding one: the bank, card number and phone, then the bank's code. */
    static FundPhoneVerifyActivity addCard(FundAccountActivity account, String bankName) throws Exception {
        account.findViewById(R.id.rlt_bank_manager).performClick();
        FundBankManagerActivity banks = follow(account, FundBankManagerActivity.class);
        // The bank list must hold exactly one row, the user's existing card, or the helper fails
        // before the add screen opens.
        assertEquals(1, Screens.rows((ListView) banks.findViewById(R.id.bank_list)).getCount());
        banks.findViewById(R.id.rightBtn).performClick();
        FundAddBankActivity add = follow(banks, FundAddBankActivity.class);

        // Waits until the add screen has loaded its banks; opening the picker earlier would show
        // no rows to match.
        Screens.settle(() -> !add.bankList.isEmpty());
        add.findViewById(R.id.tv_bank).performClick();
        BankPickerDialog picker = (BankPickerDialog) ShadowDialog.getLatestDialog();
        // Every picker row whose name equals bankName is clicked; a name not in the list clicks
        // nothing, and the assertion below then fails.
        for (int i = 0; i < picker.adapter.getCount(); i++) {
            if (bankName.equals(picker.adapter.getItem(i).name)) {
                picker.listView.performItemClick(null, i, i);
            }
        }
        assertEquals(bankName, ((TextView) add.findViewById(R.id.tv_bank)).getText().toString());
        // The last four digits, 4561, come back in the stored bank name "工商银行(尾号4561)" in the
        // first test.
        Screens.type(add, R.id.et_code, "6222020000004561");
        Screens.type(add, R.id.et_phone, "13912345678");
        add.findViewById(R.id.rightBtn).performClick();
        return follow(add, FundPhoneVerifyActivity.class);
    }

    static String bankCode(FundPhoneVerifyActivity verify) throws Exception {
        // Looks up the row of the "fundVerifications" table whose "serialno" is the screen's
        // serialNo and returns its "checkcode", the code the server expects.
        return StubServer.start().store.find("fundVerifications", "serialno", verify.serialNo).getString("checkcode");
    }

    @Test
    public void aCardIsAddedWithTheBanksCodeAndTheAccountPageCountsIt() throws Exception {
        JSONObject user = FundTests.user(true);
        FundAccountActivity account = Screens.open(FundAccountActivity.class, new Intent());
        TextView cards = (TextView) account.findViewById(R.id.tv_bank);
        Await.until(() -> "1张".equals(cards.getText().toString()));
        // The phone shows as "139****" followed by the number from its eighth character on; for an
        // eleven-digit number, those are its last four digits.
        assertEquals("139****" + user.getString("phone").substring(7), ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("*四", ((TextView) account.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("110101199****1234", ((TextView) account.findViewById(R.id.tv_cardid)).getText().toString());

        FundPhoneVerifyActivity verify = addCard(account, "工商银行");
        Screens.type(verify, R.id.et_verify, bankCode(verify));
        verify.findViewById(R.id.rightBtn).performClick();
        Await.until(verify::isFinishing);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new card is entry 1 of the user's banks, after the existing card at entry 0.
        JSONArray banks = user.getJSONObject("fundAccount").getJSONArray("banks");
        assertEquals("工商银行(尾号4561)", banks.getJSONObject(1).getString("bankName"));
        Await.until(() -> "2张".equals(cards.getText().toString()));
    }

    @Test
    public void aWrongBankCodeAddsNoCard() throws Exception {
        JSONObject user = FundTests.user(true);
        FundAccountActivity account = Screens.open(FundAccountActivity.class, new Intent());
        Await.until(() -> account.accountCenter != null);

        FundPhoneVerifyActivity verify = addCard(account, "建设银行");
        String code = bankCode(verify);
        // Types "000000", or "111111" if the real code happens to be "000000", so the typed code
        // never matches.
        Screens.type(verify, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.rightBtn).performClick();
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A refused code leaves the verification screen open and the user's banks at their single
        // entry.
        assertTrue(!verify.isFinishing());
        assertEquals(1, user.getJSONObject("fundAccount").getJSONArray("banks").size());
    }
}
