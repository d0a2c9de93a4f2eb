/*
 * Turns each connectivity broadcast into a NetworkStateEvent on the default EventBus. The event is
 * true when either the mobile or the Wi-Fi network reports connected, and false otherwise.
 */
package jhss.lorrodor.finance.stockmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

/**
 *   监听网络是否已连接或者已断开
 *    
 */
public class ConnectionChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either info can be null when the device lacks that network type, so both are
		// null-checked; other network types are not consulted.
		if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected()))
		{
			EventBus.getDefault().post(new NetworkStateEvent(true));
		}
		else
		{
			EventBus.getDefault().post(new NetworkStateEvent(false));
		}
	}
}
