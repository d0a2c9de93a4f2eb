/*
 * Share result listener that prints a completed share's result map to standard output, prints an
 * error's stack trace, and ignores cancellation.
 */
package jhss.lorrodor.share_all;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import java.util.HashMap;

/**
 * 分享回调
 */
public class OneKeyShareCallback implements WeiboActionListener {

	@Override
	public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
		 System.out.println(res.toString()); 
	}
	
	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		t.printStackTrace();
	}
	
	/**
	 * A cancelled share produces no output.
	 */
	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
	}


}
