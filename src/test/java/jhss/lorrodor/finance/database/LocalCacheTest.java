/*
 * Robolectric test of LocalCache and BaseActivity.loadCache: a saved object loads back as its own
 * class, and loadCache hands it to the callback only while it is younger than the age asked for.
 */
package jhss.lorrodor.finance.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.tools.pojo.DepositRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    @Test
    public void keptAnswerComesBackAsItsClassUntilOlderThanTheAgeAsked() throws Exception {
        DepositRate rates = new DepositRate();
        rates.depositList = new ArrayList<DepositRate.Deposit>();
        rates.depositList.add(new DepositRate.Deposit());
        rates.depositList.get(0).fixedDeposit1year = 1.75;
        new LocalCache().save(6, "tool3", rates);

        assertTrue(new LocalCache().load(6, "tool3") instanceof DepositRate);
        // A one-element array lets the lambda store what the callback receives.
        final DepositRate[] loaded = new DepositRate[1];
        BaseActivity.loadCache("tool3", DepositRate.class, 86400000L, false, data -> loaded[0] = data);
        assertEquals(1.75, loaded[0].depositList.get(0).fixedDeposit1year, 0);

        Thread.sleep(20);
        // After sleeping 20 ms, the entry is older than the 10 ms allowed, so the callback must
        // get null. loaded[0] still holds the earlier result, so a null there proves the callback
        // ran.
        BaseActivity.loadCache("tool3", DepositRate.class, 10, false, data -> loaded[0] = data);
        assertNull(loaded[0]);
        assertNull(new LocalCache().load(6, "other"));
    }
}
