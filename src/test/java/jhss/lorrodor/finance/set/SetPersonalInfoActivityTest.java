/*
 * These tests cover the user center, SetPersonalInfoActivity, and the screens it opens: the
 * profile display, nickname and signature edits, head pictures from the system list or from the
 * gallery through clipping and cropping, QQ unbinding, phone binding with an SMS code, and the
 * nickname length rules. user(keyValues) logs in through CommTests.login, finds that user's row in
 * the StubServer store and overwrites the given fields. The tests read that same row after each
 * screen acts, to confirm what the server wrote. open() starts the user center from a bare
 * Activity and waits until the profile answer has filled the signature.
 */
package jhss.lorrodor.finance.set;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrara.lorrodor.clip.ClipActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.communicationcenter.CommTests;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.imagecrop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SetPersonalInfoActivityTest {

    /** A logged-in user of the stand-in's store, with the given fields; his row. */
    static JSONObject user(Object... keyValues) throws Exception {
        String id = CommTests.login();
        JSONObject row = StubServer.start().store.find("users", "userid", id);
        // The arguments alternate key and value, so an odd count throws on the final value, and a
        // key that is not a String throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** The user center as the settings open it, with the server's profile shown. */
    static SetPersonalInfoActivity open() {
        // A bare Activity is enough as a caller, because start() only needs something to launch
        // from.
        Activity caller = Robolectric.setupActivity(Activity.class);
        SetPersonalInfoActivity.start(caller);
        SetPersonalInfoActivity info = follow(caller, SetPersonalInfoActivity.class);
        // A non-empty signature label marks that the server's profile has been shown.
        Await.until(() -> text(info, R.id.person_info_tv_signature).length() > 0);
        return info;
    }

    @Test
    public void showsTheProfileAndChangesNicknameSignatureHeadAndBindings() throws Exception {
        // Two bind entries: one whose openid is the phone number, and one carrying the third-party
        // nickname that the QQ status shows. No entry fills the weibo status.
        JSONObject user = user("phone", "13912345678", "signature", "稳健", "binds", JSONArray.parseArray(
                "[{\"type\":4,\"openid\":\"13912345678\"},{\"type\":5,\"openid\":\"qq-1\",\"thirdNickname\":\"企鹅\"}]"));
        SetPersonalInfoActivity info = open();
        assertEquals(user.getString("nickname"), text(info, R.id.person_info_tv_nickname));
        assertEquals("稳健", text(info, R.id.person_info_tv_signature));
        // The middle four digits of the phone are masked.
        assertEquals("139****5678", text(info, R.id.person_info_tv_telephone));
        assertEquals("企鹅", text(info, R.id.qq_binding_status));
        assertEquals("未绑定", text(info, R.id.weibo_binding_status));

        info.findViewById(R.id.person_info_nickname).performClick();
        ChangeUserNickNameActivity nickname = follow(info, ChangeUserNickNameActivity.class);
        ((EditText) nickname.findViewById(R.id.alert_nick_nametxt)).setText("理财小能手");
        nickname.findViewById(R.id.rightBtn).performClick();
        Await.until(nickname::isFinishing);
        assertEquals("理财小能手", user.getString("nickname"));
        assertEquals("理财小能手", text(info, R.id.person_info_tv_nickname));

        info.findViewById(R.id.person_info_signature).performClick();
        ChangeSignatureActivity signature = follow(info, ChangeSignatureActivity.class);
        ((EditText) signature.findViewById(R.id.alert_signaturetxt)).setText("长期\n\n持有");
        signature.findViewById(R.id.rightBtn).performClick();
        Await.until(signature::isFinishing);
        assertEquals("长期 持有", user.getString("signature"));
        assertEquals("长期 持有", text(info, R.id.person_info_tv_signature));
        // Changing the signature leaves the nickname saved just before untouched.
        assertEquals(user.getString("nickname"), "理财小能手");

        // a system head picture
        info.findViewById(R.id.person_info_head_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.head_set_system).performClick();
        ChangeUserHeadActivity heads = follow(info, ChangeUserHeadActivity.class);
        final GridView grid = (GridView) heads.findViewById(R.id.gv_system_head);
        Await.until(() -> grid.getAdapter() != null);
        // Idling the main looper lets the grid finish its posted work, so getView returns a usable
        // item.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking position 1 picks the second system head.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Await.until(heads::isFinishing);
        // The row's headpic becomes the URL of the second entry in the static headList.
        assertEquals(ChangeUserHeadActivity.headList.get(1).getUrl(), user.getString("headpic"));

        // unbinding QQ, after the confirmation
        info.findViewById(R.id.qq_binding_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Await.until(() -> "未绑定".equals(text(info, R.id.qq_binding_status)));
        // Unbinding QQ leaves one of the two bind entries in the row.
        assertEquals(1, user.getJSONArray("binds").size());
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedAndUploaded() throws Exception {
        JSONObject user = user();
        SetPersonalInfoActivity info = open();
        File picture = new File(BaseApplication.application.getCacheDir(), "gallery.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A 300 by 200 PNG in the cache dir serves as the picture the gallery returns.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        info.findViewById(R.id.person_info_head_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.head_set_file).performClick();
        // Robolectric does not run started activities, so every step of the pick, clip and crop
        // chain is built by hand and its result fed back with receiveResult.
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent clipping = shadowOf(info).getNextStartedActivity();
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, clipping).setup().get();
        Intent cropping = shadowOf(clip).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        // The crop's result goes back to the clip screen, which must then finish.
        shadowOf(clip).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(clip.isFinishing());
        shadowOf(info).receiveResult(clipping, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // String.valueOf turns a headpic that is still missing into "null", so the wait keeps
        // polling instead of throwing.
        Await.until(() -> String.valueOf(user.getString("headpic")).contains("/avatar/"));
    }

    @Test
    public void theCropScreenTurnedWhileCroppingStartsNoSecondCrop() throws Exception {
        Intent clipping = new Intent(BaseApplication.application, ClipActivity.class)
                .putExtra(ClipActivity.EXTRA_PATH, new File(BaseApplication.application.getCacheDir(), "head.png").getPath());
        ActivityController<ClipActivity> clip = Robolectric.buildActivity(ClipActivity.class, clipping).setup();
        Intent cropping = shadowOf(clip.get()).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropping.getComponent().getClassName());
        // recreate stands for turning the device; the new ClipActivity must not start a second
        // CropImageActivity.
        clip.recreate();
        assertNull(shadowOf(clip.get()).getNextStartedActivity());
    }

    @Test
    public void aPhoneIsBoundWithItsSmsCode() throws Exception {
        JSONObject user = user();
        SetPersonalInfoActivity info = open();
        assertEquals("未绑定", text(info, R.id.text_hint));
        info.findViewById(R.id.person_info_telephone).performClick();
        Intent binding = shadowOf(info).getNextStartedActivity();
        assertEquals("绑定", binding.getStringExtra("type"));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, binding).setup().get();
        EditText phone = (EditText) bind.findViewById(R.id.edit_phone_number);
        EditText code = (EditText) bind.findViewById(R.id.edit_input_code);

        phone.setText("1371234567");
        // A 10-digit number keeps the get-code button disabled, and the 11-digit one enables it.
        assertFalse(bind.findViewById(R.id.button_get_code).isEnabled());
        phone.setText("13712345678");
        assertTrue(bind.findViewById(R.id.button_get_code).isEnabled());
        bind.findViewById(R.id.button_get_code).performClick();
        // The code the server sent for this phone, read from the StubServer.
        String sent = Screens.smsCode(StubServer.start(), "13712345678");

        code.setText("12345");
        // A 5-digit code keeps the enter button disabled, yet performClick still runs its
        // listener, which asks for a correct code.
        assertFalse(bind.findViewById(R.id.button_enter).isEnabled());
        bind.findViewById(R.id.button_enter).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that is sure to differ from the one sent.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        // The clock moves 500 ms before each later tap of the enter button.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        bind.findViewById(R.id.button_enter).performClick();
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(sent);
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        bind.findViewById(R.id.button_enter).performClick();
        Await.until(bind::isFinishing);
        assertEquals("13712345678", user.getString("phone"));
        // The bind screen's result is handed back by hand, and the user center then shows the
        // bound phone masked.
        shadowOf(info).receiveResult(binding, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("137****5678", text(info, R.id.person_info_tv_telephone));
    }

    @Test
    public void aNicknameHasThreeToTwelveCharacters() throws Exception {
        user();
        Intent intent = new Intent(BaseApplication.application, ChangeUserNickNameActivity.class).putExtra("nickname", "");
        ChangeUserNickNameActivity screen = Robolectric.buildActivity(ChangeUserNickNameActivity.class, intent).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.alert_nick_nametxt);
        // Each typed value goes with the toast at the same index: blanks only counts as empty, 2
        // characters are too few, and 13 are too many.
        String[] typed = {"  ", "ab", "一二三四五六七八九十壹贰叁"};
        String[] told = {"请输入昵称", "昵称不能少于3位", "昵称不能大于12位"};
        for (int i = 0; i < typed.length; i++) {
            name.setText(typed[i]);
            screen.findViewById(R.id.rightBtn).performClick();
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
        // A rejected nickname never closes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unbindingQqKeepsTheStoredPhone() throws Exception {
        user("phone", "13912345678", "binds", JSONArray.parseArray(
                "[{\"type\":4,\"openid\":\"13912345678\"},{\"type\":5,\"openid\":\"qq-1\",\"thirdNickname\":\"企鹅\"}]"));
        SetPersonalInfoActivity info = open();
        info.findViewById(R.id.qq_binding_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Await.until(() -> "未绑定".equals(text(info, R.id.qq_binding_status)));
        // Unbinding QQ leaves the phone in UserDataManager unchanged.
        assertEquals("13912345678", UserDataManager.getInstance().getPhone());
    }
}
