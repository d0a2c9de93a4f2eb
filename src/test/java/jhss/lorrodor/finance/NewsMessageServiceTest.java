/*
 * Creates NewsMessageService and waits for its notifications. Each notification must open
 * ContentViewActivity with tomain set. The ids they open must be exactly the articles flagged push
 * in the stub server's table. The service is also expected to have stored a positive
 * getNewsMassageTime.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashSet;
import java.util.Set;

import jhss.lorrodor.finance.broadcast.NewsMessageService;
import jhss.lorrodor.finance.db.UserInfoUtil;

/** The pushed news: one notification per pushed article, opening its article page. */
@RunWith(RobolectricTestRunner.class)
public class NewsMessageServiceTest {

	@Test
	public void pollPostsANotificationPerPushedArticleAndRemembersTheTime() {
		OldChainSupport.fresh();
		Set<String> pushed = new HashSet<String>();
		// The expected ids are collected from the articles rows whose push value is true.
		for (Object o : server().store.table("articles")) {
			if (((JSONObject) o).getBooleanValue("push")) {
				pushed.add(((JSONObject) o).getString("id"));
			}
		}
		NewsMessageService service = Robolectric.buildService(NewsMessageService.class).create().get();
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
		// Creating the service is the only trigger; the wait ends as soon as at least one
		// notification is posted.
		waitFor("the notifications", () -> notifications.size() > 0);

		Set<String> opened = new HashSet<String>();
		for (Notification n : notifications.getAllNotifications()) {
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(ContentViewActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getBooleanExtra("tomain", false));
			opened.add(open.getStringExtra("id"));
		}
		// Set equality means every pushed id has a notification opening it and no notification
		// opens an article that was not pushed. Duplicate notifications for one id would not be
		// told apart.
		assertEquals(pushed, opened);
		assertTrue(UserInfoUtil.getInstanse(service).getNewsMassageTime() > 0);
	}
}
