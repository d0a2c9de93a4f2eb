package jhss.lorrodor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startsWithConfFromAssets() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.application);
        assertEquals("127.0.0.1:18686", BaseApplication.getUserIp());
        // no channel in the manifest: conf's current_channel_id replaces characters 6 to 8 of its ak
        assertEquals("001", BaseApplication.getChannelId());
        assertEquals("020100001000001", BaseApplication.getAk());
    }
}
