package jhss.lorrodor.finance.fund.search;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.fund.pojo.Fund;

/**
 * All the funds that can be traded (synced from the server by FundSyncTask), searched on the
 * phone by code or by name (or its pinyin initials).
 */
public class FundSearchManager {

	private static FundSearchManager instance;

	private List<Fund> funds = new ArrayList<Fund>();

	public static synchronized FundSearchManager getInstance() {
		if (instance == null) {
			instance = new FundSearchManager();
		}
		return instance;
	}

	public synchronized List<Fund> getAllFunds() {
		return funds;
	}

	synchronized void setAllFunds(List<Fund> funds) {
		this.funds = funds;
	}

	/** The funds whose code starts with the text (is the text, when exact), at most limit of them. */
	public synchronized List<Fund> searchByCode(String code, boolean exact, int limit) {
		List<Fund> found = new ArrayList<Fund>();
		for (Fund fund : funds) {
			if (found.size() < limit && (exact ? fund.fundId.equals(code) : fund.fundId.startsWith(code))) {
				found.add(fund);
			}
		}
		return found;
	}

	/** The funds whose name holds the text or whose pinyin starts with it (is it, when exact). */
	public synchronized List<Fund> searchByName(String name, boolean exact, int limit) {
		List<Fund> found = new ArrayList<Fund>();
		String pinyin = name.toLowerCase();
		for (Fund fund : funds) {
			boolean match = exact ? fund.fundName.equals(name) || pinyin.equals(fund.pinyin)
					: fund.fundName.contains(name) || fund.pinyin != null && fund.pinyin.startsWith(pinyin);
			if (found.size() < limit && match) {
				found.add(fund);
			}
		}
		return found;
	}
}
