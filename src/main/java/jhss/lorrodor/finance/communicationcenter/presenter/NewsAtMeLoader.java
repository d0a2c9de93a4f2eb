package jhss.lorrodor.finance.communicationcenter.presenter;

/** The news that mention the user, count of them from row start (1-based; "0" the first). */
public interface NewsAtMeLoader {
	void load(String userId, String start, String count, int interfaceType);
}
