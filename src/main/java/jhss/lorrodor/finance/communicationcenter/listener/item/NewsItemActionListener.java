package jhss.lorrodor.finance.communicationcenter.listener.item;

import jhss.lorrodor.finance.communicationcenter.model.entity.NewsAtMeListBean;

/** A tap on the picture or the name of the user who wrote a row. */
public interface NewsItemActionListener {
	void onAvatarClick(NewsAtMeListBean.NewsItem item);

	void onNameClick(NewsAtMeListBean.NewsItem item);
}
