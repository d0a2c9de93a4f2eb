/*
 * Opens four fund screens, each only after its data arrives. Each method sends one request to a
 * fund endpoint from ApiUrls, carrying the fund id, trade account or serial number through
 * addParam. The screen is started from onSuccess with the parsed answer. The activity and the
 * arguments are captured by the anonymous callback, so they must stay usable until the answer
 * comes back.
 */
package jhss.lorrodor.finance.fund.trade;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.fund.FundBuyActivity;
import jhss.lorrodor.finance.fund.FundDetailActivity;
import jhss.lorrodor.finance.fund.FundRevokeActivity;
import jhss.lorrodor.finance.fund.FundSaleActivity;
import jhss.lorrodor.finance.fund.pojo.BuyFundInfoBean;
import jhss.lorrodor.finance.fund.pojo.FundEntrustWrapper;
import jhss.lorrodor.finance.fund.pojo.SaleFundInfoBean;
import jhss.lorrodor.finance.fund.pojo.TradeStateBean;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;

/**
 * Opens the fund screens that need an answer first: the detail page (with whether the fund can be
 * bought and redeemed now), the purchase (with the fund's fees and the user's cards), the
 * redemption (with the fund's redeemable shares and the card that takes the money) and an order's
 * detail.
 */
public class FundDetailLauncher {

	/**
	 * Unlike the other three methods, this one never calls setShowLoading, so it does not ask for
	 * the loading indicator while the trade state is fetched.
	 */
	public static void start(final BaseActivity activity, final String fundId, final String fundName,
			final int invsttype) {
		// The map passed to create starts empty; every parameter goes in through addParam.
		HttpRequest request = HttpRequest.create(ApiUrls.FUND_TRADE_STATE, new HashMap<String, String>());
		request.addParam("fundid", fundId);
		request.execute(TradeStateBean.class, new ResponseCallback<TradeStateBean>() {
			@Override
			public void onSuccess(TradeStateBean state) {
				// The detail page gets the two trade-state flags from state.result, so whether it
				// offers purchase and redemption depends on this answer rather than on the caller.
				FundDetailActivity.start(activity, fundId, fundName, invsttype, state.result.purchase,
						state.result.redeem);
			}
		});
	}

	public static void startPurchase(final BaseActivity activity, final String fundId, final int invsttype) {
		HttpRequest request = HttpRequest.create(ApiUrls.BUY_FUND_INFO, new HashMap<String, String>());
		request.addParam("fundid", fundId);
		request.setShowLoading(true);
		request.execute(BuyFundInfoBean.class, new ResponseCallback<BuyFundInfoBean>() {
			@Override
			public void onSuccess(BuyFundInfoBean info) {
				FundBuyActivity.start(activity, fundId, info, invsttype);
			}
		});
	}

	/**
	 * The trade account goes to the server with the fund id and is also passed on to the
	 * redemption screen, so both use the same account.
	 */
	public static void startSale(final BaseActivity activity, final String fundId, final String tradeacco) {
		HttpRequest request = HttpRequest.create(ApiUrls.FUND_SALE_INFO, new HashMap<String, String>());
		request.addParam("fundid", fundId);
		request.addParam("tradeacco", tradeacco);
		request.setShowLoading(true);
		request.execute(SaleFundInfoBean.class, new ResponseCallback<SaleFundInfoBean>() {
			@Override
			public void onSuccess(SaleFundInfoBean info) {
				FundSaleActivity.start(activity, info, fundId, tradeacco);
			}
		});
	}

	/**
	 * Only tradeacco and serialno go into the request.
	 */
	public static void startEntrustDetail(final BaseActivity activity, String tradeacco, String serialno,
			String status) {
		HttpRequest request = HttpRequest.create(ApiUrls.FUND_ENTRUST_DETAIL, new HashMap<String, String>());
		request.addParam("tradeacco", tradeacco);
		request.addParam("serialno", serialno);
		request.setShowLoading(true);
		request.execute(FundEntrustWrapper.class, new ResponseCallback<FundEntrustWrapper>() {
			@Override
			public void onSuccess(FundEntrustWrapper wrapper) {
				// Only the wrapper's fundEntrust reaches the order screen; the rest of the
				// envelope is dropped.
				FundRevokeActivity.start(activity, wrapper.fundEntrust);
			}
		});
	}
}
