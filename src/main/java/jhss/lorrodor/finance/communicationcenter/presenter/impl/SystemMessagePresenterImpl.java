/*
 * Fits MessagePager to system messages: the list and delete addresses, parsing into
 * SystemMessageBean, the bean's result list and each message's id.
 */
package jhss.lorrodor.finance.communicationcenter.presenter.impl;

import java.util.List;

import jhss.lorrodor.finance.communicationcenter.presenter.SystemMessagePresenter;
import jhss.lorrodor.finance.communicationcenter.view.SystemMessageView;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.pojo.SystemMessageBean;
import jhss.lorrodor.finance.pojo.SystemMessageBean.SystemMessage;

public class SystemMessagePresenterImpl extends MessagePager<SystemMessage, SystemMessageBean>
		implements SystemMessagePresenter {

	/**
	 * Kept as well as the base's copy because onMessagesLoaded is only on this subtype.
	 */
	private final SystemMessageView view;

	public SystemMessagePresenterImpl(SystemMessageView view) {
		super(view, ApiUrls.SYSTEM_MESSAGE_LIST, ApiUrls.DELETE_SYSTEM_MESSAGE, SystemMessageBean.class);
		this.view = view;
	}

	@Override
	List<SystemMessage> itemsOf(SystemMessageBean bean) {
		return bean.result;
	}

	@Override
	long idOf(SystemMessage item) {
		return item.id;
	}

	@Override
	void onPage(List<SystemMessage> items, boolean refresh) {
		// The refresh flag becomes isClearLater, so a load from "0" replaces the list.
		view.onMessagesLoaded(items, refresh);
	}
}
