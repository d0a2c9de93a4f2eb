/*
 * Tests the three-page intro pager. On the last page, the experience button and the dot indicator
 * swap visibility. The button stores the first-run flag and the version code, starts the main tab
 * screen and finishes the intro. A swipe moves the pager and lights the matching dot; since a
 * dot's alpha animates, the dot checks poll with waitFor.
 */
package jhss.lorrodor.finance.tip;

import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.MainTabActivity;
import jhss.lorrodor.finance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TipLyScrollActivityTest {

    @Test
    public void theLastPageStoresTheFirstRunFlagAndOpensTheTabs() {
        TipLyScrollActivity activity = Robolectric.setupActivity(TipLyScrollActivity.class);
        JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.jazzy_pager);
        View button = activity.findViewById(R.id.iv_immediate_experience);
        View indicator = activity.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, indicator.getVisibility());

        // Page 2 is the last of the three, where the button shows and the indicator hides.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());

        button.performClick();
        // The flags go to the preferences file named here. versionCode is read with a default of
        // -1, so the assertion fails if nothing was stored.
        SharedPreferences prefs = activity.getSharedPreferences("longin_db", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("first", false));
        assertEquals(BaseApplication.application.versionCode, prefs.getInt("versionCode", -1));
        assertEquals(MainTabActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSwipeToTheSecondPageLightsTheSecondDot() {
        // animations an earlier test left on this thread would hold up the dots' (their frames went with its looper)
        ValueAnimator.clearAllAnimations();
        TipLyScrollActivity activity = Robolectric.setupActivity(TipLyScrollActivity.class);
        JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.jazzy_pager);
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.indicator);
        // a lit dot is grown to full alpha, the others at half
        waitFor("the first dot lit", () -> dots.getChildAt(0).getAlpha() == 1f);
        // a finger swipes the first page away to the left
        long t = SystemClock.uptimeMillis();
        // The swipe is measured in the pager's width. It goes down at 0.9w, makes four moves 20 ms
        // apart to 0.7w, 0.5w, 0.3w and 0.1w, and goes up at 0.1w at 100 ms. That is a leftward
        // drag of 80% of the width, after which the pager is expected on page 1.
        int w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.2f), 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
        assertEquals(1, pager.getCurrentItem());
        waitFor("the second dot lit", () -> dots.getChildAt(1).getAlpha() == 1f && dots.getChildAt(0).getAlpha() == 0.5f);
    }
}
