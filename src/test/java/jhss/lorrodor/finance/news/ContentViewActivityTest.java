/*
 * Tests the news article screen under Robolectric against the StubServer, with user 2001 logged in
 * before each test. open starts the page as a list does, waits for its comments (or the empty
 * footer) and related news, then reports the web view fully loaded. The tests cover counts,
 * praise, favorites, share and text size; posting a comment and a reply; deleting only the user's
 * own comment; an article the server lacks; and the offline reading list.
 */
package jhss.lorrodor.finance.news;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrara.lorrodor.common.pojo.LoginMall;

import com.google.customlist.ScrollXListView;

import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.OfflineRead.OfflineNewsActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.favorite.FavoriteManager;
import jhss.lorrodor.finance.news.adapter.CommentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentViewActivityTest {

    /**
     * A plain activity used to start each screen, so follow can pick up the activity it started.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LoginMall mall = new LoginMall();
        mall.userid = "2001";
        mall.sessionid = "s2001";
        mall.nickname = "小顾";
        // The uid 2001 is what the tests use to tell the user's own comments from others.
        UserDataManager.saveLogin(mall, "tester", "pw2001", true);
        caller = Robolectric.setupActivity(Activity.class);
    }

    /** The page as a list opens it, once its detail, counts, comments and related news have come. */
    private ContentViewActivity open(String infoId) {
        ContentViewActivity.startFromList(caller, "001", infoId, 0, "", 0, false);
        final ContentViewActivity page = follow(caller, ContentViewActivity.class);
        final ScrollXListView list = (ScrollXListView) page.findViewById(R.id.commentList);
        // An article with no comments never fills the adapter, so the empty footer on the list
        // also ends the wait. The related news must have at least one row either way.
        waitFor("the page's detail, counts, comments and related news", () -> (comments(page).getCount() > 0 || list.footerEmptyView != null)
                && ((ViewGroup) page.findViewById(R.id.relateList)).getChildCount() > 0);
        // the web view reports the page drawn
        JhssWebView web = (JhssWebView) page.findViewById(R.id.content_webview);
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return page;
    }

    /**
     * The page's comment adapter as Screens.rows gives it. A comment the user posts shows at
     * position 0.
     */
    private static CommentAdapter comments(Activity page) {
        ListView list = (ListView) page.findViewById(R.id.commentList);
        return (CommentAdapter) Screens.rows(list);
    }

    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsTheArticleWithItsCountsCommentsAndRelatedNewsAndPraisesFavoritesSharesIt() {
        ContentViewActivity page = open("10003");
        // its own bars, none of the older article page's title, progress and buttons
        assertTrue(page.findViewById(R.id.title_bar).isShown());
        assertTrue(page.findViewById(R.id.llt_content_bottom_menu).isShown());
        assertFalse(page.findViewById(R.id.lyt_title).isShown());
        assertFalse(page.findViewById(R.id.linear_content_progress).isShown());
        assertFalse(page.findViewById(R.id.xinwen_bottom_menu_share).isShown());
        // Article 10003 has no comments: the count is 0, the empty footer shows, and the count
        // badge is hidden. It has 21 praises and 3 related items.
        assertEquals(0, comments(page).getCount());
        assertEquals("还没有评论，快来抢沙发吧！",
                ((TextView) ((ScrollXListView) page.findViewById(R.id.commentList)).footerEmptyView).getText());
        assertEquals(View.GONE, page.findViewById(R.id.tv_bottom_menu_comment_num).getVisibility());
        assertEquals("21", text(page, R.id.tv_bottom_menu_praise_num));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.relateList)).getChildCount());

        page.findViewById(R.id.rlt_bottom_menu_praise).performClick();
        // The first praise raises 21 to 22. A second tap is refused with a toast.
        waitFor("the praise", () -> text(page, R.id.tv_bottom_menu_praise_num).equals("22"));
        page.findViewById(R.id.rlt_bottom_menu_praise).performClick();
        assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rlt_bottom_menu_favorite).performClick();
        // The favorite button toggles: the first tap adds 10003 to FavoriteManager and the second
        // removes it.
        waitFor("the favorite", () -> FavoriteManager.getInstance().isFavorite("10003"));
        page.findViewById(R.id.rlt_bottom_menu_favorite).performClick();
        waitFor("the favorite removed", () -> !FavoriteManager.getInstance().isFavorite("10003"));

        page.findViewById(R.id.rlt_bottom_menu_share).performClick();
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getContentView()).getChildAt(3).performClick();
        waitFor("the share's answer", () -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));

        // text size: the fourth size is kept and applied
        page.findViewById(R.id.tv_text_size_titleview).performClick();
        ((ViewGroup) popup().getContentView()).getChildAt(3).performClick();
        // Picking the fourth entry of the size popup sets the web view's text zoom to 128.
        assertEquals(128, ((JhssWebView) page.findViewById(R.id.content_webview)).getSettings().getTextZoom());
    }

    @Test
    public void postsACommentAndAReplyAndDeletesOnlyTheUsersOwn() {
        ContentViewActivity page = open("10001");
        // n is the comment count before posting. Sending an empty box is refused with a toast.
        final int n = comments(page).getCount();
        page.findViewById(R.id.btn_bottom_menu_send_comment).performClick();
        ViewGroup box = (ViewGroup) popup().getContentView();
        box.getChildAt(1).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) box.getChildAt(0)).setText("写得好");
        box.getChildAt(1).performClick();
        // The new comment lands at position 0, and the count label shows n+1.
        waitFor("the comment", () -> comments(page).getCount() == n + 1);
        assertEquals("写得好", comments(page).getItem(0).content);
        assertEquals(String.valueOf(n + 1), text(page, R.id.tv_bottom_menu_comment_num));

        // a reply quotes the comment it answers
        int other = 1;
        while (comments(page).getItem(other).uid.equals("2001")) other++;
        View row = comments(page).getView(other, null, (ViewGroup) page.findViewById(R.id.commentList));
        assertEquals(View.GONE, row.findViewById(R.id.comment_delete).getVisibility());
        row.findViewById(R.id.comment_reply).performClick();
        box = (ViewGroup) popup().getContentView();
        ((EditText) box.getChildAt(0)).setText("同意");
        box.getChildAt(1).performClick();
        waitFor("the reply", () -> comments(page).getCount() == n + 2);
        // The reply's content is the typed text followed by //@, and it lands at position 0 with
        // the count at n+2.
        assertTrue(comments(page).getItem(0).content.startsWith("同意//@"));

        // the server's list (refreshed) has the user's comments; deleting one removes it
        page.onRefresh();
        waitFor("the server's list", () -> comments(page).getCount() == n + 2 && !"-1".equals(comments(page).getItem(0).id));
        int own = 0;
        while (!comments(page).getItem(own).uid.equals("2001")) own++;
        row = comments(page).getView(own, null, (ViewGroup) page.findViewById(R.id.commentList));
        // Deleting the first row by 2001 asks for confirmation. Confirming brings the count back
        // to n+1.
        row.findViewById(R.id.comment_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor("the deleted comment", () -> comments(page).getCount() == n + 1);
    }

    @Test
    public void anArticleTheServerDoesNotHaveShowsTheErrorAndNoComments() {
        ContentViewActivity.startFromDetail(caller, "001", "99999", "", 0, false);
        ContentViewActivity page = follow(caller, ContentViewActivity.class);
        // For an id the server does not have (99999), the comment list ends up with two footers.
        waitFor("the failed detail", () -> ((ListView) page.findViewById(R.id.commentList)).getFooterViewsCount() == 2);
        JhssWebView web = (JhssWebView) page.findViewById(R.id.content_webview);
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // The refresh button is shown, and a praise is refused with a toast while the article is
        // missing.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_refresh).getVisibility());
        page.findViewById(R.id.rlt_bottom_menu_praise).performClick();
        assertEquals("正在读取数据，请稍候", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsReadArticlesForReadingOfflineAndOpensThemFromTheList() {
        open("10001");
        OfflineNewsActivity.start(caller);
        OfflineNewsActivity list = follow(caller, OfflineNewsActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.favorite_list);
        // Opening 10001 kept it for offline reading, so the offline list has one row. Tapping it
        // starts an intent with id 10001 and index 101, and the list stays open.
        assertEquals(1, rows.getAdapter().getCount());
        Shadows.shadowOf(rows).performItemClick(0);
        Intent article = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("10001", article.getStringExtra("id"));
        assertEquals(101, article.getIntExtra("index", 0));
        assertFalse(list.isFinishing());
    }
}
