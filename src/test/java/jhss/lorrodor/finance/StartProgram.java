package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.launcher;
import static jhss.lorrodor.finance.OldChainSupport.page;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import jhss.lorrodor.finance.tip.TipLyActivity;

/**
 * The program's start (README): the launcher's screen on a first run, with the stand-in server in
 * this process. Each screen that shows is printed with its visible texts; on the guide the user
 * swipes to the last page and taps it; the news home is saved as target/start.png. Not a test of
 * the suite (its name does not end in Test): run it with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void print(Activity screen) {
		StringBuilder out = new StringBuilder("screen: " + screen.getClass().getSimpleName() + "\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	@Test
	public void start() throws Exception {
		OldChainSupport.fresh();
		OldChainSupport.server();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher()).setup().get();
		print(guide);
		TipLyActivity tip = follow(guide, TipLyActivity.class);
		print(tip);
		ViewPager pages = (ViewPager) tip.findViewById(R.id.tip_layout_gallery);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		final MainActivity main = follow(tip, MainActivity.class);
		waitFor("the first channel's articles", () -> page(main, 0).adapter.getCount() > 0);
		print(main);
		long now = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor("the guide overlay to close", () -> true);

		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screenshot: target/start.png");
	}
}
