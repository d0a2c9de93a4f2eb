/*
 * Draws a row of page indicator dots, one per page, with the dot at the selected position drawn
 * with the selected image. setCount must be called first, because callback and generatePageControl
 * rebuild the row from mCount and draw nothing while it is 0.
 */
package jhss.lorrodor.finance.forum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jhss.lorrodor.finance.R;

public class PageDotLayout extends LinearLayout implements HotActivity.ScrollToScreenCallback{
	private Context mContext;
	
	private int mCount;
	
	private int mMargin;

	public PageDotLayout(Context context) {
		super(context);
		init(context);
	}

	public PageDotLayout(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init(paramContext);
	}

	private void init(Context context) {
		this.mContext = context;
	}
	
	public void callback(int position) {
		generatePageControl(position);
	}

	public void generatePageControl(int selectPosition)
	{
		 // Rebuilds the row from scratch on each call, so the old dots never stay behind.
		 removeAllViews();
		 // -2 is LayoutParams.WRAP_CONTENT; this single params object is shared by every dot.
		 LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				 -2, -2);
		 for (int i = 0; i < mCount; i++) {
			 ImageView imageView = new ImageView(mContext);
			 if (selectPosition == i) {
				 imageView.setImageResource(R.drawable.point_sel);
			 } else {
				 imageView.setImageResource(R.drawable.point_dis);
			 }
			 localLayoutParams.setMargins(mMargin, 0, 0, 0);
			 imageView.setLayoutParams(localLayoutParams);
			 addView(imageView);
		 }
	 }

	public void setCount(int count) {
		this.mCount = count;
	}
}
