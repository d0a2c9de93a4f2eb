/*
 * Checks the guide screen with one page: the flipper holds one picture, drawn from home_tip1, and
 * the dot row holds one dot.
 */
package jhss.lorrodor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide screen: its picture with one dot a page; a fling stays within its pages. */
@RunWith(RobolectricTestRunner.class)
public class TipActivityTest {

	@Test
	public void showsItsPictureWithItsDotAndAFlingStaysOnIt() {
		TipActivity screen = Robolectric.buildActivity(TipActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.viewFlipper1);
		LinearLayout dots = (LinearLayout) screen.findViewById(R.id.linearLayout);
		assertEquals(1, flipper.getChildCount());
		assertEquals(R.drawable.home_tip1, shadowOf(((ImageView) flipper.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(1, dots.getChildCount());

		// The fling runs from x 400 to 100 with velocity -2000 and is passed to onFling directly.
		// It is consumed, yet the flipper stays on child 0 because no other page exists, and the
		// only dot keeps the point_sel drawable.
		assertTrue(screen.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), -2000, 0));
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(R.drawable.point_sel, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}
}
