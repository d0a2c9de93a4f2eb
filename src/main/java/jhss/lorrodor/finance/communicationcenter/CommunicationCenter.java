package jhss.lorrodor.finance.communicationcenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrara.base.autowire.AndroidView;
import com.welrara.lorrodor.statistic.Slog;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.communicationcenter.view.impl.FundAlarmActivity;
import jhss.lorrodor.finance.communicationcenter.view.impl.SystemMessageActivity;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.AskStatusEvent;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.forum.MyReplyActivity;
import jhss.lorrodor.finance.forum.MyTalkActivity;
import jhss.lorrodor.finance.view.ViewClickListener;

/**
 * 交流中心
 * 
 */
public class CommunicationCenter extends ModeChangeActivity {

	private TitleBar titleBar;
	@AndroidView(R.id.rlt_my_speak)
	private RelativeLayout mySpeakLayout;
	@AndroidView(R.id.rlt_my_answer)
	private RelativeLayout myAnswerLayout;
	@AndroidView(R.id.rlt_my_massage)
	private RelativeLayout myMessageLayout;
	@AndroidView(R.id.rlt_my_comment)
	private RelativeLayout myCommentLayout;
	@AndroidView(R.id.rlt_system_message)
	private RelativeLayout systemMessageLayout;
	@AndroidView(R.id.rlt_fund_alarm)
	private RelativeLayout fundAlarmLayout;
	@AndroidView(R.id.pointImage)
	private ImageView messagePoint;
	@AndroidView(R.id.iv_system_message_point)
	private ImageView systemMessagePoint;
	@AndroidView(R.id.iv_fund_alarm_point)
	private ImageView fundAlarmPoint;
	@AndroidView(R.id.rlt_at_me)
	private RelativeLayout atMeLayout;
	@AndroidView(R.id.iv_at_me_alarm_point)
	private ImageView atMePoint;
	/**
	 * One listener serves every entry row and dispatches on the clicked view id.
	 */
	ViewClickListener navClickListener;
	/**
	 * Static, so it outlives this activity. Each update*Point call sets it from its own count
	 * alone, so after onResume it holds the result of updateAtMePoint, the last one run.
	 */
	public static boolean hasUnread = false;

	private void initClickListeners() {
		navClickListener = new ViewClickListener(this) {

			@Override
			public void onViewClick(View paramView) {
				switch (paramView.getId()) {
				case R.id.rlt_my_speak:
					Slog.event("MyTalkActivity");
					MyTalkActivity.start(CommunicationCenter.this);
					break;
				case R.id.rlt_my_answer:
					Slog.event("MyReplyActivity");
					MyReplyActivity.launch(CommunicationCenter.this);
					break;
				case R.id.rlt_my_massage:
					Slog.event("MyMessageActivity");
					MyMessageActivity.start(CommunicationCenter.this);
					break;
				case R.id.rlt_my_comment:
					Slog.event("MyCommentActivity");
					MyCommentActivity.start(CommunicationCenter.this);
					break;
				case R.id.rlt_system_message:
					Slog.event("MyCommentActivity");
					SystemMessageActivity.start(CommunicationCenter.this);
					break;
				case R.id.rlt_fund_alarm:
					Slog.event("MyCommentActivity");
					FundAlarmActivity.start(CommunicationCenter.this);
					break;
				case R.id.rlt_at_me:
					Slog.event("NewsAtMeActivity");
					NewsAtMeActivity.start(CommunicationCenter.this);
					break;
				default:
					break;
				}
			}
		};
	}

	private void initViews() {
		titleBar = new TitleBar(this, "交流中心", 4);
		mySpeakLayout.setOnClickListener(navClickListener);
		myAnswerLayout.setOnClickListener(navClickListener);
		myMessageLayout.setOnClickListener(navClickListener);
		myCommentLayout.setOnClickListener(navClickListener);
		systemMessageLayout.setOnClickListener(navClickListener);
		fundAlarmLayout.setOnClickListener(navClickListener);
		atMeLayout.setOnClickListener(navClickListener);
		// Checked only in onCreate, so a change to the fund alarm setting shows after the screen
		// is recreated.
		if(!UserDataManager.getInstance().isFundAlarmEnabled()){
			fundAlarmLayout.setVisibility(View.GONE);
		}else{
			fundAlarmLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Red dot shows when the at-me count is above zero; nothing is touched once the activity is
	 * finishing.
	 */
	private void updateMessagePoint(){
		if (this != null && !isFinishing()) {
			if (UserDataManager.getInstance().getAtMeCount() > 0) {
				messagePoint.setVisibility(View.VISIBLE);
				hasUnread = true;
			} else {
				messagePoint.setVisibility(View.GONE);
				hasUnread = false;
			}
		}
	}

	private void updateFundAlarmPoint() {
		if (this != null && !isFinishing()) {
			if (UserDataManager.getInstance().getFundAlarmCount() > 0) {
				fundAlarmPoint.setVisibility(View.VISIBLE);
				hasUnread = true;
			} else {
				fundAlarmPoint.setVisibility(View.GONE);
				hasUnread = false;
			}
		}
	}

	private void updateSystemMessagePoint() {
		if (this != null && !isFinishing()) {
			if (UserDataManager.getInstance().getSystemMessageCount() > 0) {
				systemMessagePoint.setVisibility(View.VISIBLE);
				hasUnread = true;
			} else {
				systemMessagePoint.setVisibility(View.GONE);
				hasUnread = false;
			}
		}
	}
	
	private void updateAtMePoint() {
		if (this != null && !isFinishing()) {
			if (UserDataManager.getInstance().getNewsAtMeCount() > 0) {
				atMePoint.setVisibility(View.VISIBLE);
				hasUnread = true;
			} else {
				atMePoint.setVisibility(View.GONE);
				hasUnread = false;
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void applyNightModeTheme() {
		titleBar.applyNightMode();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.communication_center);
		// initClickListeners must run first, because initViews hands navClickListener to each row
		// and would otherwise set null.
		initClickListeners();
		initViews();
	}

	@Override
	public void onEvent(BaseEvent paramEvent) {
		super.onEvent(paramEvent);
		if(paramEvent instanceof AskStatusEvent){//数据事件
			if (AskStatusEvent.ControlBusType.atme.equals(((AskStatusEvent)paramEvent).type)) {
				updateMessagePoint();
			}else if (AskStatusEvent.ControlBusType.fundAlarm.equals(((AskStatusEvent)paramEvent).type)) {
				updateFundAlarmPoint();
			}else if (AskStatusEvent.ControlBusType.systemMessage.equals(((AskStatusEvent)paramEvent).type)) {
				updateSystemMessagePoint();
			}else if (AskStatusEvent.ControlBusType.newsCommentAtMe.equals(((AskStatusEvent)paramEvent).type)) {
				updateAtMePoint();
			}
		}
	}

	@Override
	protected void onResume() {
		// Counts may change while a child screen is open, so all four dots are read again on every
		// resume.
		super.onResume();
		updateMessagePoint();
		
		updateFundAlarmPoint();
		
		updateSystemMessagePoint();

		updateAtMePoint();
	}

}
