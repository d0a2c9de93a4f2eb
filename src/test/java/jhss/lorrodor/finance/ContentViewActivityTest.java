/*
 * Tests the old article page opened from a channel's row against the stub server. The page fetches
 * the article and keeps a copy in GalDBHelper. On a later visit it shows that kept copy and asks
 * the server only for its counts. Each test begins with OldChainSupport.fresh(). Progress 100 on
 * the web view stands for the template having loaded, after which the "news" bridge gives what the
 * page's script would read. The tests also cover praising, favoriting, sharing, commenting, the
 * offline refresh, the picture viewer with its pinch zoom, and night mode applied on resume.
 * Server data that a test changes is put back in finally.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.channel;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.setOnline;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.OldChainSupport.tapRow;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static jhss.lorrodor.finance.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.favorite.FavoriteHelper;
import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.imageswitcher.ISGallery;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * The old article page as a channel's row opens it: the article from the server, kept for the
 * next visit, its praise, favorite, share, comments and pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentViewActivityTest {

	/**
	 * The store's live object: edits to it change what the server answers.
	 */
	private static JSONObject article(String id) {
		return server().store.find("articles", "id", id);
	}

	/** The article's page, opened from the gold channel, once the server's article is in. */
	private static ContentViewActivity open(String id) {
		// Returns only once the page's articleInfo has a title, i.e. the fetched or kept article
		// is in.
		ContentViewActivity page = tapRow(channel("黄金", "006"), id, ContentViewActivity.class);
		waitFor("the article", () -> page.articleInfo.strTitle != null);
		return page;
	}

	/** What the page's script reads through the "news" bridge once the template is loaded. */
	private static DownLoadImageBySrc loaded(ContentViewActivity page) {
		JhssWebView web = (JhssWebView) page.findViewById(R.id.content_webview);
		// Progress 100 is how the page learns the template is ready before its script reads the
		// bridge.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		return (DownLoadImageBySrc) shadowOf(web).getJavascriptInterface("news");
	}

	@Test
	public void showsTheArticleAndPraisesFavoritesSharesAndCommentsOnIt() {
		OldChainSupport.fresh();
		JSONObject stored = article("10037");
		int praise = stored.getIntValue("praise");
		ContentViewActivity page = open("10037");
		// its own title and buttons, none of the newer article page's bars and icons
		assertTrue(page.findViewById(R.id.lyt_title).isShown());
		assertTrue(page.findViewById(R.id.xinwen_bottom_menu_share).isShown());
		assertFalse(page.findViewById(R.id.title_bar).isShown());
		assertFalse(page.findViewById(R.id.tv_text_size_titleview).isShown());
		assertFalse(page.findViewById(R.id.llt_content_bottom_menu).isShown());
		JhssWebView web = (JhssWebView) page.findViewById(R.id.content_webview);
		// The article is rendered inside a local template page rather than loaded from a remote
		// address.
		assertEquals("file:///android_asset/contenthtml.html", shadowOf(web).getLastLoadedUrl());
		DownLoadImageBySrc news = loaded(page);
		assertEquals("伦敦金站稳高位", news.getTitle());
		assertEquals("金市快讯", news.getSource());
		assertEquals(TimeUtil.parserTime(stored.getString("sj")), news.getTime());
		// Pictures in the body become image divs whose ids are placeholders such as #IMG1#.
		assertTrue(news.getBody(), news.getBody().startsWith("<p>伦敦金周内上涨。</p><div class=\"imgall_big\""));
		assertTrue(news.getBody().contains("id=\"#IMG1#\""));
		// After the first open the article is kept locally for later visits.
		assertTrue(GalDBHelper.getInstance(page).existNews("10037"));
		assertEquals(String.valueOf(praise), text(page, R.id.xinwen_bottom_menu_praise_num));

		// A praise raises the shown count and the server's count by one and leaves the button
		// selected.
		page.findViewById(R.id.xinwen_bottom_menu_praise).performClick();
		waitFor("the praise", () -> text(page, R.id.xinwen_bottom_menu_praise_num).equals(String.valueOf(praise + 1)));
		assertEquals(praise + 1, article("10037").getIntValue("praise"));
		assertTrue(page.findViewById(R.id.xinwen_bottom_menu_praise).isSelected());

		// The first press adds a local favorite at once and syncs it to the server afterwards.
		page.findViewById(R.id.xinwen_bottom_menu_favorite).performClick();
		assertEquals(page.getString(R.string.favorite_add_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(new FavoriteHelper().existFavorite("10037"));
		waitFor("the favorite on the server", () -> server().store.find("favorites", "iid", "10037") != null);
		// Pressed again on a favorite, the button opens the favorites screen instead of adding
		// another.
		page.findViewById(R.id.xinwen_bottom_menu_favorite).performClick();
		started(page, FavoriteActivity.class);

		page.findViewById(R.id.xinwen_bottom_menu_share).performClick();
		// Choosing the share dialog's first item; in this environment the share reports a cancel.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("the share's answer", () -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));

		page.findViewById(R.id.xinwen_bottom_menu_comment).performClick();
		// The comment screen gets the channel ("006") and article id as extras.
		Intent comments = started(page, CommentActivity.class);
		assertEquals("006", comments.getStringExtra("channelid"));
		assertEquals("10037", comments.getStringExtra("id"));
	}

	@Test
	public void aCurrentKeptCopyIsShownAndOnlyItsCountsAreAsked() {
		OldChainSupport.fresh();
		// A first visit, so the article is kept before the server copy is altered.
		open("10036");
		JSONObject stored = article("10036");
		String title = stored.getString("bt");
		// A comment added to the server after the article was kept.
		JSONObject comment = Screens.add("comments", "id", "931001", "iid", "10036", "uid", "3001", "content", "新评论",
				"createtime", "1703470500000");
		try {
			// Changed only on the server, so a page still showing the old title used the kept
			// copy.
			stored.put("bt", "改过的标题");
			ContentViewActivity again = open("10036");
			waitFor("the counts", () -> again.findViewById(R.id.xinwen_bottom_menu_comment_num).getVisibility() == View.VISIBLE);
			assertEquals(title, loaded(again).getTitle());
			// The count shows 1, read from the server after the comment was added, while the body
			// stays the kept one.
			assertEquals("1", text(again, R.id.xinwen_bottom_menu_comment_num));
		} finally {
			// Puts the title back and drops the added comment, so the store is as before for the
			// next test.
			stored.put("bt", title);
			server().store.table("comments").remove(comment);
		}
	}

	@Test
	public void offlineWithNothingKeptTheRefreshIconShowsAndLoadsItOnceOnline() {
		OldChainSupport.fresh();
		// A row of the 外汇 channel, so 10035 has no kept copy to fall back on.
		TabView tab = channel("外汇", "005");
		setOnline(false);
		ContentViewActivity page = tapRow(tab, "10035", ContentViewActivity.class);
		View refresh = page.findViewById(R.id.img_content_freash);
		assertTrue(refresh.isShown());
		// A width above zero shows the icon was laid out, not only marked visible.
		assertTrue(refresh.getWidth() > 0);
		assertEquals(page.getString(R.string.not_network_notice), ShadowToast.getTextOfLatestToast());
		// Offline, a praise only warns, like the opening did.
		page.findViewById(R.id.xinwen_bottom_menu_praise).performClick();
		assertEquals(page.getString(R.string.not_network_notice), ShadowToast.getTextOfLatestToast());

		setOnline(true);
		refresh.performClick();
		// The refresh loaded the server's article once the title matches the stored one.
		waitFor("the article", () -> article("10035").getString("bt").equals(page.articleInfo.strTitle));
		int praise = article("10035").getIntValue("praise");
		loaded(page);
		page.findViewById(R.id.xinwen_bottom_menu_praise).performClick();
		// The praise now reaches the server, raising its count by one.
		waitFor("the praise", () -> article("10035").getIntValue("praise") == praise + 1);
	}

	@Test
	public void aPictureOfTheArticleOpensLargeWithItsCaptionAndPinchingZoomsIt() {
		OldChainSupport.fresh();
		ContentViewActivity page = open("10037");
		// The bridge's showBigImage call a picture tap would make, with the placeholder id and the
		// article title.
		loaded(page).showBigImage("#IMG1#", "伦敦金站稳高位");
		Intent intent = started(page, ImageSwitcherActivity.class);
		// The viewer is given the small picture's address.
		assertArrayEquals(new String[] {UrlStatic.getPicUrl() + "/pic/gold1.small.png"},
				intent.getStringArrayExtra(ImageSwitcherActivity.READER_IMAGE));
		ImageSwitcherActivity pictures = org.robolectric.Robolectric.buildActivity(ImageSwitcherActivity.class, intent).setup().get();
		assertEquals(UrlStatic.getPicUrl() + "/pic/gold1.source.png",
				((ISGallery) pictures.findViewById(R.id.image_swicher_view)).getAdapter().getItem(0));
		// The caption shown is the picture's own, not the title passed to showBigImage.
		assertEquals("伦敦金日线走势", ((EditText) pictures.findViewById(R.id.image_swicher_info)).getText().toString());

		ISGallery gallery = (ISGallery) pictures.findViewById(R.id.image_swicher_view);
		int width = gallery.getSelectedView().getLayoutParams().width;
		// Two fingers, ids 0 and 1; finger 0 stays at x = 0 while finger 1 moves.
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		fingers[1].id = 1;
		for (int spread : new int[] {100, 400}) {
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[1].x = spread;
			// First event puts finger 1 down at x = 100 (pointer index 1 shifted into the action);
			// the second moves it to 400, spreading the fingers fourfold.
			gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, spread == 100 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The pinch apart widened the selected picture.
		assertTrue(gallery.getSelectedView().getLayoutParams().width > width);
	}

	@Test
	public void thePicturesOpenAtThePictureAskedFor() {
		Activity from = Robolectric.setupActivity(Activity.class);
		// Asks for position 1 of two pictures, with one caption for each.
		ImageSwitcherActivity.invotoImgSwitcher(from, "金价", 1, new String[] {"a.small.png", "b.small.png"}, new String[] {"第一张", "第二张"});
		ImageSwitcherActivity pictures = Robolectric.buildActivity(ImageSwitcherActivity.class, started(from, ImageSwitcherActivity.class)).setup().get();
		assertEquals(1, ((ISGallery) pictures.findViewById(R.id.image_swicher_view)).getSelectedItemPosition());
		// Both the selection and its caption follow the requested position.
		assertEquals("第二张", ((EditText) pictures.findViewById(R.id.image_swicher_info)).getText().toString());
	}

	@Test
	public void switchingToNightModeDarkensTheOpenArticleOnReturn() {
		OldChainSupport.fresh();
		TabView tab = channel("黄金", "006");
		// Adapter positions count the list's headers, so the row's index is shifted by their
		// number.
		tab.mList.performItemClick(null, OldChainSupport.row(tab, "10037") + tab.mList.getHeaderViewsCount(), 0);
		// A controller keeps the page so it can be paused and resumed after the mode changes.
		ActivityController<ContentViewActivity> page = Robolectric.buildActivity(ContentViewActivity.class,
				started((Activity) tab.getContext(), ContentViewActivity.class)).setup();
		UserInfoUtil.getInstanse(page.get()).setNightMode(true);
		// The change shows only on return: after pause and resume the web view's background is the
		// dark colour.
		page.pause().resume();
		assertEquals(Color.parseColor("#0e0e0e"), shadowOf((JhssWebView) page.get().findViewById(R.id.content_webview)).getBackgroundColor());
	}
}
