package jhss.lorrodor.finance.communicationcenter.view;

/** What a paged message list's presenter tells its screen beside the pages themselves. */
public interface MessagePageView {
	void onLoadFinished();

	void onEmptyChanged(boolean isEmpty);

	void onMessageRemoved();

	void onLoadFailed(boolean isRefresh);
}
