package jhss.lorrodor.finance.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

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

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());

        button.performClick();
        SharedPreferences prefs = activity.getSharedPreferences("longin_db", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("first", false));
        assertEquals(BaseApplication.application.versionCode, prefs.getInt("versionCode", -1));
        assertEquals(MainTabActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
