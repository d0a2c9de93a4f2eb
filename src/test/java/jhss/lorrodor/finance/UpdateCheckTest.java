package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Executor;

import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;

/**
 * The news home's update check (doupdate): nothing for "0000", the update dialog when the server
 * offers a newer release ("0002": forced, so no "later" button). The check of onCreate is answered
 * before Robolectric gives the window focus, so it is asked again once the screen has focus, with
 * the requests run at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void aNewerReleaseIsOfferedAndTheCurrentOneIsNot() {
		OldChainSupport.fresh();
		server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("mc", new String[] {"要闻"}).putExtra("id", new String[] {"001"});
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
		Executor requests = GalHttpRequest.executor;
		GalHttpRequest.executor = Runnable::run;
		JSONObject release = new JSONObject();
		try {
			main.updateRequest(main);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowAlertDialog.getLatestDialog());

			release.put("ak", UserInfoUtil.getAK(main));
			release.put("status", "0002");
			release.put("message", "新版本：修正了若干问题");
			release.put("url", "http://127.0.0.1:18686/pic/release.apk");
			server().store.table("versions").add(release);
			main.updateRequest(main);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			GalHttpRequest.executor = requests;
			server().store.table("versions").remove(release);
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("新版本：修正了若干问题", shadowOf(dialog).getMessage().toString());
		assertEquals(0, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length());
	}
}
