/*
 * Polls the news endpoint from a background service and posts one notification per returned item.
 * onCreate and onStartCommand each clear any pending MSG_REQUEST and post a fresh one, and the
 * handler then runs requestDealMessage. A non-null response stores the server's time for the next
 * request, posts notifications and schedules the next poll DELAY_TIME later, so the time kept in
 * UserInfoUtil links one request to the next.
 */
package jhss.lorrodor.finance.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.ContentViewActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.InformationMassage;
import jhss.lorrodor.finance.pojo.NewsMessage;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;

public class NewsMessageService extends Service {
	public static final String PUSH_MESSAGE = "NewsMessageService";
	private SharedPreferences sharedPreferences ;
	private final String TAG = this.getClass().getSimpleName();
	private final int MSG_REQUEST = 111;
	/**
	 * 1000 * 60 * 10 = 600,000 ms, so successful polls run ten minutes apart.
	 */
	private final int DELAY_TIME = 1000 * 60 * 10;
	private final String GET_DEAL_REQUEST_TIME = "get_deal_request_time";
	
	@Override
	public IBinder onBind(Intent arg0) {
		Log4JHSS.v(TAG, "onBind-----------------------"); 
		return null;
	}
	
	@Override
	public void onCreate() {
		 super.onCreate();	
		 Log4JHSS.v(TAG, "onCreate-------------------");
		 sharedPreferences = getSharedPreferences(GET_DEAL_REQUEST_TIME, 0);
		 // Removing before sending keeps at most one request message queued, so repeated starts do
		 // not stack up polls.
		 handler.removeMessages(MSG_REQUEST);
		 handler.sendEmptyMessage(MSG_REQUEST);
	}
	@Override
	public void onDestroy()
	{
		Log4JHSS.v(TAG, "onDestroy---------------------");
		// Pending polls are cancelled, then the service starts itself again, so the next onCreate
		// or onStartCommand begins the cycle anew.
		handler.removeMessages(MSG_REQUEST);
		super.onDestroy();
		Intent intent = new Intent();
		intent.setClass (this,NewsMessageService.class);
		startService(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log4JHSS.v(TAG, "onStartCommand");
		handler.removeMessages(MSG_REQUEST);
		handler.sendEmptyMessage(MSG_REQUEST);
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REQUEST:
				// The request runs only when getPushNews returns false; otherwise nothing is
				// rescheduled and polling waits for the next start.
				if(!UserInfoUtil.getInstanse(NewsMessageService.this).getPushNews())
				requestDealMessage();
				break;				
			}
		}
		
	};
	
	public void requestDealMessage() {
		Log4JHSS.v(TAG, "-----------requestPushMessage---------");
		String result = PhoneUtils.getNetType(this);
		// With no network type reported the method returns without rescheduling, so the loop
		// resumes only on the next start.
		if(StringUtil.isEmpty(result)){
			return;
		}
		UserInfoUtil.getInstanse(this);
		long time = UserInfoUtil.getInstanse(this).getNewsMassageTime();
		HashMap<String, String> map = new HashMap<String, String>();
		Log4JHSS.v(TAG, "time : " + time);
		map.put("time", time + "");
		
	GalHttpRequest galHttpRequest = GalHttpRequest.requestWithURL(this, UrlStatic.sendnews, map);
		galHttpRequest.startAsynRequestObject(NewsMessage.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
					
					@Override
					public void objectLoaded(Object obj) {
						// A null object neither saves a time nor schedules another poll.
						if (obj != null) {
							NewsMessage news = (NewsMessage) obj;
							List<InformationMassage> list = news.getResult();
							
				    		Log4JHSS.v(TAG, "save time : " + news.getTime());
				    		// The server time is saved even when the list is empty, so the next
				    		// request sends it back.
				    		UserInfoUtil.getInstanse(NewsMessageService.this).setNewsMassageTime(news.getTime());
				    		if(list!=null&&list.size()>0){
				    			addNotifycation(list);
				    		}	
				    		handler.removeMessages(MSG_REQUEST);
				    		handler.sendEmptyMessageDelayed(MSG_REQUEST, DELAY_TIME);
						}
					}
				});
	}
	
	private void addNotifycation(List<InformationMassage> list) {
		if (list != null && list.size() > 0) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(new NotificationChannel(PUSH_MESSAGE, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			for (int i = 0; i < list.size(); i++) {

				Notification notification = new Notification();
				notification.icon = R.drawable.notify;
				notification.tickerText = list.get(i).getJj();
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.audioStreamType = Notification.STREAM_DEFAULT;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
				Intent intent = new Intent(this, ContentViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("channelid", list.get(i).getCid());// 频道id
				intent.putExtra("id", list.get(i).getId());// 新闻id
				intent.putExtra("xgsj", list.get(i).getXgsj());// 相关时间
				intent.putExtra("tomain", true);// 阅读完成后回到主页
				// Using the index as request code keeps each item's PendingIntent distinct; with
				// one shared code FLAG_UPDATE_CURRENT would give every notification the last
				// item's extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// recoverBuilder rebuilds a builder from the legacy fields set above, then the
				// channel, title, text and tap intent are added.
				notification = Notification.Builder.recoverBuilder(this, notification).setChannelId(PUSH_MESSAGE).setContentTitle(list.get(i).getBt()).setContentText(list.get(i).getJj()).setContentIntent(pendingIntent).build();
				// Ids restart at 0 for each batch, so a batch of three uses ids 0, 1 and 2 and
				// replaces any earlier notifications still shown with those ids.
				notificationManager.notify(i, notification);

			}
		}
	}

}
