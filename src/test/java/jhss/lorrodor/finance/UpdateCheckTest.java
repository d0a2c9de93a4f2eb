package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.forcedReleaseOffered;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertNull;

import android.content.Intent;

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

		forcedReleaseOffered(UserInfoUtil.getAK(current), UpdateCheckTest::home);
	}
}
