/*
 * A TextView that, after its first layout, folds text longer than two lines into the start of
 * those two lines plus "..." and a clickable "展开" link; tapping the link puts the full text back.
 */
package jhss.lorrodor.finance.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 超过两行时折叠，点击展开
 * 
 *
 */
public class ExpandableTextView extends TextView {

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		post(expandLink);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		post(expandLink);
	}

	/**
	 * The text has lines only once it is laid out, so the fold waits for the view's first layout.
	 */
	private final Runnable expandLink = new Runnable() {
		@Override
		public void run() {
			addExpandLink();
		}
	};

	private void addExpandLink() {
		int count = getLineCount();
		final String original = getText().toString();
		if (count > 2) {
			String newStr = "";
			// getLineEnd(1) is the offset just past the second line; with an end of 40, characters
			// 0 to 36 are kept, then "..." and the two link characters follow, 42 in all.
			int lastLineEndIndex = getLayout().getLineEnd(1);
			// 在第二行末尾留出三个字符的位置
			int availableWidthForStatusText = lastLineEndIndex - 3;
			// 保留前两行的字符
			String availableLine = getText().subSequence(0, availableWidthForStatusText).toString();
			// 加上我们要的...展开
			newStr = availableLine + "..." + "展开";
			SpannableString text = new SpannableString(newStr);
			ClickableSpan span = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// original was read as a plain string before folding, so the restored text has
					// no link; the fold runs only from the posted runnable, so the view stays
					// expanded.
					setTextColor(Color.parseColor("#787D80"));
					setText(original);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.BLUE);
					ds.setUnderlineText(true);
				}
			};
			text.setSpan(span, text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(text);
			// Without LinkMovementMethod the ClickableSpan would never receive the tap.
			setMovementMethod(LinkMovementMethod.getInstance());

		}
	}

}
