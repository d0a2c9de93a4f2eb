/*
 * Checks choosing news channels for offline reading from the settings screen. channelsListed
 * resets the shared state, starts the server and stores the channel ids and names that the screen
 * reads, and progress reads a channel's download progress back from UserDataManager. The first
 * test turns offline download on and picks one channel on the current network. It then picks
 * another on a mobile network after a dialog, waits for each to reach 100, and checks the kept
 * choice and the settings' percentage. The second test shows a single-article channel also
 * reaching 100.
 */
package jhss.lorrodor.finance.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.set.ui.impl.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OfflineChannelActivityTest {

    /** The channels that the news server listed at the start, as the start kept them. */
    static void channelsListed() {
        OldChainSupport.fresh();
        OldChainSupport.server();
        UserInfoUtil start = UserInfoUtil.getInstanse(BaseApplication.application);
        // Ids and names are kept as parallel comma-terminated lists, so 002 pairs with 股票, 003
        // with 基金 and 004 with 理财.
        start.setChannelIdData("002,003,004,");
        start.setChannelNameData("股票,基金,理财,");
    }

    /**
     * Gives -1 for an id not in the list, a value never equal to 100, so a wait on it stays unmet.
     */
    static int progress(String channelId) {
        for (Channel c : UserDataManager.getInstance().getChannels(0)) {
            if (c.getId().equals(channelId)) {
                return c.getProgress();
            }
        }
        return -1;
    }

    @Test
    public void chosenChannelsAreDownloadedForReadingOffline() throws Exception {
        channelsListed();
        SetActivity settings = Robolectric.setupActivity(SetActivity.class);
        settings.findViewById(R.id.rlt_unlined_download).performClick();
        Intent opening = shadowOf(settings).getNextStartedActivity();
        OfflineChannelActivity offline = Robolectric.buildActivity(OfflineChannelActivity.class, opening).setup().get();
        final GridView grid = (GridView) offline.findViewById(R.id.gv_channels);
        TextView count = (TextView) offline.findViewById(R.id.tv_check_num);
        // Three stored ids give three cells, none chosen at first: 0 of 3.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("已选0/3", count.getText().toString());

        ((CheckBox) offline.findViewById(R.id.cb_unline_check)).setChecked(true);
        // Checking the box turns the stored offline switch on at once.
        assertTrue(UserDataManager.getInstance().isOfflineDownloadEnabled());
        // Position 1 is the second id, 003, whose progress is then awaited.
        grid.performItemClick(null, 1, 1);
        assertEquals("已选1/3", count.getText().toString());
        Await.until(() -> progress("003") == 100);

        // on a mobile network a channel is downloaded once the user agrees
        ConnectivityManager network = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On a mobile connection, picking position 0 (002) leaves the count at 1 of 3 until the
        // dialog's btn_update is clicked.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        grid.performItemClick(null, 0, 0);
        assertEquals("已选1/3", count.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        assertEquals("已选2/3", count.getText().toString());
        Await.until(() -> progress("002") == 100);

        // leaving keeps the choice; the settings show how much is downloaded
        offline.finish();
        // After finishing, position 0 (002), agreed to on mobile, carries both download flags,
        // while position 2 (004), never picked, is not marked for download.
        List<Channel> mine = UserDataManager.getInstance().getChannels(0);
        assertTrue(mine.get(0).isDownload() && mine.get(0).isForceDownload());
        assertFalse(mine.get(2).isDownload());
        // The settings screen gets the result with no data, and with both chosen channels at 100
        // it shows 100%.
        shadowOf(settings).receiveResult(opening, shadowOf(offline).getResultCode(), null);
        assertEquals("100%", ((TextView) settings.findViewById(R.id.tv_unlined_cache_percent)).getText().toString());
    }

    @Test
    public void aChannelOfOneArticleIsDownloadedToTheEnd() throws Exception {
        channelsListed();
        // the 外汇 channel lists one article
        UserInfoUtil.getInstanse(BaseApplication.application).setChannelIdData("005,");
        UserInfoUtil.getInstanse(BaseApplication.application).setChannelNameData("外汇,");
        SetActivity settings = Robolectric.setupActivity(SetActivity.class);
        settings.findViewById(R.id.rlt_unlined_download).performClick();
        OfflineChannelActivity offline = Robolectric.buildActivity(OfflineChannelActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((CheckBox) offline.findViewById(R.id.cb_unline_check)).setChecked(true);
        ((GridView) offline.findViewById(R.id.gv_channels)).performItemClick(null, 0, 0);
        // Even a channel that lists a single article must reach 100.
        Await.until(() -> progress("005") == 100);
    }
}
