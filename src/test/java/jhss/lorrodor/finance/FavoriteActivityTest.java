/*
 * Drives the favorites screen from a real article page. The article is opened from its channel and
 * its favorite control is tapped twice, after which a FavoriteActivity is expected to follow from
 * the page. The one-time guide overlay is then dismissed, the saved row is opened, and finally it
 * is deleted through the long-press dialog. position looks a row up by article id on each call, so
 * the same helper both finds the row and proves it was removed.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.channel;
import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.OldChainSupport.tapRow;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jhss.lorrodor.finance.favorite.FavoriteHelper;
import jhss.lorrodor.finance.pojo.FavoriteBean;

/** The favorites as the article page opens them: the saved articles, opening one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

	/**
	 * Scans the adapter in order and returns the index of the first FavoriteBean whose infoid
	 * equals id, or -1 when none does; with "10036" as the third row it returns 2.
	 */
	private static int position(FavoriteActivity screen, String id) {
		for (int i = 0; i < screen.adapter.getCount(); i++) {
			if (id.equals(((FavoriteBean) screen.adapter.getItem(i)).getInfoid())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void listsTheSavedArticlesOpensOneAndDeletesOne() {
		OldChainSupport.fresh();
		ContentViewActivity page = tapRow(channel("黄金", "006"), "10036", ContentViewActivity.class);
		// The bottom menu is only touched once the article's detail HTML has been set.
		waitFor("the article", () -> page.articleInfo.infoDetailHtml != null);
		page.findViewById(R.id.xinwen_bottom_menu_favorite).performClick();
		page.findViewById(R.id.xinwen_bottom_menu_favorite).performClick();
		FavoriteActivity screen = follow(page, FavoriteActivity.class);
		View guide = screen.findViewById(R.id.favorite_guide_layout);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		int row = position(screen, "10036");
		assertEquals("金价：今日要点与市场解读", ((FavoriteBean) screen.adapter.getItem(row)).getTitle());
		// The clicked view is null and the id is 0, so the checks that follow rely on the position
		// alone.
		screen.mList.performItemClick(null, row, 0);
		Intent article = started(screen, ContentViewActivity.class);
		assertEquals("10036", article.getStringExtra("id"));
		assertEquals("006", article.getStringExtra("channelid"));

		screen.mList.getOnItemLongClickListener().onItemLongClick(screen.mList, null, row, 0);
		// Index 1 of the long-press dialog's item list is chosen, then the positive button of the
		// newest dialog confirms it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending tasks so the deletion reaches the adapter before it is
		// searched again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, position(screen, "10036"));
		// Checks storage through a new FavoriteHelper as well, so a row that was only hidden from
		// the list would not pass.
		assertFalse(new FavoriteHelper().existFavorite("10036"));
	}
}
