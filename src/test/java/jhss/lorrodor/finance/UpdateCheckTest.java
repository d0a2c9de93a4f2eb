package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;

/**
 * The news home's update check (doupdate) as it opens: nothing for "0000", the update dialog when
 * the server offers a newer release ("0002": forced, so no "later" button). The screen's requests
 * are held until Robolectric has given its window focus, as a device gives it before the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private static MainActivity home() {
		Executor requests = GalHttpRequest.executor;
		List<Runnable> held = new ArrayList<Runnable>();
		GalHttpRequest.executor = held::add;
		MainActivity main;
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
					.putExtra("mc", new String[] {"要闻"}).putExtra("id", new String[] {"001"});
			main = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
		} finally {
			GalHttpRequest.executor = requests;
		}
		held.forEach(requests::execute);
		return main;
	}

	@Test
	public void aNewerReleaseIsOfferedAndTheCurrentOneIsNot() {
		OldChainSupport.fresh();
		server();
		MainActivity current = home();
		waitFor("the check's answer", () -> UserInfoUtil.getInstanse(current).getFirstActiva());
		assertNull(ShadowAlertDialog.getLatestDialog());

		JSONObject release = new JSONObject();
		release.put("ak", UserInfoUtil.getAK(current));
		release.put("status", "0002");
		release.put("message", "新版本：修正了若干问题");
		release.put("url", "http://127.0.0.1:18686/pic/release.apk");
		server().store.table("versions").add(release);
		try {
			home();
			waitFor("the update dialog", () -> ShadowAlertDialog.getLatestDialog() != null);
		} finally {
			server().store.table("versions").remove(release);
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("新版本：修正了若干问题", shadowOf(dialog).getMessage().toString());
		assertEquals(0, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length());
	}
}
