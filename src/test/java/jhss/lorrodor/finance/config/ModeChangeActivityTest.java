/*
 * Robolectric test that the tools screen recolors its title bar when the static night mode flag
 * changes. It checks this both when a BaseEvent is posted on the control bus and when the screen
 * resumes, and checks that the screen stops reacting once destroyed.
 */
package jhss.lorrodor.finance.config;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.tools.ToolsMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModeChangeActivityTest {

    /**
     * nightMode is static and outlives a test, so it is reset to day mode after each one.
     */
    @After
    public void dayMode() {
        BaseApplication.nightMode = false;
    }

    private static int barColor(ToolsMainActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.title_bar).getBackground()).getColor();
    }

    @Test
    public void modeChangeReachesTheScreenByEventAndOnResumeWhileItLives() {
        ActivityController<ToolsMainActivity> controller = Robolectric.buildActivity(ToolsMainActivity.class).setup();
        ToolsMainActivity activity = controller.get();
        int day = barColor(activity);

        BaseApplication.nightMode = true;
        BaseApplication.application.controlBus.post(new BaseEvent());
        int night = barColor(activity);
        // 0xFF262626 is the opaque color the title bar must take in night mode.
        assertEquals(0xFF262626, night);

        BaseApplication.nightMode = false;
        controller.pause().resume();
        assertEquals(day, barColor(activity));

        // After destroy, the posted event no longer recolors the bar, so it keeps the day color.
        controller.pause().stop().destroy();
        BaseApplication.nightMode = true;
        BaseApplication.application.controlBus.post(new BaseEvent());
        assertEquals(day, barColor(activity));
    }
}
