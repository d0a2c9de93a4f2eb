/*
 * Requests the fund dictionary with no parameters and, on success, replaces FundSearchManager's
 * list with the one returned.
 */
package jhss.lorrodor.finance.fund.search;

import java.util.HashMap;

import jhss.lorrodor.finance.fund.pojo.FundDictionaryBean;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;

/**
 * Fetches the list of all funds for the search on the phone.
 */
public class FundSyncTask {

	public void sync() {
		HttpRequest.create(ApiUrls.FUND_DICTIONARY, new HashMap<String, String>()).execute(FundDictionaryBean.class,
				new ResponseCallback<FundDictionaryBean>() {
					@Override
					public void onSuccess(FundDictionaryBean dictionary) {
						// A reply without a list keeps the funds already held; a failure changes
						// nothing here.
						if (dictionary.fundList != null) {
							FundSearchManager.getInstance().setAllFunds(dictionary.fundList);
						}
					}
				});
	}
}
