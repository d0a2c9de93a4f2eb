package jhss.lorrodor.finance.set;

import android.text.method.LinkMovementMethod;

/**
 * Lets a text hand its taps to its ClickableLinks.
 */
public class ClickableMovementMethod extends LinkMovementMethod {
}
