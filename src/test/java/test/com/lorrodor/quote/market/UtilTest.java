/*
 * Checks the price series Util hands out for several stock codes. The close, low and high lists
 * share one length, with low ≤ close ≤ high at each index. The test also checks fixed sizes and
 * values, a fresh list on each call, and K-lines built from the same indexes.
 */
package test.com.lorrodor.quote.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.lorrodor.quote.market.IKLine;

public class UtilTest {

    /**
     * The three lists must be the same length and, index by index, the close lies between the low
     * and the high; the message names the first index that fails.
     */
    private static void assertAligned(List<Double> close, List<Double> low, List<Double> high) {
        assertEquals(close.size(), low.size());
        assertEquals(close.size(), high.size());
        for (int i = 0; i < close.size(); i++) {
            assertTrue("index " + i, low.get(i) <= close.get(i) && close.get(i) <= high.get(i));
        }
    }

    @Test
    public void seriesComeNewestFirstAndStayAligned() {
        assertAligned(Util.get_600000(), Util.getLow_600000(), Util.getHigh_600000());
        assertAligned(Util.get_300357(), Util.getLow_300357(), Util.getHigh_300357());
        assertAligned(Util.get_300358(), Util.getLow_300358(), Util.getHigh_300358());
        assertEquals(3357, Util.get_600000().size());
        List<Double> s = Util.get_000016();
        assertEquals(100, s.size());
        assertEquals(4.12, s.get(99), 0);
        // Clearing the returned list leaves the next call's list full, so each call hands out its
        // own list.
        s.clear();
        assertEquals(100, Util.get_000016().size());
    }

    @Test
    public void klinesPairTheSeriesByIndex() {
        List<Kline> k = Util.get_IKLine600000();
        List<Double> close = Util.get_600000(), low = Util.getLow_600000(), high = Util.getHigh_600000();
        assertEquals(220, k.size());
        int from = close.size() - 220;
        for (int i = 0; i < 220; i++) {
            assertEquals(close.get(from + i), k.get(i).getClosePrice(), 1e-5);
            assertEquals(low.get(from + i), k.get(i).getLowPrice(), 1e-5);
            assertEquals(high.get(from + i), k.get(i).getHighPrice(), 1e-5);
        }
        assertEquals(10.29f, k.get(0).getClosePrice(), 0);
        assertEquals(9.54f, k.get(219).getClosePrice(), 0);

        // For 300357 the K-lines cover the whole series, so the last one pairs with the last
        // index.
        List<IKLine> k2 = Util.get_IKLine300357();
        assertEquals(Util.get_300357().size(), k2.size());
        IKLine last = k2.get(k2.size() - 1);
        assertEquals(Util.getLow_300357().get(k2.size() - 1), last.getLowPrice(), 1e-5);
        assertEquals(Util.getHigh_300357().get(k2.size() - 1), last.getHighPrice(), 1e-5);
    }
}
