/*
 * Holds one talk post together with its replies. The reply list starts as an empty ArrayList
 * rather than null, and setReplyList replaces it with the caller's list by reference.
 */
package jhss.lorrodor.finance.pojo;

import java.util.ArrayList;

public class OneTalk extends RootPojo {

	private TalkBean oneTalk;
	ArrayList<Reply> replyList = new ArrayList<Reply>();

	public TalkBean getOneTalk() {
		return oneTalk;
	}

	public ArrayList<Reply> getReplyList() {
		return replyList;
	}

	public void setOneTalk(TalkBean oneTalk) {
		this.oneTalk = oneTalk;
	}

	public void setReplyList(ArrayList<Reply> replyList) {
		this.replyList = replyList;
	}
}
