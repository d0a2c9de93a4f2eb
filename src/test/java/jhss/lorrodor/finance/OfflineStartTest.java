/*
 * Starts GuideActivity from a launcher intent with the network off and checks both start paths. On
 * a first run it shows a dialog offering the network settings and starts no service before the
 * user answers. A later run is marked by the first flag in LONGIN_DB plus a saved user name and
 * password. When no channels are cached, that run closes with a toast.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.launcher;
import static jhss.lorrodor.finance.OldChainSupport.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.db.UserInfoUtil;

/** The start without a network. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

	@Before
	public void offline() {
		OldChainSupport.fresh();
		// Runs before each test, so both start paths see no network.
		setOnline(false);
	}

	@Test
	public void firstRunOffersTheNetworkSettings() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher()).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(guide.getString(R.string.netTip), shadowOf(dialog).getTitle().toString());
		assertEquals(guide.getString(R.string.setNet), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// No service has been started while the dialog waits for an answer.
		assertNull(shadowOf(guide).getNextStartedService());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the click runs before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunWithoutCachedChannelsCloses() {
		Context app = RuntimeEnvironment.getApplication();
		// The first flag set to true, together with the stored user name and password, is what
		// makes this start a later run rather than a first one.
		app.getSharedPreferences(BaseApplication.LONGIN_DB, Context.MODE_PRIVATE).edit().putBoolean("first", true).commit();
		UserInfoUtil.getInstanse(app).setUserName("later");
		UserInfoUtil.getInstanse(app).setPassword("pw");

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher()).setup().get();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("没有缓存频道"));
		assertTrue(guide.isFinishing());
		// The guide closes without opening any other screen.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}
}
