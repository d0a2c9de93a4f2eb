/*
 * These tests cover the older settings screen, opened from the news home's title button. They
 * check the display toggles stored in UserInfoUtil, the cache size and its clearing, the offline
 * download of the home's channels, the favorites and about rows, the recommended-app list, and the
 * update check. settings(names, ids) builds the home with the given channels through
 * OldChainSupport.home, then clicks the title button and follows to SetActivity. Each test first
 * logs in a forum user. Results are read from UserInfoUtil, from files under the CacheFile paths,
 * and from the server store's tables.
 */
package jhss.lorrodor.finance.set;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.format.Formatter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import jhss.lorrodor.finance.FavoriteActivity;
import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.RecommendAppListActivity;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.customui.SlidButton;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.forum.ForumSupport;
import jhss.lorrodor.finance.http.MD5;
import jhss.lorrodor.finance.http.UrlStatic;

/** The old settings, from the news home's title button with its channels. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	/**
	 * names and ids are parallel arrays: index i is one channel's name and id.
	 */
	static SetActivity settings(String[] names, String[] ids) {
		jhss.lorrodor.finance.MainActivity main = OldChainSupport.home(names, ids);
		main.findViewById(R.id.app_title_setBtn).performClick();
		return follow(main, SetActivity.class);
	}

	static SetActivity settings() {
		// The default home has a single channel, 001.
		return settings(new String[] {"要闻"}, new String[] {"001"});
	}

	@Test
	public void nightModePictureModeAndFontSizeAreStoredAndShownAgain() {
		ForumSupport.user();
		SetActivity screen = settings();
		// Each click takes effect at once: the assertions below read the stored values with
		// nothing else done in between.
		screen.findViewById(R.id.night_mode_slidButton).performClick();
		screen.findViewById(R.id.nopic_mode_slidButton).performClick();
		screen.findViewById(R.id.text_size_large).performClick();
		UserInfoUtil stored = UserInfoUtil.getInstanse(screen);
		assertTrue(stored.getNightMode());
		assertTrue(stored.getNoPicMode());
		// The large size is stored as exactly 20f; the delta of 0 allows no rounding.
		assertEquals(20f, stored.getTextSize(), 0);
		// Night mode changes the root background to 0xff0e0e0e straight away, without reopening
		// the screen.
		assertEquals(0xff0e0e0e, ((ColorDrawable) screen.findViewById(R.id.rl_set).getBackground()).getColor());

		// A second screen built from scratch must show the stored choices in its controls.
		SetActivity again = settings();
		assertTrue(((SlidButton) again.findViewById(R.id.night_mode_slidButton)).isChecked());
		assertTrue(((SlidButton) again.findViewById(R.id.nopic_mode_slidButton)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.text_size_large)).isChecked());
		// The click on the new screen turns night mode off, and the UserInfoUtil instance fetched
		// earlier reports the change.
		again.findViewById(R.id.night_mode_slidButton).performClick();
		assertFalse(stored.getNightMode());
	}

	@Test
	public void theCacheSizeIsShownAndClearedOnConfirming() throws Exception {
		ForumSupport.user();
		// One 3000-byte file under forum_list is the only cached content, so the size label shows
		// exactly 3000 bytes formatted.
		File cached = new File(CacheFile.FINANCE_FILE_PATH + "/forum_list");
		cached.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cached, "hot"))) {
			out.write(new byte[3000]);
		}
		SetActivity screen = settings();
		// The label is the cachesize string, the formatted size and a closing parenthesis.
		assertEquals(screen.getString(R.string.cachesize) + Formatter.formatFileSize(screen, 3000) + ")", text(screen, R.id.set_cache_size));

		screen.findViewById(R.id.clear_cache).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The label goes back to the cacheSize resource (a different string from cachesize) only
		// after clearing has run, so the test polls for it.
		waitFor("the cleared cache", () -> screen.getString(R.string.cacheSize).equals(text(screen, R.id.set_cache_size)));
		assertEquals(screen.getString(R.string.cleared), ShadowToast.getTextOfLatestToast());
		// Clearing removes the forum cache folder but leaves the picture path in place as a
		// directory.
		assertFalse(cached.exists());
		assertTrue(new File(CacheFile.PIC_FILE_PATH).isDirectory());
	}

	@Test
	public void theChannelsAreDownloadedForReadingOffline() {
		ForumSupport.user();
		// Two channels, so the download has to cover both ids.
		SetActivity screen = settings(new String[] {"要闻", "基金"}, new String[] {"001", "003"});
		screen.findViewById(R.id.set_offline_download).performClick();
		// The row stops taking clicks while a download runs and takes them again once the
		// downloadOver toast appears.
		assertFalse(screen.findViewById(R.id.set_offline_download).isClickable());
		waitFor("the offline download", () -> screen.getString(R.string.downloadOver).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.set_offline_download).isClickable());

		// Expected in the cache: the first 20 articles of channel 001 and every article of channel
		// 003.
		List<JSONObject> news = OldChainSupport.articles("001").subList(0, 20);
		news.addAll(OldChainSupport.articles("003"));
		CacheFile cache = new CacheFile();
		for (JSONObject article : news) {
			assertTrue(article.getString("id"), cache.exists(CacheFile.NEWS_CACHE, article.getString("id")));
			for (Object pic : article.getJSONArray("tp")) {
				// A picture is cached under the MD5 of its full URL (getPicUrl plus the tp entry),
				// and a non-empty file means it was downloaded.
				assertTrue(pic.toString(), new File(CacheFile.PIC_FILE_PATH, MD5.encodeMD5String(UrlStatic.getPicUrl() + pic)).length() > 0);
			}
		}
	}

	@Test
	public void theRowsOpenTheFavoritesAndAbout() {
		ForumSupport.user();
		SetActivity screen = settings();
		screen.findViewById(R.id.set_favorite).performClick();
		started(screen, FavoriteActivity.class);
		screen.findViewById(R.id.set_about).performClick();
		AboutActivity about = follow(screen, AboutActivity.class);
		// The label is the about_version string followed by "1.0".
		assertEquals(about.getString(R.string.about_version) + "1.0", text(about, R.id.about_version_text));
		about.findViewById(R.id.about_phone).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		// The phone row opens the dialer with the number filled in; it does not place a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-00000000", dial.getDataString());
	}

	@Test
	public void theRecommendedAppsAreTheStoresApps() {
		ForumSupport.user();
		SetActivity screen = settings();
		screen.findViewById(R.id.set_app_recommend).performClick();
		ListView list = (ListView) follow(screen, RecommendAppListActivity.class).findViewById(R.id.app_list);
		JSONArray apps = server().store.table("recommendApps");
		ListAdapter rows = Screens.rows(list);
		// The list loads asynchronously, so the test waits until it has one row per entry in the
		// recommendApps table.
		waitFor("the recommended apps", () -> rows.getCount() == apps.size());
		for (int i = 0; i < apps.size(); i++) {
			// getView with a null convertView builds a fresh row for each index, so the check
			// cannot see a recycled view.
			assertEquals(apps.getJSONObject(i).getString("name"), text(rows.getView(i, null, list), R.id.txt_appname));
			assertEquals(apps.getJSONObject(i).getString("description"), text(rows.getView(i, null, list), R.id.txt_appcontent));
		}
	}

	@Test
	public void theUpdateCheckSaysCurrentOrDownloadsTheNewReleaseToInstall() throws Exception {
		ForumSupport.user();
		SetActivity screen = settings();
		screen.findViewById(R.id.set_update).performClick();
		// With no newer release in the store, the check answers with the already-latest toast.
		waitFor("the answer", () -> "目前为最新版本不需要升级!".equals(ShadowToast.getTextOfLatestToast()));

		// A versions row keyed by this screen's ak offers a release with a message and an APK on
		// the local server; the finally block removes it so other tests find no update.
		JSONObject release = Screens.add("versions", "ak", UserInfoUtil.getAK(screen), "status", "0002", "message", "修正了若干问题",
				"url", "http://127.0.0.1:18686/pic/release.apk");
		try {
			screen.findViewById(R.id.set_update).performClick();
			Intent offer = started(screen, UpdateActivity.class);
			assertEquals("修正了若干问题", offer.getStringExtra("info"));
			UpdateActivity update = Screens.open(UpdateActivity.class, offer);
			assertEquals("        修正了若干问题", text(update, R.id.tip_content_01));
			update.findViewById(R.id.I_wantto_update).performClick();
			Intent[] next = new Intent[1];
			// The one-element array lets the lambda keep the intent it polls for, since a lambda
			// can only capture effectively final locals.
			waitFor("the downloaded release", () -> (next[0] = shadowOf(update).getNextStartedActivity()) != null);
			Intent install = next[0];
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent grants read access to its content URI.
			assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			// Opening the URI through the content resolver proves the downloaded file can be read
			// and is not empty.
			try (InputStream in = update.getContentResolver().openInputStream(install.getData())) {
				assertTrue(in.readAllBytes().length > 0);
			}
			assertTrue(update.isFinishing());
		} finally {
			server().store.table("versions").remove(release);
		}
	}

	@Test
	public void theUpdateChecksProgressDialogClosesWithTheAnswer() {
		ForumSupport.user();
		SetActivity screen = settings();
		screen.findViewById(R.id.set_update).performClick();
		// The progress dialog is already showing when the click returns, before any answer
		// arrives.
		assertTrue(screen.progressDialog.isShowing());
		waitFor("the answer", () -> "目前为最新版本不需要升级!".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the closed progress dialog", () -> !screen.progressDialog.isShowing());
	}
}
