/*
 * Robolectric tests of the password management screen. Which rows it shows, and where each tap
 * leads, depend on the open-account flag, the login state and the gesture setting held by
 * UserDataManager; each test sets these before building the screen. The tap helper clicks a view
 * and reads the intent that the click started. A UserStateEvent posted on the control bus closes a
 * screen that sent the user to log in.
 */
package jhss.lorrodor.finance.communicationcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.SlidButton;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.UserStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PasswordManagerActivityTest {

    /**
     * Clicks the view and returns the next intent in the shadow's started queue, or null when the
     * click started nothing. Reading the intent removes it from the queue, so consecutive taps
     * each check their own intent.
     */
    static Intent tap(PasswordManagerActivity activity, int id) {
        activity.findViewById(id).performClick();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsPasswordScreenAndTheSwitchFollowsTheGestureSetting() throws Exception {
        CommTests.login();
        UserDataManager.getInstance().setOpenAccountFlag(true);
        UserDataManager.getInstance().setGestureEnabled(true);
        ActivityController<PasswordManagerActivity> controller = Robolectric.buildActivity(PasswordManagerActivity.class)
                .setup();
        PasswordManagerActivity activity = controller.get();
        SlidButton gesture = (SlidButton) activity.findViewById(R.id.sbn_gesture_password);
        assertTrue(gesture.isChecked());

        String set = "jhss.lorrodor.finance.set.";
        assertEquals(set + "AlterPwdActivity", tap(activity, R.id.rlt_change_login_password).getComponent().getClassName());
        assertEquals(set + "ModifyTransactionActivity", tap(activity, R.id.rlt_transaction_password).getComponent().getClassName());
        assertEquals(set + "RetrievePwdActivity", tap(activity, R.id.rlt_retrieve_password).getComponent().getClassName());
        // The modify row and the switch both open the gesture editor and are told apart by the
        // "type" extra: 1 for the row, and 2 for the switch while the lock is on.
        assertEquals(1, tap(activity, R.id.rlt_modify_gesture).getIntExtra("type", -1));
        Intent off = tap(activity, R.id.sbn_gesture_password);
        assertEquals("jhss.lorrodor.finance.gesturepwd.GestureEditActivity", off.getComponent().getClassName());
        assertEquals(2, off.getIntExtra("type", -1));

        // the gesture screen was left without closing the lock: the switch shows it on again
        controller.pause().stop().restart().start().resume();
        assertTrue(gesture.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlt_modify_gesture).getVisibility());
    }

    @Test
    public void tradeRowsNeedAnAccountAndALoginAndTheModifyRowAGesture() throws Exception {
        // Cleared user data means logged out with no account. With the gesture setting also off,
        // the screen is built in its most restricted state.
        UserDataManager.clearUserData();
        UserDataManager.getInstance().setGestureEnabled(false);
        PasswordManagerActivity noAccount = Robolectric.setupActivity(PasswordManagerActivity.class);
        assertEquals(View.GONE, noAccount.findViewById(R.id.rlt_transaction_password).getVisibility());
        assertEquals(View.GONE, noAccount.findViewById(R.id.rlt_retrieve_password).getVisibility());
        assertEquals(View.INVISIBLE, noAccount.findViewById(R.id.rlt_modify_gesture).getVisibility());
        // With the gesture off, a tap on the invisible modify row starts nothing, while the switch
        // still opens the editor with type 0.
        assertEquals(null, tap(noAccount, R.id.rlt_modify_gesture));
        assertEquals(0, tap(noAccount, R.id.sbn_gesture_password).getIntExtra("type", -1));

        UserDataManager.getInstance().setOpenAccountFlag(true);
        // Only the account flag is set and the user is still logged out, so the transaction row
        // now leads to the login screen.
        PasswordManagerActivity loggedOut = Robolectric.setupActivity(PasswordManagerActivity.class);
        assertEquals("jhss.lorrodor.finance.LoginActivity",
                tap(loggedOut, R.id.rlt_transaction_password).getComponent().getClassName());

        // A UserStateEvent(true) on the control bus finishes the screen that asked for the login.
        BaseApplication.application.controlBus.post(new UserStateEvent(true));
        assertTrue(loggedOut.isFinishing());
    }
}
