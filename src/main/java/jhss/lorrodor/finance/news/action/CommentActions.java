package jhss.lorrodor.finance.news.action;

import jhss.lorrodor.finance.pojo.CommentBean.Comment;

/** What can be done with a comment of the article page. */
public class CommentActions {

	public interface CommentActionListener {
		void onReply(Comment comment);

		/** Only the user's own comments offer it. */
		void onDelete(Comment comment);
	}
}
