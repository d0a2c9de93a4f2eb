/*
 * Changes the user's fund watch-list. Adding posts the fund id to the server and, only after a
 * successful answer, records the fund locally under the current user id before the caller's action
 * runs. Removing is handed whole to FundDeleteHelper.
 */
package jhss.lorrodor.finance.fund.trade;

import android.app.Activity;

import java.util.HashMap;

import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.helper.FundDeleteHelper;
import jhss.lorrodor.finance.fund.pojo.Fund;
import jhss.lorrodor.finance.fund.search.FundDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * Adds a fund to the user's watch-list, or takes it off, on the server; the action runs once the
 * server has done it.
 */
public class FundFavoriteHelper {

	public static void addFavorite(Activity activity, final String fundId, final int invsttype, final String fundName,
			final Runnable onAdded) {
		HttpRequest request = HttpRequest.create(ApiUrls.FUND_ADD_OPTION, new HashMap<String, String>());
		request.addParam("fundid", fundId);
		request.setShowLoading(true);
		request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo result) {
				// The local entry is built from the caller's id, name and type, not from the
				// server's answer, which is read only as a RootPojo.
				Fund fund = new Fund();
				fund.fundId = fundId;
				fund.fundName = fundName;
				fund.invstType = invsttype;
				// This is written after the server succeeds and before onAdded runs, so the action
				// already sees the fund in FundDataManager.
				FundDataManager.getInstance().addFavorite(UserDataManager.getInstance().getUserId(), fund);
				onAdded.run();
			}
		});
	}

	public static void removeFavorite(Activity activity, String fundId, Runnable onRemoved) {
		FundDeleteHelper.delete(activity, fundId, onRemoved);
	}
}
