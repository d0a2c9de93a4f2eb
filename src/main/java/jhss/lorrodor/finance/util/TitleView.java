/*
 * Binds an activity's title bar views, sets the title text and makes the back button close the
 * activity. refreshDayNightMode switches the bar background, the back button drawable and the
 * title color according to the night-mode setting read through UserInfoUtil.
 */
package jhss.lorrodor.finance.util;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;

public class TitleView implements View.OnClickListener{
	public RelativeLayout lytTitle;
	public TextView tvTitle;
	public Button btnBack;
	
	BaseActivity activity;
	
	/**
	 * The activity's content view must already be set and contain lyt_title, tv_title and
	 * btn_back; if btn_back is missing, findViewById returns null and setOnClickListener throws.
	 */
	public TitleView(BaseActivity activity, String strTitle){
		this.activity = activity;		
		
		lytTitle = (RelativeLayout) activity.findViewById(R.id.lyt_title);
		tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		btnBack = (Button) activity.findViewById(R.id.btn_back);
		
		btnBack.setOnClickListener(this);
		tvTitle.setText(strTitle);
	}
	
	/**
	 * Any click routed here finishes the activity; this class registers itself only on btnBack.
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
	public void refreshDayNightMode(){
		boolean dayNight = UserInfoUtil.getInstanse(activity).getNightMode();
		// A true night-mode value selects the n-prefixed drawables and the first text color; false
		// selects the day drawables and the second color.
		if(dayNight){
			this.lytTitle.setBackgroundResource(R.drawable.nforum_title_bg);
			this.btnBack.setBackgroundResource(R.drawable.nset_return_btn2);
			this.tvTitle.setTextColor(Color.parseColor("#d4d1d1"));
		}else{
			this.lytTitle.setBackgroundResource(R.drawable.forum_title_bg);
			this.btnBack.setBackgroundResource(R.drawable.set_return_btn2);
			this.tvTitle.setTextColor(Color.parseColor("#b41e20"));
		}
	}
}
