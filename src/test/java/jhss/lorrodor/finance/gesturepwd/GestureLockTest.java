/*
 * Tests the gesture pattern lock under Robolectric: setting a pattern, changing it, switching it
 * off, and verifying it at launch. Before each test logIn saves a fixed user. draw turns a string
 * of node digits into one touch gesture on the pad, tip reads the prompt, and edit starts the
 * editor in a mode as its callers do. Results are checked through UserDataManager: the stored
 * pattern, the enabled flag, and the login state after five failed checks.
 */
package jhss.lorrodor.finance.gesturepwd;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrara.lorrodor.common.pojo.LoginMall;

import jhss.lorrodor.finance.LoginActivity;
import jhss.lorrodor.finance.MainTabActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * The same singleton the screens read. Tests set the stored pattern and the flag on it
     * directly before opening a screen.
     */
    private final UserDataManager data = UserDataManager.getInstance();

    @Before
    public void logIn() {
        LoginMall mall = new LoginMall();
        mall.userid = "900301";
        mall.nickname = "手势用户";
        // The saved nickname is what the verify screen shows. This login is also what the forced
        // re-login later clears.
        UserDataManager.saveLogin(mall, "gesture", "pw1234", true);
    }

    /** Draws the path (node digits) across the screen's pad with one finger. */
    private static void draw(Activity screen, String path) {
        // The pad is the container's first child, and every point is placed from the pad's own
        // size.
        View pad = ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < path.length(); i++) {
            // Nodes are numbered 1 to 9 row by row on a 3x3 grid. Digit d gives index d-1, column
            // index%3 and row index/3, and the point is that cell's centre. For example '5' gives
            // index 4, column 1, row 1, the pad's middle; '9' gives index 8, at 2.5/3 of the width
            // and of the height.
            int node = path.charAt(i) - '1';
            x = (node % 3 + 0.5f) * pad.getWidth() / 3;
            y = (node / 3 + 0.5f) * pad.getHeight() / 3;
            // The first point is ACTION_DOWN and each later one ACTION_MOVE, all stamped with the
            // same time t.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP at the last point ends the gesture. Idling the main looper then runs the
        // posted work, so the tip and toasts are up to date before the asserts.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_tip)).getText().toString();
    }

    /** The pattern editor in the mode (0 set, 1 modify, 2 close) as its callers start it. */
    private static GestureEditActivity edit(int mode) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Uses the screen's own start method, and follow takes the activity it started.
        GestureEditActivity.start(caller, mode);
        return follow(caller, GestureEditActivity.class);
    }

    @Test
    public void setsAPatternDrawnTwiceAlike() {
        GestureEditActivity edit = edit(0);

        // "12" joins only two nodes, below the four-node minimum that the tip names.
        draw(edit, "12");
        assertTrue(tip(edit).contains("最少连接4个点"));
        draw(edit, "1235");
        assertEquals(edit.getString(R.string.setup_gesture_pattern_again), tip(edit));
        // A second drawing that differs is refused, and nothing is stored or enabled yet.
        draw(edit, "1236");
        assertTrue(tip(edit).contains("与上次绘制不一致"));
        assertFalse(data.isGestureEnabled());
        // Redrawing the first pattern saves it, enables the lock and finishes the editor.
        draw(edit, "1235");

        assertTrue(edit.isFinishing());
        assertEquals("1235", data.getGesturePassword());
        assertTrue(data.isGestureEnabled());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingAsksForTheStoredPattern() {
        data.setGesturePassword("1235");
        data.setGestureEnabled(true);
        GestureEditActivity edit = edit(2);

        // In close mode a wrong pattern, here only three nodes, counts as one failed try and
        // leaves 4. The lock stays on until the stored pattern is drawn.
        draw(edit, "159");
        assertTrue(tip(edit).contains("还可以输入4次"));
        assertTrue(data.isGestureEnabled());
        draw(edit, "1235");
        assertTrue(edit.isFinishing());
        assertFalse(data.isGestureEnabled());
    }

    @Test
    public void modifyingAsksForTheOldPatternThenSetsANewOne() {
        data.setGesturePassword("1235");
        data.setGestureEnabled(true);
        GestureEditActivity edit = edit(1);

        // In modify mode the old pattern is asked for first: a wrong one costs a try, and the
        // right one shows a toast. The new pattern then has to be drawn twice alike.
        draw(edit, "7415");
        assertTrue(tip(edit).contains("还可以输入4次"));
        draw(edit, "1235");
        assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
        draw(edit, "7415");
        draw(edit, "7415");
        assertTrue(edit.isFinishing());
        assertEquals("7415", data.getGesturePassword());
        assertTrue(data.isGestureEnabled());
    }

    @Test
    public void resetRestartsTheNewPatternAndCancelKeepsTheOldOne() {
        data.setGesturePassword("1235");
        data.setGestureEnabled(true);
        GestureEditActivity edit = edit(1);
        draw(edit, "1235");
        draw(edit, "7415");
        // Reset after the first drawing of the new pattern returns to the opening prompt. Cancel
        // then leaves the old pattern stored and enabled.
        edit.findViewById(R.id.text_reset).performClick();
        assertEquals(edit.getString(R.string.set_gesture_pattern), tip(edit));
        edit.findViewById(R.id.text_cancel).performClick();
        assertEquals("1235", data.getGesturePassword());
        assertTrue(data.isGestureEnabled());
    }

    @Test
    public void verifyOpensTheMainTabsAndFiveWrongPatternsForceANewLogin() {
        data.setGesturePassword("1235");
        data.setGestureEnabled(true);
        Activity caller = Robolectric.setupActivity(Activity.class);
        GestureVerifyActivity.launch(caller);
        GestureVerifyActivity verify = follow(caller, GestureVerifyActivity.class);
        assertEquals("手势用户", ((TextView) verify.findViewById(R.id.tv_nickname)).getText().toString());
        draw(verify, "1235");
        // The right pattern starts MainTabActivity.
        assertEquals(MainTabActivity.class.getName(),
                Shadows.shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        GestureVerifyActivity.launch(caller);
        verify = follow(caller, GestureVerifyActivity.class);
        // i is the number of tries left after each wrong pattern: 4 after the first, down to 0
        // after the fifth, after which a dialog is shown.
        for (int i = 4; i >= 0; i--) {
            draw(verify, "987");
            assertTrue(tip(verify).contains("还可以输入" + i + "次"));
        }
        // Confirming the dialog starts LoginActivity with type 0. The user is then logged out with
        // an empty session id.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Intent relogin = Shadows.shadowOf(verify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals(0, relogin.getIntExtra("type", -1));
        assertFalse(data.isLoggedIn());
        assertEquals("", data.getSessionId());
    }
}
