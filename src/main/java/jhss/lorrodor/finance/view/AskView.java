/*
 * A TextView styled as a round send button: the label sits at the bottom center in 12sp type, with
 * an icon drawn above it.
 */
package jhss.lorrodor.finance.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import jhss.lorrodor.finance.R;

public class AskView extends TextView {
	public AskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setText("发言");
		this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		this.applyStyle();
	}
	
	public void applyStyle(){
		this.setBackgroundResource(R.drawable.circle_bg_selector);
		this.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ask_send, 0, 0);//设置上图的意思
		this.setTextColor(Color.parseColor("#ffffff"));
		// The padding of -2 pixels pulls the top icon into the label's space, closing the gap
		// between icon and text.
		this.setCompoundDrawablePadding(-2);
	}


}
