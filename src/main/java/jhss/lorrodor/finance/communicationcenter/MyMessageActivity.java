/*
 * Shows the user's messages by embedding a MessageListView under the title bar. Before building
 * the list, onCreate marks messages read with markRead(0) and posts a read AskStatusEvent on the
 * application's control bus, so listeners receive the read state as soon as the screen opens.
 */
package jhss.lorrodor.finance.communicationcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.AskStatusEvent;
import jhss.lorrodor.finance.forum.MessageListView;

/**
 * 我的消息
 * 
 */
public class MyMessageActivity extends ModeChangeActivity {

	private TitleBar titleBar;
	@AndroidView(R.id.messages_list)
	private LinearLayout messageContainer;
	private XListView messageList;

	private void initViews() {
		titleBar = new TitleBar(this, "我的消息", 4);
		// The list view is created with the string "3", then loaded, given a last time of 0 and
		// refreshed before it is added to the container.
		MessageListView messageLV = new MessageListView(MyMessageActivity.this, String.valueOf(3));
		messageList = messageLV.getList();
		messageLV.loadData();
		messageLV.setLastTime(0L);
		messageLV.refresh();
		messageContainer.addView(messageLV);
	}

	public static void start(Context context) {
		Intent paramBundle = new Intent();
		paramBundle.setClass(context, MyMessageActivity.class);
		context.startActivity(paramBundle);
	}

	@Override
	public void applyNightModeTheme() {
		titleBar.applyNightMode();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_mymessages);

		UserDataManager.getInstance().markRead(0);
		AskStatusEvent askEvent = new AskStatusEvent(AskStatusEvent.ControlBusType.read, null);
		BaseApplication.application.controlBus.post(askEvent);
		
		initViews();
	}

}
