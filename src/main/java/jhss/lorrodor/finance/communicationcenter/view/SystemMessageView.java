package jhss.lorrodor.finance.communicationcenter.view;

import java.util.List;

import jhss.lorrodor.finance.pojo.SystemMessageBean;

/** What the system message presenter tells its screen. */
public interface SystemMessageView extends MessagePageView {
	/** A page: isClearLater replaces the list (a refresh), else it is appended. */
	void onMessagesLoaded(List<SystemMessageBean.SystemMessage> results, boolean isClearLater);
}
