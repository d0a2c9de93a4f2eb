package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.articles;
import static jhss.lorrodor.finance.OldChainSupport.page;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.setOnline;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.google.customlist.XListViewFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jhss.lorrodor.finance.pojo.Information;

/** A channel's page of the news home: a row opens its article; 20 articles a page, the next from the "more" footer. */
@RunWith(RobolectricTestRunner.class)
public class TabViewTest {

	private static XListViewFooter footer(XListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return (XListViewFooter) adapter.getView(adapter.getCount() - 1, null, list);
	}

	private static String hint(XListViewFooter footer) {
		return ((TextView) footer.mContentView.getChildAt(1)).getText().toString();
	}

	@Test
	public void aRowOpensItsArticleAndLoadMoreAppendsTheNextPageAskingAFailedPageAgain() {
		OldChainSupport.fresh();
		server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("mc", new String[] {"要闻"}).putExtra("id", new String[] {"001"});
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		final TabView tab = page(main, 0);
		waitFor("the first page", () -> tab.adapter.getCount() == 20);
		XListViewFooter more = footer(tab.mList);

		tab.mList.performItemClick(null, tab.mList.getHeaderViewsCount(), 0);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentViewActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("001", article.getStringExtra("channelid"));
		assertEquals(articles("001").get(0).getString("id"), article.getStringExtra("id"));

		setOnline(false);
		more.performClick();
		waitFor("the failed page", () -> hint(more).contains("失败"));
		assertEquals(20, tab.adapter.getCount());

		setOnline(true);
		more.performClick();
		int total = articles("001").size();
		waitFor("the second page", () -> tab.adapter.getCount() == total);
		assertEquals(articles("001").get(20).getString("bt"), ((Information) tab.adapter.getItem(20)).getBt());
		assertEquals(View.GONE, more.mContentView.getVisibility());
	}
}
