/*
 * Tests of the watch list. The screen groups watched funds under section rows, its manager deletes
 * ticked funds after a confirm, and the search finds funds by code or name and marks the watched
 * ones. It also copes with being offline. watchList adds 000001 and 110022 to the stub's
 * "fundOptions" table and waits for four rows. setOnline(false) around setupActivity makes the
 * first load fail, and it is switched back on before the next request.
 */
package jhss.lorrodor.finance.fund;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.setOnline;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.fund.pojo.Fund;
import jhss.lorrodor.finance.fund.search.FundDataManager;
import jhss.lorrodor.finance.fund.search.FundSearchActivity;
import jhss.lorrodor.finance.fund.search.FundSearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FundOptionActivityTest {

    /** A user whose watch-list holds 000001 and 110022, and his watch-list screen once it loaded. */
    static FundOptionActivity watchList(JSONObject user) throws Exception {
        Screens.add("fundOptions", "userid", user.getString("userid"), "fundid", "000001");
        Screens.add("fundOptions", "userid", user.getString("userid"), "fundid", "110022");
        FundOptionActivity screen = Robolectric.setupActivity(FundOptionActivity.class);
        // Four rows: the two funds plus rows whose data is a section title, as row 0 shows.
        Await.until(() -> Screens.rows(list(screen)).getCount() == 4);
        return screen;
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.fund_list);
    }

    static Fund fundAt(ListAdapter rows, int position) {
        // A row is a Fund whose data field holds the fund itself for fund rows and a title String
        // for section rows; passing a section row's position throws ClassCastException.
        return (Fund) ((Fund) rows.getItem(position)).data;
    }

    /**
     * Scans the store's rows and returns true at the first one matching both the user id and the
     * fund id; duplicates make no difference.
     */
    static boolean watched(StubServer server, JSONObject user, String fundId) {
        for (Object o : server.store.table("fundOptions")) {
            JSONObject row = (JSONObject) o;
            if (row.getString("userid").equals(user.getString("userid")) && row.getString("fundid").equals(fundId)) return true;
        }
        return false;
    }

    @Test
    public void theWatchListInItsSectionsOpensAFundsPage() throws Exception {
        JSONObject user = FundTests.user(true);
        FundOptionActivity screen = watchList(user);
        ListAdapter rows = Screens.rows(list(screen));
        assertEquals("货币型  万份收益/七日年化", ((Fund) rows.getItem(0)).data);
        assertEquals("稳健货币A", fundAt(rows, 1).fundName);
        assertEquals("消费行业股票", fundAt(rows, 3).fundName);
        assertTrue(FundDataManager.getInstance().isFavorite(user.getString("userid"), "110022"));

        // Position 3 is 110022; the fund page opens with both purchase and redeem allowed.
        list(screen).performItemClick(null, 3, 3);
        Intent detail = started(screen, FundDetailActivity.class);
        assertEquals("110022", detail.getStringExtra("fundId"));
        assertTrue(detail.getBooleanExtra("purchase", false));
        assertTrue(detail.getBooleanExtra("redeem", false));
    }

    @Test
    public void theManagerDeletesTheFundsTicked() throws Exception {
        JSONObject user = FundTests.user(true);
        FundOptionActivity screen = watchList(user);
        screen.findViewById(R.id.iv_manager).performClick();
        FundOptionManagerActivity manager = follow(screen, FundOptionManagerActivity.class);

        manager.findViewById(R.id.rightBtn).performClick();
        // Deleting with nothing ticked shows this toast and opens no dialog.
        assertEquals("请选择要删除的基金", ShadowToast.getTextOfLatestToast());

        ListView rows = list(manager);
        ((CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.cb_select)).setChecked(true);
        manager.findViewById(R.id.rightBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_ok).performClick();
        Await.until(() -> rows.getAdapter().getCount() == 2);
        StubServer server = StubServer.start();
        assertFalse(watched(server, user, "000001"));
        assertTrue(watched(server, user, "110022"));
        assertFalse(FundDataManager.getInstance().isFavorite(user.getString("userid"), "000001"));
    }

    @Test
    public void theSearchFindsByNameAndCodeAndKeepsTheFundsOpened() throws Exception {
        JSONObject user = FundTests.user(true);
        FundOptionActivity screen = watchList(user);
        ListView list = list(screen);
        // The last row's rlt_ok button opens the search.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.rlt_ok).performClick();
        FundSearchActivity search = follow(screen, FundSearchActivity.class);
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        // The search needs the full fund list loaded before typing can match anything.
        Await.until(() -> !FundSearchManager.getInstance().getAllFunds().isEmpty());

        // No fund matches "9999"; "2700" matches by the start of the code 270048, and "消费" matches
        // by name.
        Screens.type(search, R.id.et_fund_code, "9999");
        assertEquals("很抱歉，无法找到9999", text(search, R.id.tv_no_result));
        Screens.type(search, R.id.et_fund_code, "2700");
        assertEquals("纯债债券A", ((Fund) found.getAdapter().getItem(0)).fundName);
        Screens.type(search, R.id.et_fund_code, "消费");
        Fund fund = (Fund) found.getAdapter().getItem(0);
        assertEquals("110022", fund.fundId);
        View row = found.getAdapter().getView(0, null, found);
        // 110022 is on the watch list, so its row reads "已自选".
        assertEquals("已自选", text(row, R.id.tv_state));

        found.performItemClick(null, 0, 0);
        started(search, FundDetailActivity.class);
        // With the text cleared, the no-result message hides and the list starts with the fund
        // just opened.
        Screens.type(search, R.id.et_fund_code, "");
        assertEquals("消费行业股票", ((Fund) found.getAdapter().getItem(0)).fundName);
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void retryOnceOnlineShowsTheEmptyListsFooter() throws Exception {
        FundTests.user(true);
        // Offline at creation, the first load fails; going back online before the refresh lets the
        // retry succeed.
        setOnline(false);
        FundOptionActivity screen = Robolectric.setupActivity(FundOptionActivity.class);
        setOnline(true);
        screen.findViewById(R.id.btn_refresh).performClick();
        // settle waits until the progress view is gone, that is, until the retry has answered.
        Screens.settle(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list(screen).getVisibility());
    }

    @Test
    public void offlineTheManagerOpensWithTheCachedFunds() throws Exception {
        // The four rows loaded here before going offline are what the offline screen's manager
        // shows.
        watchList(FundTests.user(true));
        setOnline(false);
        FundOptionActivity screen = Robolectric.setupActivity(FundOptionActivity.class);
        setOnline(true);
        screen.findViewById(R.id.iv_manager).performClick();
        assertEquals(4, list(follow(screen, FundOptionManagerActivity.class)).getAdapter().getCount());
    }
}
