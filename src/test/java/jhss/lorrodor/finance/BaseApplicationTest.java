package jhss.lorrodor.finance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void theChannelReplacesCharactersSixToEightOfConfsAk() {
        // conf's ak is 020100000000001; with no channel in the manifest, conf's current_channel_id (001)
        // takes characters 6 to 8
        assertEquals("020100001000001", BaseApplication.getAk());
    }
}
