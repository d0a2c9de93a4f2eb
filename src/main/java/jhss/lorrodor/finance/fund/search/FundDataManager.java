package jhss.lorrodor.finance.fund.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jhss.lorrodor.finance.fund.pojo.Fund;

/**
 * The user's watch-list ("personal" or favourite funds) as the app last had it from the server:
 * the screens ask it whether a fund is watched, and keep it in step with their changes.
 */
public class FundDataManager {

	private static FundDataManager instance;

	private String userId;
	private final LinkedHashMap<String, Fund> funds = new LinkedHashMap<String, Fund>();

	public static synchronized FundDataManager getInstance() {
		if (instance == null) {
			instance = new FundDataManager();
		}
		return instance;
	}

	/** The user's whole watch-list, as the server answered it. */
	public synchronized void saveOptions(String userId, List<Fund> options) {
		this.userId = userId;
		funds.clear();
		for (Fund fund : options) {
			funds.put(fund.fundId, fund);
		}
	}

	/** A fund the user has just added. */
	public synchronized void addFavorite(String userId, Fund fund) {
		if (!userId.equals(this.userId)) {
			saveOptions(userId, new ArrayList<Fund>());
		}
		funds.put(fund.fundId, fund);
	}

	public synchronized boolean isFavorite(String userId, String fundId) {
		return userId != null && userId.equals(this.userId) && funds.containsKey(fundId);
	}

	public synchronized List<Fund> getFavoriteFunds() {
		return new ArrayList<Fund>(funds.values());
	}

	public List<Fund> getPersonalFunds() {
		return getFavoriteFunds();
	}

	public synchronized HashMap<String, Fund> getPersonalFundMap() {
		return new HashMap<String, Fund>(funds);
	}

	public synchronized void removeFavorite(String fundId) {
		funds.remove(fundId);
	}

	public synchronized void removeFunds(List<String> fundIds) {
		for (String fundId : fundIds) {
			funds.remove(fundId);
		}
	}
}
