/*
 * Draws a horizontal row of page-indicator dots. setCount fixes how many dots exist. Each call to
 * generatePageControl, made directly or through the scroll callback, removes all dots and rebuilds
 * them with only the given index drawn as selected.
 */
package jhss.lorrodor.finance.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.forum.CommentListActivity;

/**
 * 圆点展示类(引导页面)
 *
 */
public class GuidePageDotLayout extends LinearLayout implements CommentListActivity.ScrollToScreenCallback {

	/**
	 * Must be set before generatePageControl. Zero leaves the row empty.
	 */
	private int mCount;//圆点数量
	private Context mContext;
	private int mMargin;//圆点间距 单位(px)
	private int curIndex;//当前圆点下标

	private int getCurItemIndex() {
		return curIndex;
	}

	private void setCurItemIndex(int curIndex) {
		this.curIndex = curIndex;
	}


	public GuidePageDotLayout(Context context) {
		super(context);
		init(context);
	}

	public GuidePageDotLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// getDimension returns pixels as a float, and the cast truncates, so 10.7 becomes 10.
		mMargin = (int) context.getResources().getDimension(R.dimen.guidepage_dot_gap);//间距转换
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	@Override
	public void callback(int index) {
		//回调
		generatePageControl(index);
	}

	/**
	 * 生成圆点
	 *
	 * @param curItem
	 */
	public void generatePageControl(int curItem) {
		//清除
		removeAllViews();
		//重新生成
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//更新当前圆点下标
		setCurItemIndex(curItem);
		// If curItem falls outside 0 to mCount-1, every dot is drawn unselected.
		for (int i = 0; i < mCount; i++) {
			ImageView imageView = new ImageView(mContext);
			if (curItem == i) {
				//圆点选中图片
				imageView.setImageResource(R.drawable.page_dot_selected);
			} else {
				//圆点未选中图片
				imageView.setImageResource(R.drawable.page_dot_normal);
			}
			//设置圆点间距
			params.setMargins(mMargin, 0, 0, 0);
			// One params object is shared by all dots. Every dot, including the first, gets the
			// same left margin, so the whole row starts offset by mMargin.
			imageView.setLayoutParams(params);
			addView(imageView);
		}
	}
}
