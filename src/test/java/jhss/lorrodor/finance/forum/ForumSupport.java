package jhss.lorrodor.finance.forum;

import static jhss.lorrodor.finance.OldChainSupport.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.FileOpeartor;
import jhss.lorrodor.finance.db.UserInfoUtil;

/**
 * Helpers of the old forum's and settings' tests: a user of the stand-in logged in as the old
 * screens keep him, his talks, and waiting for the screens' answers.
 */
public final class ForumSupport {

	private ForumSupport() {
	}

	/** An activity group's current activity as Android keeps it (Robolectric's own shadow keeps none). */
	@Implements(ActivityGroup.class)
	public static class CurrentTab extends ShadowActivityGroup {
		@RealObject
		private ActivityGroup group;

		@Implementation
		@Override
		protected Activity getCurrentActivity() {
			return group.getLocalActivityManager().getCurrentActivity();
		}
	}

	/**
	 * A new user of the stand-in, logged in (UserInfoUtil) on a device that is online, whose old
	 * cache folder is empty; his id.
	 */
	public static String user() {
		OldChainSupport.fresh();
		new FileOpeartor().deleteCacheFile();
		new File(CacheFile.FINANCE_FILE_PATH).mkdirs();
		String id = String.valueOf(server().store.nextId());
		Screens.add("users", "userid", id, "username", "u" + id, "userpwd", "pw", "sessionid", "s" + id, "nickname", "网友" + id);
		UserInfoUtil user = UserInfoUtil.getInstanse(RuntimeEnvironment.getApplication());
		user.setUserId(id);
		user.setUserName("u" + id);
		user.setPassword("pw");
		user.setSessionId("s" + id);
		user.setBBSSessionId("s" + id);
		user.setUserNickName(id, "网友" + id);
		user.setSelfSignature(id, "稳健");
		return id;
	}

	private static long lastTime;

	/** A talk of the user in the stand-in, newer than every talk before it; its id (aid). */
	public static long talk(String uid, String summary, int upNum) {
		long aid = server().store.nextId();
		long time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		Screens.add("talks", "_id", "t" + aid, "aid", aid, "user_id", uid, "nick_name", "网友" + uid, "user_pic", "", "title", "",
				"summary", summary, "article_src", 0, "create_time", time, "update_time", time, "up_num", upNum, "comment_num", "0");
		return aid;
	}

	/** A praise count that puts a new talk (with no comments) above every talk of the stand-in in the hot talks. */
	public static int hottest() {
		long max = 0;
		synchronized (server().store) {
			for (Object o : server().store.table("talks")) {
				max = Math.max(max, ((JSONObject) o).getLongValue("up_num") + ((JSONObject) o).getLongValue("comment_num"));
			}
		}
		return (int) max + 1;
	}

	/** Lets the screens' delayed loads (200 ms) start, then waits for the answers until the condition holds. */
	public static void settle(BooleanSupplier condition) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		OldChainSupport.waitFor("the screen's answer", condition);
	}
}
