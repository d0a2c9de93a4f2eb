/*
 * Tests the fund ranking screen against the StubServer. It waits for the first page to list four
 * funds, then picks a type from the popup so the list reloads to one fund. Finally it taps the
 * monthly-profit tab and checks the pager page and the tab's colour.
 */
package jhss.lorrodor.finance.mycenterold;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.FundRankActivity.model.impl.FundRankBean.FundRankList;
import jhss.lorrodor.finance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityTopnTest {

    /**
     * Reads the list inside firstFragment's view. The view is null until the fragment is created,
     * hence the null check in the wait.
     */
    static ListAdapter firstPage(ActivityTopn screen) {
        return ((ListView) screen.firstFragment.getView().findViewById(R.id.lv_topn)).getAdapter();
    }

    @Test
    public void theRankingByYearAndTypeAndItsTabs() throws Exception {
        StubServer.start();
        ActivityTopn screen = Robolectric.setupActivity(ActivityTopn.class);
        Await.until(() -> screen.firstFragment.getView() != null && firstPage(screen).getCount() == 4);

        screen.findViewById(R.id.rl_spinner_topn).performClick();
        ViewGroup types = (ViewGroup) Shadows.shadowOf(BaseApplication.application).getLatestPopupWindow().getContentView();
        // The fifth row of the popup selects a type: its label fills tv_type_topn and the list
        // reloads to that type's single fund.
        types.getChildAt(4).performClick();
        assertEquals("货币型", ((TextView) screen.findViewById(R.id.tv_type_topn)).getText().toString());
        Await.until(() -> firstPage(screen).getCount() == 1);
        assertEquals("稳健货币A", ((FundRankList) firstPage(screen).getItem(0)).fundname);

        // The monthly-profit tab moves the pager to page 3 and takes the selected colour.
        screen.findViewById(R.id.tv_profit_mon).performClick();
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.vp_tonnactivity)).getCurrentItem());
        assertEquals(ActivityTopn.colorSelected, ((TextView) screen.findViewById(R.id.tv_profit_mon)).getCurrentTextColor());
    }
}
