/*
 * Reaches the profile editor through the home screen's settings and their modification row, then
 * drives its two picture sources: the system avatars of HeadActivity and a gallery pick cropped by
 * CropImageActivity. Each child screen is opened from the intent the editor started, and its
 * result is passed back with receiveResult, which is how the editor gets the chosen picture. After
 * publishing, the tests compare the server's users row with the local UserInfoUtil values. They
 * also check refusals: no avatar, a refused nickname, no storage card and an expired session.
 */
package jhss.lorrodor.finance.forum;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static jhss.lorrodor.finance.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.imagecrop.CropImageActivity;
import jhss.lorrodor.finance.set.SetActivity;

/** Editing one's nickname, signature and picture, from the settings' profile row. */
@RunWith(RobolectricTestRunner.class)
public class ModificationActivityTest {

	static ModificationActivity editor() {
		jhss.lorrodor.finance.MainActivity main = OldChainSupport.home();
		main.findViewById(R.id.app_title_setBtn).performClick();
		SetActivity settings = follow(main, SetActivity.class);
		settings.findViewById(R.id.set_modification).performClick();
		return follow(settings, ModificationActivity.class);
	}

	@Test
	public void aSystemAvatarANicknameAndASignatureAreSaved() {
		String uid = ForumSupport.user();
		ModificationActivity editor = editor();
		assertEquals("网友" + uid, ((EditText) editor.findViewById(R.id.et_self_nickname)).getText().toString());
		// Publishing with no picture chosen is refused even though the nickname is already filled
		// in.
		editor.findViewById(R.id.bt_publish).performClick();
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

		// The head opens a menu of picture sources; choosing the system one starts HeadActivity.
		editor.findViewById(R.id.iv_head).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.rg_header_menu).getVisibility());
		editor.findViewById(R.id.rb_system_header).performClick();
		Intent pick = started(editor, HeadActivity.class);
		HeadActivity heads = Screens.open(HeadActivity.class, new Intent(pick));
		final GridView grid = (GridView) heads.findViewById(R.id.gv_headers);
		// Waits until the grid's adapter holds the four system avatars.
		waitFor("the system avatars", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		heads.findViewById(R.id.bt_sys_ok).performClick();
		assertEquals("还没有选择头像", ShadowToast.getTextOfLatestToast());
		// Confirming with nothing selected was refused; item 1 is the second avatar, whose URL
		// ends with syshead02.png.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		heads.findViewById(R.id.bt_sys_ok).performClick();
		String avatar = shadowOf(heads).getResultIntent().getStringExtra("data");
		assertTrue(avatar.endsWith("/pic/syshead02.png"));
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(heads).getResultIntent());

		type(editor, R.id.et_self_nickname, "1号玩家");
		editor.findViewById(R.id.bt_publish).performClick();
		assertEquals("昵称由3-12位中文、字母或数字组成,请重新输入!", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.et_self_nickname, "稳稳的幸福");
		type(editor, R.id.et_self_sign, "长期持有");
		editor.findViewById(R.id.bt_publish).performClick();
		// The editor finishes only after a successful save; the server row and the local
		// UserInfoUtil then hold the same nickname and avatar URL.
		waitFor("the saved profile", editor::isFinishing);
		JSONObject user = server().store.find("users", "userid", uid);
		assertEquals("稳稳的幸福", user.getString("nickname"));
		assertEquals("长期持有", user.getString("signature"));
		assertEquals(avatar, user.getString("headpic"));
		UserInfoUtil local = UserInfoUtil.getInstanse(editor);
		assertEquals("稳稳的幸福", local.getUserNickName(uid));
		assertEquals(avatar, local.getHeaderUrl(uid));
	}

	@Test
	public void aGalleryPictureIsCroppedAndUploadedAndALostSessionIsShown() throws Exception {
		String uid = ForumSupport.user();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 300x200 PNG in the app's cache directory serves as the gallery photo.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ModificationActivity editor = editor();
		editor.findViewById(R.id.rb_lib_header).performClick();
		// With external storage not mounted, choosing the gallery only toasts; once mounted, it
		// starts an ACTION_PICK intent.
		assertEquals("没有存储卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		editor.findViewById(R.id.rb_lib_header).performClick();
		Intent gallery = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The photo's file URI is fed back as the pick's result, after which the editor starts the
		// crop screen.
		shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent cropIntent = started(editor, CropImageActivity.class);
		CropImageActivity crop = Screens.open(CropImageActivity.class, new Intent(cropIntent));
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String cropped = shadowOf(crop).getResultIntent().getStringExtra("data");
		// The crop of the 300x200 photo is 200 pixels wide, the photo's shorter side.
		assertEquals(200, BitmapFactory.decodeFile(cropped).getWidth());
		shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		// With the stored session changed, the upload is refused with 会话已失效 and the editor stays
		// open; restoring "s" + uid, the session user() stored, lets the retry succeed.
		server().store.find("users", "userid", uid).put("sessionid", "expired");
		editor.findViewById(R.id.bt_publish).performClick();
		waitFor("the refusal", () -> "会话已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(editor.isFinishing());

		server().store.find("users", "userid", uid).put("sessionid", "s" + uid);
		editor.findViewById(R.id.bt_publish).performClick();
		waitFor("the saved picture", editor::isFinishing);
		String headpic = server().store.find("users", "userid", uid).getString("headpic");
		assertEquals(headpic, UserInfoUtil.getInstanse(editor).getHeaderUrl(uid));
		// Reads the served picture back and checks it has as many bytes as the cropped file.
		try (InputStream in = new URL(headpic).openStream()) {
			assertEquals(new File(cropped).length(), in.readAllBytes().length);
		}

		// Cropping a file that does not exist ends with RESULT_CANCELED.
		CropImageActivity unreadable = Screens.open(CropImageActivity.class, new Intent().setData(Uri.fromFile(new File(photo.getParent(), "none.png"))));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
	}
}
