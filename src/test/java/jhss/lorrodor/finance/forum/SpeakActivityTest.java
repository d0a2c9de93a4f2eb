/*
 * Opens SpeakActivity on its own and, through speak(), fills its box and presses publish. One test
 * walks three cases in order: whitespace-only text is refused by a toast, text written offline is
 * not sent but reappears in a newly opened screen, and with the user's stored session changed the
 * server's refusal is toasted while the screen stays open.
 */
package jhss.lorrodor.finance.forum;

import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

/** Posting a talk (the forum's "speak" button): what is refused, and the draft kept while offline. */
@RunWith(RobolectricTestRunner.class)
public class SpeakActivityTest {

	static SpeakActivity speak(String text) {
		SpeakActivity speak = Screens.open(SpeakActivity.class, new Intent());
		((EditText) speak.findViewById(R.id.et_content)).setText(text);
		speak.findViewById(R.id.bt_publish).performClick();
		return speak;
	}

	@Test
	public void blankTextIsRefusedOfflineTextIsKeptAndALostSessionIsShown() {
		String uid = ForumSupport.user();
		// Three spaces count as blank.
		speak("   ");
		assertEquals("请输入发言内容！", ShadowToast.getTextOfLatestToast());

		OldChainSupport.setOnline(false);
		speak("没网时写的");
		OldChainSupport.setOnline(true);
		// The network is back on before reopening; the new screen shows the offline text, and the
		// next check shows it was never stored as a talk.
		SpeakActivity again = Screens.open(SpeakActivity.class, new Intent());
		assertEquals("没网时写的", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
		assertNull(server().store.find("talks", "summary", "没网时写的"));

		// The reopened screen publishes its kept draft with an expired session; the toast carries
		// 0101 and the message separated by a tab, and the screen does not finish.
		server().store.find("users", "userid", uid).put("sessionid", "expired");
		again.findViewById(R.id.bt_publish).performClick();
		waitFor("the refusal", () -> "0101\t会话已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}
