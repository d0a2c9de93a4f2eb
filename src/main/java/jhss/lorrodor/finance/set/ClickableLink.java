package jhss.lorrodor.finance.set;

import android.text.style.ClickableSpan;

/**
 * A link in a text: the tap goes to onClick.
 */
public abstract class ClickableLink extends ClickableSpan {
}
