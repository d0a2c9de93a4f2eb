/*
 * Hides the soft keyboard when a touch starts outside the focused text field. Only
 * hideSoftInputOnTouch does the work; the other five methods pass their arguments straight to it
 * under different names.
 */
package jhss.lorrodor.finance.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A touch outside the focused text field hides the keyboard.
 */
public class KeyboardUtil {

	public static void hideSoftInputOnTouch(Activity activity, View focused, MotionEvent ev) {
		// Acts only on ACTION_DOWN, so one gesture is checked once, at its first touch. A focused
		// view that is not an EditText is ignored.
		if (focused instanceof EditText && ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect r = new Rect();
			// The field's visible rectangle is in screen coordinates, which matches the raw event
			// coordinates used in the next test.
			focused.getGlobalVisibleRect(r);
			if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The window token comes from the focused field. Flags 0 means no special hide
				// conditions.
				imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
			}
		}
	}

	public static void hideSoftInputOnTouchOutside(Activity activity, View focused, MotionEvent ev) {
		hideSoftInputOnTouch(activity, focused, ev);
	}

	public static void hideSoftInput(Activity activity, View focused, MotionEvent ev) {
		hideSoftInputOnTouch(activity, focused, ev);
	}

	public static void hideKeyboardOnTouch(Activity activity, View focused, MotionEvent ev) {
		hideSoftInputOnTouch(activity, focused, ev);
	}

	public static void hideKeyboardIfNeeded(Activity activity, View focused, MotionEvent ev) {
		hideSoftInputOnTouch(activity, focused, ev);
	}

	public static void handleTouchOutside(Activity activity, View focused, MotionEvent ev) {
		hideSoftInputOnTouch(activity, focused, ev);
	}
}
