/*
 * Exercises the recommended apps screen and the download dialog screen against the stub server,
 * which answers both the list requests and the apk request. The first test waits for the apps and
 * the ads, switches tabs, clicks a row's download button and follows the download to a finished
 * notification whose tap opens the apk through a content address. The second test launches
 * DownloadAppActivity with one update offer twice: ignoring records the release note, and updating
 * queues the download task. A later cancel launch, made while that task is paused, removes the
 * task and its file. Both tests mount storage because the apk is written and checked as a file.
 */
package jhss.lorrodor.finance.recommend.app;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.recommend.app.AppsInListResponse.AppItemInList;
import jhss.lorrodor.finance.recommend.download.DownloadAppActivity;
import jhss.lorrodor.finance.recommend.download.DownloadManager;
import jhss.lorrodor.finance.recommend.download.DownloadNotifier;
import jhss.lorrodor.finance.recommend.download.DownloadTaskManager;
import jhss.lorrodor.finance.util.ApkPathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendedActivityTest {

    @Test
    public void listsTheAppsByTypeWithTheAdsAndDownloadsOneWithProgress() throws Exception {
        // The server starts before the screen so that the screen's first requests are answered.
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final AppRecommendedActivity screen = Robolectric.setupActivity(AppRecommendedActivity.class);
        final ListView recommended = (ListView) screen.findViewById(R.id.lv_recommended_apps);
        // the apps and the ads come in two answers
        Await.until(() -> recommended.getAdapter() != null && screen.findViewById(R.id.ad_parent).getVisibility() == View.VISIBLE);

        // both answers joined: the ads' pages, both tabs, the apps by rank
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_parent).getVisibility());
        // The ads' pager holds two pages.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_parent).getVisibility());
        // The recommended list shows first, and 汇率通 leads its two rows.
        assertEquals("汇率通", ((AppItemInList) recommended.getAdapter().getItem(0)).name);
        assertEquals(2, recommended.getAdapter().getCount());
        // The essential tab's click swaps the lists: the essential one becomes visible and the
        // recommended one gone.
        screen.findViewById(R.id.tab_app_essential).performClick();
        ListView essential = (ListView) screen.findViewById(R.id.lv_essential_apps);
        assertEquals(View.VISIBLE, essential.getVisibility());
        assertEquals(View.GONE, recommended.getVisibility());
        assertEquals("记事本", ((AppItemInList) essential.getAdapter().getItem(0)).name);

        // the row's button downloads in the background, the notification following the progress
        essential.getAdapter().getView(0, null, essential).findViewById(R.id.btn_doapp).performClick();
        DownloadAppActivity dialog = follow(screen, DownloadAppActivity.class);
        // The dialog screen is already finishing after the click, so the download goes on without
        // it.
        assertTrue(dialog.isFinishing());
        // The expected path comes from the same ApkPathUtil call, with the app's name, its note
        // and a null url.
        final File apk = new File(ApkPathUtil.getApkPath("记事本", "随手记下要点", null));
        Await.until(apk::exists);
        // More than 64 * 1024 = 65,536 bytes rules out an empty or cut-short file.
        assertTrue(apk.length() > 64 * 1024);
        NotificationManager notices = (NotificationManager) BaseApplication.application
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications show progress, so the wait is for the first one's text to read the
        // finished message, not just for a notification to exist.
        Await.until(() -> !shadowOf(notices).getAllNotifications().isEmpty() && "下载完成，点击安装".equals(
                shadowOf(notices).getAllNotifications().get(0).extras.getCharSequence("android.text").toString()));
        // The notification must name the downloader's channel, and that channel must also be
        // registered with the manager.
        assertEquals(DownloadNotifier.CHANNEL, shadowOf(notices).getAllNotifications().get(0).getChannelId());
        assertNotNull(notices.getNotificationChannel(DownloadNotifier.CHANNEL));
        // its tap hands the installer an address that it may read: a file address can't leave the app
        Intent install = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the intent's data through the content resolver and getting as many bytes as the
        // apk holds shows that the address resolves to the whole file.
        try (InputStream in = screen.getContentResolver().openInputStream(install.getData())) {
            assertEquals(apk.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void theDialogsOfferAReleaseAndCancelAPausedDownload() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://" + StubServer.HOST + ":" + StubServer.PORT + "/apk/com.example.rates.apk";
        // One offer intent, holding version 6, its note and the stub apk url, launches the dialog
        // for both the ignore and the update paths.
        Intent offer = DownloadAppActivity.putUpdateExtras(new Intent(BaseApplication.application,
                DownloadAppActivity.class), "汇率通", "6", "修正了若干问题", url);
        DownloadAppActivity ignoring = Robolectric.buildActivity(DownloadAppActivity.class, offer).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title joins its fixed text with the version 6.
        assertEquals("发现新版本6", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修正了若干问题", ((TextView) dialog.findViewById(R.id.tv_version_detail)).getText().toString());
        dialog.findViewById(R.id.btn_ignore).performClick();
        assertTrue(ignoring.isFinishing());
        // Ignoring stores the release note under the key ignored in the update preferences.
        assertEquals("修正了若干问题", BaseApplication.application.getSharedPreferences("update", 0).getString("ignored", null));

        // updating starts the download; leaving the list pauses it, and its notification offers to cancel it
        List<Runnable> background = new ArrayList<Runnable>();
        // AsyncTask work is collected in background instead of run, so the download starts only
        // when the test gives it a thread below.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        DownloadAppActivity updating = Robolectric.buildActivity(DownloadAppActivity.class, offer).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        assertTrue(updating.isFinishing());
        // pause is called before the queued task gets its thread, so the task begins with the
        // manager already paused.
        DownloadManager.getInstance().pause();
        // The first collected runnable is the task queued by the update click.
        new Thread(background.get(0)).start();
        // This launch reuses the offer's url and note with operation 2, and its dialog carries the
        // cancel button.
        Intent cancel = new Intent(BaseApplication.application, DownloadAppActivity.class).putExtra("operation", 2)
                .putExtra("download_url", url).putExtra("app_release_note", "修正了若干问题");
        Robolectric.buildActivity(DownloadAppActivity.class, cancel).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling counts as done once the task manager no longer holds the url; only then are
        // the file and the cancelled record checked.
        Await.until(() -> DownloadTaskManager.get(url) == null);
        assertFalse(new File(ApkPathUtil.getApkPath("汇率通", "修正了若干问题", url)).exists());
        assertEquals("修正了若干问题", BaseApplication.application.getSharedPreferences("update", 0).getString("cancelled", null));
    }
}
