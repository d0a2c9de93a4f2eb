/*
 * Covers the list of the user's opinions and the screen that writes one. The list screen, started
 * from a bare activity, opens the writing screen, whose send button checks the text and the
 * contact before sending. After the thanks dialog, the writing screen finishes with a result that
 * the list screen receives, and the list then shows the new opinion. A second test fills the text
 * field to 140 characters and checks that one more is refused.
 */
package jhss.lorrodor.finance.set;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.communicationcenter.CommTests;
import jhss.lorrodor.finance.pojo.MyOpinionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackNewActivityTest {

    @Test
    public void anOpinionSentIsListedWithMine() throws Exception {
        // Login and the online state are set before the list screen is started.
        CommTests.login();
        OldChainSupport.setOnline(true);
        Activity caller = Robolectric.setupActivity(Activity.class);
        FeedBackNewActivity.start(caller);
        FeedBackNewActivity opinions = follow(caller, FeedBackNewActivity.class);
        final ListView list = (ListView) opinions.findViewById(R.id.feedback_list);
        assertEquals(View.VISIBLE, opinions.findViewById(R.id.tv_no_idea).getVisibility());
        // With no opinions yet, the empty text is shown and the content field is not.
        assertTrue(opinions.findViewById(R.id.tv_no_idea).isShown() && !opinions.findViewById(R.id.content_feedback).isShown());

        opinions.findViewById(R.id.rightBtn).performClick();
        // The intent that started the writing screen is kept: it builds that screen here and
        // carries its result back later.
        Intent writing = shadowOf(opinions).getNextStartedActivity();
        DoFeedBackActivity write = Robolectric.buildActivity(DoFeedBackActivity.class, writing).setup().get();
        EditText text = (EditText) write.findViewById(R.id.feedback_childview1_opinion);
        EditText contact = (EditText) write.findViewById(R.id.feedback_childview1_contact);

        // the text is needed; a contact, when given, is a mail address, a mobile number or a QQ number
        text.setText("   ");
        // Spaces alone count as no text and get the text-needed toast.
        write.findViewById(R.id.rightBtn).performClick();
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
        text.setText("希望增加基金定投提醒");
        contact.setText("abc");
        write.findViewById(R.id.rightBtn).performClick();
        assertEquals("联系方式输入有误", ShadowToast.getTextOfLatestToast());
        // A refused contact leaves the send button enabled so the user can try again.
        assertTrue(write.findViewById(R.id.rightBtn).isEnabled());

        contact.setText("someone@mail.example");
        write.findViewById(R.id.rightBtn).performClick();
        // Sending ends in a dialog that appears asynchronously, hence the wait.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        more.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs what the negative button posted before the finish is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(write.isFinishing());
        assertTrue(shadowOf(write).getResultIntent().getBooleanExtra("hasCommit", false));

        // The result goes back to the list screen with the starting intent; the list then reloads
        // until the one sent opinion is listed and the empty text is gone.
        shadowOf(opinions).receiveResult(writing, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        Await.until(() -> Screens.rows(list).getCount() == 1);
        MyOpinionBean mine = (MyOpinionBean) Screens.rows(list).getItem(0);
        assertEquals("希望增加基金定投提醒", mine.getQ());
        assertEquals(View.GONE, opinions.findViewById(R.id.tv_no_idea).getVisibility());
        assertFalse(opinions.isFinishing());
    }

    @Test
    public void anOpinionStopsAtItsHundredFortiethCharacter() {
        DoFeedBackActivity write = Robolectric.setupActivity(DoFeedBackActivity.class);
        EditText text = (EditText) write.findViewById(R.id.feedback_childview1_opinion);
        text.setText("好".repeat(140));
        // The cursor at 140 is the end of the text, so the insert would append a 141st character,
        // which is dropped.
        text.setSelection(140);
        text.getText().insert(140, "多");
        assertEquals("好".repeat(140), text.getText().toString());
        // The counter reads 0字 with all 140 places used.
        assertEquals("0字", ((TextView) write.findViewById(R.id.text_num)).getText().toString());
    }
}
