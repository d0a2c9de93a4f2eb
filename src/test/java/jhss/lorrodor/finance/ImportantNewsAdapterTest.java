/*
 * Checks channel rows, bound by the channel's adapter, against the stub server's articles table. A
 * praise tap raises the count once and then disables further taps, and the praised state shows on
 * the article page. An article whose page reports full loading progress gets the read title colour
 * when its row is bound again. A second test adds an article with another lx value and only
 * requires that a row view is made for it.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.channel;
import static jhss.lorrodor.finance.OldChainSupport.row;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.tapRow;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A channel's rows: the praise tap, and the read and praised marks the article page shares. */
@RunWith(RobolectricTestRunner.class)
public class ImportantNewsAdapterTest {

	/**
	 * Asks the adapter for a new view at the article's position with nothing to reuse, so each
	 * call shows the adapter's current state rather than an earlier binding.
	 */
	private static View bound(TabView tab, String id) {
		return tab.adapter.getView(row(tab, id), null, tab.mList);
	}

	@Test
	public void aRowsPraiseCountsOnceAndAReadArticlesTitleTurnsGrey() {
		OldChainSupport.fresh();
		TabView tab = channel("黄金", "006");
		// The starting count comes from the server's row, so the row must first show that value
		// and then that value plus one.
		int praise = server().store.find("articles", "id", "10036").getIntValue("praise");
		final TextView count = (TextView) bound(tab, "10036").findViewById(R.id.list_template_one_praise);
		assertEquals(String.valueOf(praise), count.getText().toString());
		count.performClick();
		waitFor("the praise", () -> count.getText().toString().equals(String.valueOf(praise + 1)));
		assertEquals(praise + 1, server().store.find("articles", "id", "10036").getIntValue("praise"));
		// After one praise, the praise area of a freshly bound row has no click listener, which is
		// what keeps the count from rising twice.
		assertFalse(bound(tab, "10036").findViewById(R.id.list_template_one_praise_lay).hasOnClickListeners());

		ContentViewActivity page = tapRow(tab, "10036", ContentViewActivity.class);
		waitFor("the praised article", () -> page.articleInfo.strTitle != null);
		assertTrue(page.findViewById(R.id.xinwen_bottom_menu_praise).isSelected());

		TextView title = (TextView) bound(tab, "10037").findViewById(R.id.list_template_one_title);
		assertEquals(tab.getResources().getColor(R.color.news_title_color), title.getCurrentTextColor());
		ContentViewActivity read = tapRow(tab, "10037", ContentViewActivity.class);
		waitFor("the article", () -> read.articleInfo.strTitle != null);
		JhssWebView web = (JhssWebView) read.findViewById(R.id.content_webview);
		// The web view's chrome client is told that loading reached 100, after which the row is
		// bound again to read its new colour.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		title = (TextView) bound(tab, "10037").findViewById(R.id.list_template_one_title);
		assertEquals(tab.getResources().getColor(R.color.news_title_color_read), title.getCurrentTextColor());
	}

	@Test
	public void anArticleOfAnotherTemplateStillGetsARow() {
		OldChainSupport.fresh();
		JSONObject other = Screens.add("articles", "id", "10099", "cid", "006", "bt", "另一种模板", "jj", "", "sj", "1703999999999",
				"xgsj", "1703999999999", "lx", "214", "tp", new JSONArray(), "wzlx", "0", "praise", "0", "tt", "0");
		try {
			assertNotNull(bound(channel("黄金", "006"), "10099"));
		} finally {
			// The added article is removed in finally, so the articles table loses it even when
			// the assertion fails.
			server().store.table("articles").remove(other);
		}
	}
}
