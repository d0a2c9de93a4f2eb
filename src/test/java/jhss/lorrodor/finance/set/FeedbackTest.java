/*
 * Follows an opinion from the settings' feedback screen and from the older feedback screen into
 * the stub server's opinions table, which opinion searches by user id and text. The first test
 * walks the settings screen's checks in turn: empty text, no network, then a sent opinion with a
 * contact. It waits for the thanks dialog before reading the stored row and the user's list. The
 * second test checks that the older screen demands both the text and a contact and stores the
 * contact as typed.
 */
package jhss.lorrodor.finance.set;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.forum.ForumSupport;
import jhss.lorrodor.finance.pojo.MyOpinionBean;

/** Feedback: the settings' feedback screen with the user's opinions, and the older feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/**
	 * Scans the rows in table order and returns the first whose userid and q both match, or null
	 * when none does.
	 */
	static JSONObject opinion(String uid, String text) {
		for (Object o : server().store.table("opinions")) {
			JSONObject row = (JSONObject) o;
			if (uid.equals(row.getString("userid")) && text.equals(row.getString("q"))) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void anOpinionIsSentAndThenListedWithTheUsersOpinions() {
		String uid = ForumSupport.user();
		SetActivity settings = SetActivityTest.settings();
		settings.findViewById(R.id.set_feedback).performClick();
		FeedbackAndOptionActivity screen = follow(settings, FeedbackAndOptionActivity.class);
		screen.findViewById(R.id.feedback_view1_commit).performClick();
		// Committing with no text gives the input-info toast.
		assertEquals(screen.getString(R.string.fackback_input_info), ShadowToast.getTextOfLatestToast());

		// Offline, a filled text gets the network error toast; the text stays in its field for the
		// next commit once back online.
		OldChainSupport.setOnline(false);
		((EditText) screen.findViewById(R.id.feedback_childview1_opinion)).setText("希望增加基金定投提醒");
		screen.findViewById(R.id.feedback_view1_commit).performClick();
		assertEquals(screen.getString(R.string.netLinkError), ShadowToast.getTextOfLatestToast());
		OldChainSupport.setOnline(true);

		((EditText) screen.findViewById(R.id.feedback_childview1_contact)).setText("13800000000");
		screen.findViewById(R.id.feedback_view1_commit).performClick();
		// The row is read only after the thanks dialog appears, and it must carry the contact as
		// typed.
		waitFor("the thanks", () -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals("13800000000", opinion(uid, "希望增加基金定投提醒").getString("contact"));

		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs what the dialog's button posted; the list is then awaited
		// until it holds the one opinion.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView mine = (ListView) screen.findViewById(R.id.feedback_childview1_list);
		waitFor("my opinions", () -> mine.getAdapter().getCount() == 1);
		assertEquals("希望增加基金定投提醒", ((MyOpinionBean) mine.getAdapter().getItem(0)).getQ());
	}

	@Test
	public void theOlderScreenAsksForBothFieldsAndSendsThem() {
		String uid = ForumSupport.user();
		FeedbackActivity screen = Screens.open(FeedbackActivity.class, new Intent());
		// The older screen shows its content field and hides the empty text.
		assertTrue(screen.findViewById(R.id.content_feedback).isShown() && !screen.findViewById(R.id.tv_no_idea).isShown());
		((EditText) screen.findViewById(R.id.content_feedback)).setText("行情刷新太慢");
		screen.findViewById(R.id.commit_btn_feedback).performClick();
		// Text alone is refused with an alert, since a contact is also required.
		assertEquals("提交内容或联系方式不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) screen.findViewById(R.id.liangxifangshi_feedback)).setText("qq:10000");
		screen.findViewById(R.id.commit_btn_feedback).performClick();
		// The success toast is awaited before the table is read, so the row is already stored when
		// it is looked up.
		waitFor("the answer", () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(opinion(uid, "行情刷新太慢") != null);
		assertEquals("qq:10000", opinion(uid, "行情刷新太慢").getString("contact"));
	}
}
