/*
 * Builds the push list from every stored article whose "push" flag is true, each converted to
 * InformationMassage. It hands them to NewsMessageActivity in the NewsMessageService.PUSH_MESSAGE
 * extra. The test then checks the rows, the article a tap opens and where that article page's back
 * key leads.
 */
package jhss.lorrodor.finance.broadcast;

import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import jhss.lorrodor.finance.ContentViewActivity;
import jhss.lorrodor.finance.MainActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.pojo.InformationMassage;

/** The list of pushed articles: a row each, opening its article page, whose back leads to the news home. */
@RunWith(RobolectricTestRunner.class)
public class NewsMessageActivityTest {

	@Test
	public void listsThePushedArticlesAndOpensOne() {
		jhss.lorrodor.finance.OldChainSupport.fresh();
		ArrayList<InformationMassage> pushed = new ArrayList<InformationMassage>();
		// fastjson's getBooleanValue gives false for a missing key, so rows without "push" are
		// left out.
		for (Object o : server().store.table("articles")) {
			if (((JSONObject) o).getBooleanValue("push")) {
				pushed.add(((JSONObject) o).toJavaObject(InformationMassage.class));
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsMessageActivity.class)
				.putExtra(NewsMessageService.PUSH_MESSAGE, pushed);
		NewsMessageActivity screen = Robolectric.buildActivity(NewsMessageActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.push_message_list);
		assertEquals(pushed.size(), list.getAdapter().getCount());
		// Row 1's title is read from android.R.id.text1, so the store has to hold at least two
		// pushed articles.
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
		assertEquals(pushed.get(1).getBt(), title.getText().toString());

		// The list has no header views, so position 1 is pushed.get(1). Its id and channel id go
		// into the intent.
		list.performItemClick(null, 1, 0);
		Intent article = started(screen, ContentViewActivity.class);
		assertEquals(pushed.get(1).getId(), article.getStringExtra("id"));
		assertEquals(pushed.get(1).getCid(), article.getStringExtra("channelid"));
		// The article is opened with "tomain" true. Back on that page starts MainActivity and
		// finishes the page.
		assertTrue(article.getBooleanExtra("tomain", false));

		ContentViewActivity page = Robolectric.buildActivity(ContentViewActivity.class, article).setup().get();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(page, MainActivity.class);
		assertTrue(page.isFinishing());
	}
}
