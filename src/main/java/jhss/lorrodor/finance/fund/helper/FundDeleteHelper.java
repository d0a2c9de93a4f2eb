package jhss.lorrodor.finance.fund.helper;

import android.app.Activity;

import java.util.HashMap;

import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * Takes funds off the user's watch-list on the server; the action runs once the server has done
 * it.
 */
public class FundDeleteHelper {

	/** fundIds: one fund id, or several joined by commas. */
	public static void delete(Activity activity, String fundIds, final Runnable onDeleted) {
		HttpRequest request = HttpRequest.create(ApiUrls.FUND_DELETE_OPTION, new HashMap<String, String>());
		request.addParam("fundids", fundIds);
		request.setShowLoading(true);
		request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo result) {
				onDeleted.run();
			}
		});
	}
}
