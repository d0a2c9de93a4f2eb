package jhss.lorrodor.finance.util;

import android.content.Context;
import android.widget.Toast;

import jhss.lorrodor.finance.R;

public class ToastUtil {
	/**
	 * One shared toast, so rapid calls replace the text shown rather than queueing toasts. It
	 * keeps the application context from its first creation.
	 */
	static  Toast toast = null;

	public  static void show(Context c, int id){
		show(c, c.getString(id));
	}
	
	public synchronized static void show(Context c, String text){
		if(toast == null) {
			toast = Toast.makeText(c.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		
		toast.show();
	}
	
	/**
	 * The instance is kept after cancel and reused by the next show.
	 */
	public synchronized static void cancle(){
		if (null != toast){
			toast.cancel();
		}
	}

	public static void showNetworkError(Context c){
		show(c, c.getString(R.string.netLinkError));
	}
	
	public static void showNoNetwork(Context c){
		show(c, c.getString(R.string.not_network_notice));
	}
}
