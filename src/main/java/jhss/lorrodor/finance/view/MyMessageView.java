/*
 * An ImageView with only the layout-inflation constructor and no behavior of its own.
 */
package jhss.lorrodor.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyMessageView extends ImageView {
	
	public MyMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
