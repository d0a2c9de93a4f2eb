package jhss.lorrodor.finance.mycenterold;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import jhss.lorrodor.finance.R;

/**
 * The log-out popup at the bottom of a screen: "退出登录" (iv_userinfo_choosepic) and "取消"
 * (iv_userinfo_cancle) go to the given listener.
 */
public class ExitPopupWindow extends PopupWindow {

	public ExitPopupWindow(Activity activity, View.OnClickListener listener, int animationStyle) {
		super(activity.getLayoutInflater().inflate(R.layout.exit_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.iv_userinfo_choosepic).setOnClickListener(listener);
		getContentView().findViewById(R.id.iv_userinfo_cancle).setOnClickListener(listener);
		setAnimationStyle(animationStyle);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
