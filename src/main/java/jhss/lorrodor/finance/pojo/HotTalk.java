/*
 * Pairs a boxed article_num with a list of TalkBean entries. It has no decode of its own, and its
 * display adds nothing beyond RootPojo's.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

/**
 * 热议话题
 */
public class HotTalk extends RootPojo {

	/**
	 * Boxed, so it is null rather than 0 until assigned.
	 */
	private Integer article_num;
	private List<TalkBean> talkList;

	@Override
	public void display() {
		super.display();
	}

	public Integer getArticle_num() {
		return article_num;
	}

	public List<TalkBean> getTalkList() {
		return talkList;
	}

	public void setArticle_num(Integer article_num) {
		this.article_num = article_num;
	}

	public void setTalkList(List<TalkBean> talkList) {
		this.talkList = talkList;
	}
}
