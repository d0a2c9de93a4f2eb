/*
 * Drives the channel editor through one long scenario on two DragGrids, mine and more. The
 * scenario covers taps outside and inside edit mode, the five-channel floor, a long-press drag and
 * the save on done. Six channels are seeded through UserInfoUtil as comma-terminated id and name
 * lists before the activity is built, so the screen starts with them. Grids are compared by
 * joining their adapters' channel names, and the final check reads the saved lists back from
 * UserDataManager.
 */
package jhss.lorrodor.finance.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.pojo.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    /**
     * Joins each channel's getMc value with commas in list order. An empty list gives "", which is
     * how an empty grid is asserted.
     */
    static String names(List<Channel> channels) {
        List<String> names = new ArrayList<String>();
        for (Channel c : channels) {
            names.add(c.getMc());
        }
        return String.join(",", names);
    }

    static String names(DragGrid grid) {
        return names(((ChannelAdapter) grid.getAdapter()).getChannels());
    }

    /** A finger on the grid at the cell's centre: down, then the given action. */
    static void touch(DragGrid grid, int action, View cell) {
        // The cell's left and top are relative to the grid, so the event lands at the cell's
        // centre in the grid's own coordinates. For example, a cell at left 100 with width 80
        // gives x = 140.
        long now = SystemClock.uptimeMillis();
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the channel at the position, as a finger does. */
    static void tap(DragGrid grid, int position) {
        View cell = grid.getChildAt(position);
        // A down at the cell goes first so the grid sees a finger there before the click, as on a
        // device. The looper is then idled so work posted by the click runs before the caller
        // asserts.
        touch(grid, MotionEvent.ACTION_DOWN, cell);
        grid.performItemClick(cell, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myChannelsAreAddedRemovedAndReorderedAndKept() throws Exception {
        OldChainSupport.fresh();
        UserInfoUtil start = UserInfoUtil.getInstanse(BaseApplication.application);
        start.setChannelIdData("001,002,003,004,005,006,");
        start.setChannelNameData("要闻,股票,基金,理财,外汇,黄金,");
        SubscribeActivity screen = Robolectric.setupActivity(SubscribeActivity.class);
        DragGrid mine = (DragGrid) screen.findViewById(R.id.gv_my_channels);
        DragGrid more = (DragGrid) screen.findViewById(R.id.gv_more_channels);
        assertEquals("要闻,股票,基金,理财,外汇,黄金", names(mine));
        assertEquals("", names(more));

        // not editing, a tap does nothing; editing, it moves the channel to the other grid
        tap(mine, 1);
        assertEquals(6, mine.getAdapter().getCount());
        screen.findViewById(R.id.tv_edit_complete).performClick();
        assertEquals("完成", ((TextView) screen.findViewById(R.id.tv_edit_complete)).getText().toString());
        tap(mine, 1);
        assertEquals("要闻,基金,理财,外汇,黄金", names(mine));
        assertEquals("股票", names(more));
        // With five channels left, the taps at 0 and 2 are both refused. The count stays 5 and the
        // latest toast is the minimum message.
        tap(mine, 0);
        tap(mine, 2);
        assertEquals("最少保留5个频道", ShadowToast.getTextOfLatestToast());
        assertEquals(5, mine.getAdapter().getCount());
        tap(more, 0);
        assertEquals("要闻,基金,理财,外汇,黄金,股票", names(mine));

        // a long press drags the channel to another place
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View from = mine.getChildAt(5), to = mine.getChildAt(1);
        touch(mine, MotionEvent.ACTION_DOWN, from);
        // The long-click listener is called directly for position 5 after a down on that cell. The
        // move over cell 1 and the second of idling come before the up, which drops 股票 at position
        // 1 and shifts the cells after it right by one.
        mine.getOnItemLongClickListener().onItemLongClick(mine, from, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        touch(mine, MotionEvent.ACTION_MOVE, to);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(mine, MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("要闻,股票,基金,理财,外汇,黄金", names(mine));

        // done: my channels are kept in their order, the others are the rest
        screen.findViewById(R.id.tv_edit_complete).performClick();
        assertEquals("要闻,股票,基金,理财,外汇,黄金", names(UserDataManager.getInstance().getMyChannels()));
        assertEquals("", names(UserDataManager.getInstance().getMoreChannels()));
    }
}
