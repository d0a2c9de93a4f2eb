package jhss.lorrodor.finance.mycenterold.presenter;

import jhss.lorrodor.finance.mycenterold.contract.AssetView;

/**
 * Fetches what the asset page shows and opens.
 */
public interface AssetPresenter {

	void attachView(AssetView view);

	void detachView();

	/** Asks for the address of the trade page of that kind (2: a purchase). */
	void trade(int type);
}
