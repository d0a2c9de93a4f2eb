/*
 * Setting row that inflates its own layout into itself and then fills it from XML attributes: left
 * text, right text, a left icon and two flags that show or hide the icons. The public setters let
 * code change the same parts after construction, and each one writes straight to a child view.
 */
package jhss.lorrodor.finance.fund.alarm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jhss.lorrodor.finance.R;

public class SettingView extends LinearLayout {
	private String leftContent;
	private String rightContent;
	private Drawable leftDrawable;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView leftText;
	private TextView rightText;
	private boolean visibleLeft;
	private boolean visibleRight;

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The children must be inflated before the attributes are applied, because every setter
		// dereferences a child view.
		initViews();
		// The indexes are positions in the styleable array: 0 is the left text, 1 the left
		// drawable, 2 the right text, and 3 and 4 the icon flags, which default to true when they
		// are not set.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.jhss_lorrodor_finance_fund_alarm_SettingView);
		leftContent = array.getString(0);
		rightContent = array.getString(2);
		leftDrawable = array.getDrawable(1);
		visibleLeft = array.getBoolean(3, true);
		visibleRight = array.getBoolean(4, true);
		setLeftContent(leftContent);
		setRightContent(rightContent);
		setLeftDrawable(leftDrawable);
		setVisibleLeft(visibleLeft);
		setVisibleRight(visibleRight);
		// The TypedArray is recycled only after all values have been read, since it must not be
		// used after recycle.
		array.recycle();
	}

	public void initViews() {
		View view = View.inflate(getContext(), R.layout.settingview, this);
		leftIcon = (ImageView) view.findViewById(R.id.iv_left);
		rightIcon = (ImageView) view.findViewById(R.id.iv_right);
		leftText = (TextView) view.findViewById(R.id.tv_left);
		rightText = (TextView) view.findViewById(R.id.tv_right);
	}

	public void setLeftContent(String leftContent) {
		leftText.setText(leftContent);
	}

	public void setLeftDrawable(Drawable leftDrawable) {
		leftIcon.setImageDrawable(leftDrawable);
	}

	public void setRightContent(String rightContent) {
		rightText.setText(rightContent);
	}

	/**
	 * The flags affect only the icons, not the text. False uses GONE rather than INVISIBLE, so the
	 * icon's space collapses.
	 */
	public void setVisibleLeft(boolean vLeft) {
		if (vLeft) {
			leftIcon.setVisibility(VISIBLE);
		} else {
			leftIcon.setVisibility(GONE);
		}
	}

	public void setVisibleRight(boolean vRight) {
		if (vRight) {
			rightIcon.setVisibility(VISIBLE);
		} else {
			rightIcon.setVisibility(GONE);
		}
	}
}
