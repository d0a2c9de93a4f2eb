package jhss.lorrodor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Helpers of the old screens' tests: the stand-in server and its seed, waiting for answers on the
 * main looper, following the screens the app starts, and the network switch.
 */
public final class OldChainSupport {

	private OldChainSupport() {
	}

	public static StubServer server() {
		try {
			return StubServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Forgets the app's singletons and the files it kept on the SD card in an earlier test (each
	 * test has a new application); the device is online.
	 */
	public static void fresh() {
		for (String dir : new String[] {jhss.lorrodor.finance.db.CacheFile.FINANCE_FILE_PATH, new jhss.lorrodor.finance.favorite.FavoriteHelper().FINANCE_FAVORITE_PATH}) {
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(dir))) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			} catch (java.io.IOException e) {
				// nothing kept yet
			}
		}
		try {
			for (Class<?> c : new Class<?>[] {jhss.lorrodor.finance.db.UserInfoUtil.class, jhss.lorrodor.finance.http.GalDBHelper.class}) {
				for (java.lang.reflect.Field f : c.getDeclaredFields()) {
					if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		setOnline(true);
	}

	/** The channel's articles in the store, newest first (the order of infolist). */
	public static List<JSONObject> articles(String channelId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : server().store.table("articles")) {
			if (channelId.equals(((JSONObject) o).getString("cid"))) {
				list.add((JSONObject) o);
			}
		}
		list.sort((x, y) -> Long.compare(y.getLongValue("sj"), x.getLongValue("sj")));
		return list;
	}

	/** Runs the main looper (advancing its clock) until the condition holds; fails after 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the start while the stand-in offers a forced release for the ak: the update dialog shows
	 * the release's message and no button to put it off.
	 */
	public static void forcedReleaseOffered(String ak, Runnable start) {
		JSONObject release = Screens.add("versions", "ak", ak, "status", "0002", "message", "新版本：修正了若干问题",
				"url", "http://127.0.0.1:18686/pic/release.apk");
		try {
			start.run();
			waitFor("the update dialog", () -> ShadowAlertDialog.getLatestDialog() != null);
		} finally {
			server().store.table("versions").remove(release);
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("新版本：修正了若干问题", shadowOf(dialog).getMessage().toString());
		assertEquals(0, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length());
	}

	/** Waits until the activity starts another screen, and brings that screen up as the app asked. */
	public static <A extends Activity> A follow(Activity from, Class<A> cls) {
		Intent next = started(from, cls);
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Waits until the activity starts the screen, and returns the intent it was started with. */
	public static Intent started(final Activity from, Class<? extends Activity> cls) {
		final Intent[] next = new Intent[1];
		waitFor(cls.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** The launcher's intent of the app, as the manifest declares it. */
	public static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		return launch;
	}

	/** Pulls the list down from its top as a finger does, and lets go (its pull-to-refresh). */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 200; y <= 600; y += 200) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The channel page at the pager's position (the first two are made with the screen). */
	public static TabView page(MainActivity main, int position) {
		return (TabView) ((ViewPager) main.findViewById(R.id.pager)).getChildAt(position);
	}

	/** The news home with the channels, as the launcher's chain opens it. */
	public static MainActivity home(String[] names, String[] ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mc", names).putExtra("id", ids);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The news home with its first channel only. */
	public static MainActivity home() {
		return home(new String[] {"要闻"}, new String[] {"001"});
	}

	/** The news home with the one channel, its page loaded. */
	public static TabView channel(String name, String id) {
		server();
		final TabView tab = page(home(new String[] {name}, new String[] {id}), 0);
		waitFor("the channel's articles", () -> tab.adapter.getCount() > 0);
		return tab;
	}

	/** The row of the article in the channel's list. */
	public static int row(TabView tab, String id) {
		for (int i = 0; i < tab.adapter.getCount(); i++) {
			if (id.equals(((jhss.lorrodor.finance.pojo.Information) tab.adapter.getItem(i)).getId())) {
				return i;
			}
		}
		throw new AssertionError("no row of " + id);
	}

	/** Taps the article's row in the channel's list and brings up the screen it opens. */
	public static <A extends Activity> A tapRow(TabView tab, String id, Class<A> cls) {
		tab.mList.performItemClick(null, row(tab, id) + tab.mList.getHeaderViewsCount(), 0);
		return follow((Activity) tab.getContext(), cls);
	}

	/** Turns the device's Wi-Fi network on or off. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
	}
}
