/*
 * One test of the history screen: it lists confirmed and revoked orders, newest first, and leaves
 * out pending ones. R2 at 1700100000000 is later than R1 at 1700000000000, so R2 (消费行业股票, 已撤单) is
 * row 0 and R1 is row 1. The pending R3 is absent even though it is the newest.
 */
package jhss.lorrodor.finance.fund;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.fund.pojo.FundRecordBean.FundRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FundRecordActivityTest {

    @Test
    public void theHistoryListsTheFinishedOrdersNewestFirst() throws Exception {
        JSONObject user = FundTests.user(true);
        FundTests.order(user, "R1", "000001", "申购", "已确认", 1700000000000L);
        FundTests.order(user, "R2", "110022", "赎回", "已撤单", 1700100000000L);
        FundTests.order(user, "R3", "110022", "申购", "待确认", 1700200000000L);

        FundRecordActivity screen = Screens.open(FundRecordActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        ListView list = (ListView) screen.findViewById(R.id.fund_list);
        // Waits until any row appears; the exact count of two is checked afterwards.
        Screens.settle(() -> Screens.rows(list).getCount() > 0);

        ListAdapter rows = Screens.rows(list);
        assertEquals(2, rows.getCount());
        assertEquals("消费行业股票", ((FundRecord) rows.getItem(0)).fundname);
        assertEquals("已撤单", ((FundRecord) rows.getItem(0)).status);
        assertEquals("委托编号R1", ((FundRecord) rows.getItem(1)).detail);
    }
}
