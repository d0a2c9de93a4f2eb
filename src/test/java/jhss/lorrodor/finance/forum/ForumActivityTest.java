/*
 * Reaches the forum either through the home screen's forum button (forum()) or by opening
 * ForumActivity directly, and reads its tabs, which the activity hosts through its
 * LocalActivityManager. The ForumSupport.CurrentTab shadow declared on the class makes the group's
 * current tab come from that manager. The tests cover paging hot talks under the banner, the
 * on-disk cache of the first hot page, showing that cache before the server answers, and a posted
 * talk leading the newest talks.
 */
package jhss.lorrodor.finance.forum;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static jhss.lorrodor.finance.Screens.more;
import static jhss.lorrodor.finance.Screens.rows;
import static jhss.lorrodor.finance.forum.ForumSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.customui.GalleryView;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.pojo.NewsTalk;
import jhss.lorrodor.finance.pojo.TalkInfo;

/** The forum from the news home's title button: hot talks with the banner, newest talks, and posting one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ForumSupport.CurrentTab.class)
public class ForumActivityTest {

	static ForumActivity forum() {
		jhss.lorrodor.finance.MainActivity main = OldChainSupport.home();
		main.findViewById(R.id.app_title_setForum).performClick();
		return follow(main, ForumActivity.class);
	}

	/**
	 * Looks the child up by String.valueOf(radio), the id the tabs are registered under; the
	 * unchecked cast lets callers assign the result to HotActivity or NewActivity, and a wrong
	 * type fails only at that assignment.
	 */
	static <A extends Activity> A tab(ForumActivity forum, int radio) {
		@SuppressWarnings("unchecked")
		A tab = (A) forum.getLocalActivityManager().getActivity(String.valueOf(radio));
		return tab;
	}

	@Test
	public void hotTalksComeInPagesOfTwentyUnderTheBannerAndAreCached() {
		String uid = ForumSupport.user();
		// Each talk gets a praise count above every talk before it, so 热门24 ranks first, the first
		// page of 20 ends at 热门5, and the second page starts with 热门4.
		for (int i = 0; i < 25; i++) {
			ForumSupport.talk(uid, "热门" + i, ForumSupport.hottest());
		}
		HotActivity hot = tab(forum(), R.id.radio_hot);
		final ListView list = (ListView) hot.findViewById(R.id.hot_list);
		settle(() -> rows(list).getCount() == 20);
		assertEquals("热门24", MyReplyActivityTest.content(list, 0));
		// The banner is the GalleryView at position 1 of the list's own adapter.
		GalleryView banner = (GalleryView) list.getAdapter().getView(1, null, list);
		assertEquals("债基还能买吗", banner.title.getText().toString());

		more(list);
		settle(() -> rows(list).getCount() > 20);
		assertEquals("热门4", MyReplyActivityTest.content(list, 20));

		// The first page is written to the cache under the key hot while the screen runs, so the
		// test polls until the cached first summary matches.
		waitFor("the cached first page", () -> {
			NewsTalk cached = (NewsTalk) new CacheFile().getCacheRootPojo(CacheFile.FORUM_LIST_CACHE, "hot");
			return cached != null && "热门24".equals(cached.getTalkList().get(0).getSummary());
		});
	}

	@Test
	public void theCachedHotTalksShowUntilTheServerAnswers() {
		ForumSupport.user();
		// Seeds the hot cache with a page of one talk and an empty advert list before the forum is
		// opened.
		TalkInfo talk = new TalkInfo();
		talk.setSummary("上次的热门");
		talk.setComment_num("0");
		List<TalkInfo> talks = new ArrayList<TalkInfo>();
		talks.add(talk);
		NewsTalk cached = new NewsTalk();
		cached.setTalkList(talks);
		cached.setAdvertList(new ArrayList<jhss.lorrodor.finance.pojo.Advert>());
		new CacheFile().saveRootPojo(CacheFile.FORUM_LIST_CACHE, "hot", cached);

		HotActivity hot = tab(Screens.open(ForumActivity.class, new Intent()), R.id.radio_hot);
		final ListView list = (ListView) hot.findViewById(R.id.hot_list);
		// Idles the main looper for at most 10 seconds until a row appears; settle is not used
		// here because its 300 ms idle would let the delayed server load start before the cached
		// row is checked.
		long end = System.currentTimeMillis() + 10000;
		while (rows(list).getCount() == 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("上次的热门", MyReplyActivityTest.content(list, 0));
		// The server's page then replaces the cached row.
		settle(() -> !"上次的热门".equals(MyReplyActivityTest.content(list, 0)));
	}

	@Test
	public void aPostedTalkLeadsTheNewestTalks() {
		ForumSupport.user();
		ForumActivity forum = forum();
		forum.findViewById(R.id.forum_speak).performClick();
		// SpeakActivity is run from the very intent the forum started, and its RESULT_OK is handed
		// back to the forum with receiveResult before the newest tab is read.
		Intent speakIntent = started(forum, SpeakActivity.class);
		SpeakActivity speak = Screens.open(SpeakActivity.class, new Intent(speakIntent));
		((EditText) speak.findViewById(R.id.et_content)).setText("今天第一次发言");
		speak.findViewById(R.id.bt_publish).performClick();
		waitFor("the talk to be published", speak::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(speak).getResultCode());

		shadowOf(forum).receiveResult(speakIntent, Activity.RESULT_OK, null);
		NewActivity newest = tab(forum, R.id.radio_new);
		final ListView list = (ListView) newest.findViewById(R.id.new_list);
		settle(() -> rows(list).getCount() > 0 && "今天第一次发言".equals(MyReplyActivityTest.content(list, 0)));
	}
}
