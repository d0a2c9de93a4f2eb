/*
 * These tests cover the newer settings screen: the switches for picture download, news push and
 * system brightness, the cache row, the rows that open other screens, the weibo switch, the update
 * check and the logout popup. open() builds a new SetActivity directly, and the tests reopen it to
 * check that state was stored. slide() drives a SlipButton with a down and up touch pair. Results
 * are read from UserDataManager, from the app's cache dir and from the StubServer's versions
 * table.
 */
package jhss.lorrodor.finance.set.ui.impl;

import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.communicationcenter.CommTests;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.alarm.SlipButton;
import jhss.lorrodor.finance.recommend.download.DownloadAppActivity;
import jhss.lorrodor.finance.set.AboutActivity;
import jhss.lorrodor.finance.set.FeedBackNewActivity;
import jhss.lorrodor.finance.set.OfflineChannelActivity;
import jhss.lorrodor.finance.set.SetPersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /** The settings as the home's personal tab opens them. */
    static SetActivity open() {
        // Each call builds a new screen, so its controls reflect only what has been stored.
        return Robolectric.buildActivity(SetActivity.class, new Intent(BaseApplication.application, SetActivity.class))
                .setup().get();
    }

    /** Slides the switch to the one side or the other, as a finger does. */
    public static void slide(SlipButton button, boolean on) {
        // Both events carry the same time, so the pair reads as one quick stroke.
        long now = SystemClock.uptimeMillis();
        // The stroke runs from the far edge to the target edge: turning on presses at x 0 and
        // lifts at the full width, and turning off does the reverse.
        float x = on ? button.getWidth() : 0;
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, on ? 0 : button.getWidth(), 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void picturesPushAndBrightnessAreKept() throws Exception {
        CommTests.login();
        SetActivity screen = open();
        UserDataManager data = UserDataManager.getInstance();

        SlipButton pictures = (SlipButton) screen.findViewById(R.id.sb_download_switch);
        assertTrue(pictures.getSwitchState());
        slide(pictures, false);
        // The picture switch is stored as soon as it is slid.
        assertFalse(data.isDownloadPicture());

        // closing the push asks first; confirmed, it stays closed the next time
        SlipButton push = (SlipButton) screen.findViewById(R.id.sb_newsPush_switch);
        assertTrue(push.getSwitchState());
        slide(push, false);
        // Closing the push only asks; the switch stays on until the dialog is confirmed.
        assertTrue(push.getSwitchState());
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("关闭后将无法获取推送消息，确认关闭？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the update that the dialog's button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(push.getSwitchState());
        // The stored push flag is the inverse of the switch: it reads true with the switch off and
        // false after the switch is slid on.
        assertTrue(data.getNewsPushState());
        SetActivity again = open();
        push = (SlipButton) again.findViewById(R.id.sb_newsPush_switch);
        assertFalse(push.getSwitchState());
        slide(push, true);
        assertFalse(data.getNewsPushState());

        // the user's own brightness, once he no longer follows the system's
        SeekBar bar = (SeekBar) again.findViewById(R.id.sb_intensity_control);
        // The brightness bar is disabled while the system-brightness switch is on.
        assertFalse(bar.isEnabled());
        slide((SlipButton) again.findViewById(R.id.sb_system_intensity), false);
        assertTrue(bar.isEnabled());
        // The listener is called directly with progress 80 from the user, the same as a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
        assertEquals(80, data.getBrightness());
        // The window's brightness is the progress over 255: 80 / 255 ≈ 0.314.
        assertEquals(80 / 255f, again.getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void clearingTheCacheEmptiesItsFolder() throws Exception {
        File pictures = new File(BaseApplication.application.getCacheDir(), "images");
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "p1"));
        out.write(new byte[3000]);
        out.close();
        SetActivity screen = open();
        // 3000 bytes are formatted as "3.00 kB" with a no-break space, which is turned into a
        // plain space before comparing.
        assertEquals("清除缓存（3.00 kB)", text(screen, R.id.tv_cache_size).replace("\u00a0", " "));

        screen.findViewById(R.id.rlt_clear_cache).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the label uses its own fixed "0KB" text instead of the formatted size.
        assertEquals("清除缓存（0KB）", text(screen, R.id.tv_cache_size));
        assertFalse(pictures.exists());
        assertEquals("0%", text(screen, R.id.tv_unlined_cache_percent));
    }

    @Test
    public void theRowsOpenTheirScreensAndTheExitPopupLogsOut() throws Exception {
        CommTests.login();
        SetActivity screen = open();
        // Row ids and expected screens are parallel arrays.
        int[] rows = {R.id.rlt_usercenter, R.id.rlt_feedback, R.id.rlt_unlined_download, R.id.rlt_about_us};
        Class<?>[] screens = {SetPersonalInfoActivity.class, FeedBackNewActivity.class, OfflineChannelActivity.class,
                AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes intents in launch order, so each check reads only the
            // launch its own row caused.
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }

        // the weibo sign-in (a stand-in that is always cancelled) leaves the switch off
        screen.findViewById(R.id.rlt_sina_microblog).performClick();
        // Idling runs the sign-in's posted callbacks before the switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SlipButton) screen.findViewById(R.id.sb_sinaMicroblog_switch)).getSwitchState());
        assertEquals("新浪微博", text(screen, R.id.tv_sina_microblog));

        // the update check: the latest release, then a newer one that the download dialog offers
        screen.findViewById(R.id.rlt_version_update).performClick();
        Await.until(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // This versions row under the session's ak offers a newer release; the finally block
        // removes it even when the launch check fails.
        JSONObject release = Screens.add("versions", "ak", UserDataManager.getAk(), "status", "0001", "message", "新版本说明",
                "url", "http://127.0.0.1:18686/apk/com.example.notes.apk");
        Intent offer;
        try {
            screen.findViewById(R.id.rlt_version_update).performClick();
            offer = started(screen, DownloadAppActivity.class);
        } finally {
            StubServer.start().store.table("versions").remove(release);
        }
        assertEquals("新版本说明", offer.getStringExtra("app_release_note"));
        // A screen opened after the row is gone still shows the new-version marker, so the marker
        // comes from stored state.
        assertEquals(View.VISIBLE, open().findViewById(R.id.tv_new_version_remind).getVisibility());

        // log out: the popup's confirmation ends the login and closes the settings
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_exit_sign).getVisibility());
        screen.findViewById(R.id.tv_exit_sign).performClick();
        // exitPopup is a private field, so it is read by reflection.
        PopupWindow popup = ReflectionHelpers.getField(screen, "exitPopup");
        assertTrue(popup.isShowing());
        // Confirming in the popup is a click on its iv_userinfo_choosepic view.
        popup.getContentView().findViewById(R.id.iv_userinfo_choosepic).performClick();
        assertFalse(UserDataManager.getInstance().isLogin());
        // Logout clears both the UserDataManager session and the application's loggedIn flag.
        assertFalse(BaseApplication.application.loggedIn);
        assertTrue(screen.isFinishing());
        // A screen opened after logout hides the exit area.
        assertEquals(View.GONE, open().findViewById(R.id.ll_exit_sign).getVisibility());
    }
}
