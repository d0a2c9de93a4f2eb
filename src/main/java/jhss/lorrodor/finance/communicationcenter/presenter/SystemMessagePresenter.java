package jhss.lorrodor.finance.communicationcenter.presenter;

import java.util.List;

import jhss.lorrodor.finance.pojo.SystemMessageBean;

/** The user's system messages, a page at a time, newest first. */
public interface SystemMessagePresenter {
	/** The page after the message of that id; "0" is the first page (a refresh). */
	void load(String fromId);

	/** The page after the last of the shown messages. */
	void loadMore(List<SystemMessageBean.SystemMessage> messages);

	void delete(int position, List<SystemMessageBean.SystemMessage> messages);
}
