package jhss.lorrodor.finance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;

/**
 * This class creates a resizing text view that allows for ellipsizing starting from any line and working its way down to
 * the last line. For example, it can split a "My title: some text here" into "My title: so..." for one line, or "My
 * title:\n...\ne here" for two lines.
 */
public class EllipsizingTextView extends TextView {
	/**
	 * An interface for getting ellipsize state for the text view.
	 */
	public static interface EllipsizeListener {
		/**
		 * This method is called to indicate state change of the text view's ellipsize.
		 * 
		 * @param ellipsized
		 *            true iff the ellipsis is shown
		 */
		void onEllipsizedChanged(boolean ellipsized);
	}

	/** The state change listeners. * */
	private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
	/** The current full text. May include line breaks. * */
	private String fullText;
	/** Set when we are updating the actual text ourselves * */
	private boolean isSettingText;
	/** Indicates the current state of ellipsized * */
	private boolean isEllipsized;
	/** Determines whether we need to re-ellipsize * */
	private boolean needsEllipsize = true;
	/** Some attributes required for the ellipsize calculation * */
	private float spacingMultiplier = 1;
	private float spacingAdd = 0;
	// 省略号
	private static String ellipsisText ;

	// 是否取消省略,就是显示全文
	private boolean ellipsisDisabled = false;

	public EllipsizingTextView(Context context) {
		super(context);
		ellipsisText = context.getString(R.string.ellipsis);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ellipsisText = context.getString(R.string.ellipsis);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ellipsisText = context.getString(R.string.ellipsis);
	}

	/**
	 * 按当前宽度和行距为文本创建布局
	 * 
	 * @param text
	 * @return
	 */
	private Layout createLayout(String text) {
		// The layout width excludes padding, and includepad is false, so the line counts here
		// should agree with what the view draws.
		return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
	}

	/**
	 * 省略字符串
	 */
	private void ellipsize() {
		// -1 means no line limit is set, and then the text is shown in full.
		int maxLines = getMaxLines();
		String text = fullText;
		boolean ellipsized = false;

		if (maxLines != -1) {
			Layout layout = createLayout(text);
			final int lineCount = layout.getLineCount();
			// ellipse start from the current line (need to figure out which line we
			// are on)
			if (lineCount > maxLines) {
				ellipsized = true;
				// Then take the first part of the text on the current line
				if (getEllipsize() == TextUtils.TruncateAt.START) {
					// sol: grab the text for the end lines.
					text = fullText.substring(layout.getLineStart(lineCount - maxLines - 1)).trim();
					// add ellipse as long as we're bigger than the
					// width.
					while (createLayout(ellipsisText + text).getLineCount() > maxLines) {
						// remove text from the beginning until we the
						// text fits the given width.
						int pos = text.indexOf(' ');
						// Text without spaces, such as Chinese, loses one character per pass
						// instead of one word.
						if (pos == -1) {
							// if no spaces are found, then just chop a
							// character off the front
							text = text.substring(1);
						} else {
							// remove the first word
							text = text.substring(pos + 1);
						}
					}
					text = ellipsisText + text;
				} else if (getEllipsize() == TextUtils.TruncateAt.END) {
					// sol: grab the text from the start...
					text = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
					// add the ellipse.
					// add ellipse as long as we're bigger than the
					// width.
					while (createLayout(text + ellipsisText).getLineCount() > maxLines) {
						// continue to remove word(s) until we word
						// fit
						// our new max number of lines.
						int pos = text.lastIndexOf(' ');
						if (pos == -1) {
							// if no spaces are found, chop a char
							text = text.substring(0, text.length() - 1);
						} else {
							// remove the last word
							text = text.substring(0, pos);
						}
					}
					text = text + ellipsisText;
				} else if (getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
					int endOfFirstCut = layout.getLineEnd(maxLines / 2);
					// grab the last of the text
					int startOfLastCut = layout.getLineEnd(lineCount - 1) - endOfFirstCut + 1;// inclusive
					// sol: grab the text for the end lines.
					String firstPart = fullText.substring(0, endOfFirstCut).trim();
					String lastPart = fullText.substring(startOfLastCut).trim();
					// add the ellipse.
					boolean addToEnd = false;
					// add ellipse as long as we're bigger than the
					// width.
					while (createLayout(firstPart + ellipsisText + lastPart).getLineCount() > maxLines) {
						// continue to split text till it will be ok,
						// alternating between both parts.
						if (addToEnd) {
							// remove the end of the "firstPart"
							int pos = firstPart.lastIndexOf(' ');
							if (pos == -1) {
								// if no spaces are found, chop a char
								firstPart = firstPart.substring(0, firstPart.length() - 1);
							} else {
								// remove the last word
								firstPart = firstPart.substring(0, pos);
							}
							addToEnd = false;
						} else {
							// remove from the beginning of the
							// "secondPart"
							int pos = lastPart.indexOf(' ');
							if (pos == -1) {
								// if no spaces are found, just chop the
								// the beginning
								lastPart = lastPart.substring(1);
							} else {
								// remove the first word
								lastPart = lastPart.substring(pos + 1);
							}
							addToEnd = true;
						}
					}
					text = firstPart + ellipsisText + lastPart;
				}
			}
		}
		// if we need to update, then do it.
		if (!text.equals(getText())) {
			// While this flag is set, onTextChanged leaves fullText alone, so the truncated text
			// never replaces the full text.
			isSettingText = true;
			try {
				setText(text);
			} finally {
				isSettingText = false;
			}
		}
		// Cleared so later draws skip the work until new text arrives.
		needsEllipsize = false;
		// Listeners hear only transitions, not every pass.
		if (ellipsized != isEllipsized) {
			isEllipsized = ellipsized;
			// fire the state listeners.
			for (EllipsizeListener listener : listeners) {
				listener.onEllipsizedChanged(ellipsized);
			}
		}
	}

	/**
	 * 取消省略，显示全文
	 */
	public void disableEllipsis() {
		// Takes effect on the next draw. Text that was already shortened stays as it is until new
		// text is set.
		this.ellipsisDisabled = true;
	}

	@Override
	public int getMaxLines() {
		// 通过反射读取TextView的最大行数设置，未按行数限制时返回-1
		int value = -1;
		try {
			// Reads TextView's private fields by reflection. If any is missing or inaccessible,
			// the stack trace is printed and -1 is returned, so no ellipsizing happens.
			Field mMaxModeField = TextView.class.getDeclaredField("mMaxMode");
			mMaxModeField.setAccessible(true);
			int mMaxMode = mMaxModeField.getInt(this);

			Field mMaximumFleld = TextView.class.getDeclaredField("mMaximum");
			mMaximumFleld.setAccessible(true);
			int mMaximum = mMaximumFleld.getInt(this);

			Field LINES = TextView.class.getDeclaredField("LINES");
			LINES.setAccessible(true);

			// LINES is static, so the instance passed to getInt is ignored.
			if (mMaxMode == LINES.getInt(this)) {
				value = mMaximum;
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return value;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needsEllipsize && !ellipsisDisabled) {
			ellipsize();
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Only text set from outside becomes the new full text and triggers re-ellipsizing.
		if (!isSettingText) {
			needsEllipsize = true;
			fullText = text.toString();
		}
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		// Stored so createLayout measures with the same spacing the TextView draws with.
		this.spacingAdd = add;
		this.spacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}
}
