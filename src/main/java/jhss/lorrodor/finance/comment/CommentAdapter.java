/*
 * Fills MessageRowAdapter's shared row with a comment: the writer's picture loaded from its URL,
 * the writer's name, the parsed creation time and the comment text.
 */
package jhss.lorrodor.finance.comment;

import android.app.Activity;

import java.util.List;

import jhss.lorrodor.finance.adapter.MessageRowAdapter;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.pojo.CommentBean.Comment;
import jhss.lorrodor.finance.util.TimeUtil;

/** A user's comments on the news: who wrote each, when, and what. */
public class CommentAdapter extends MessageRowAdapter<Comment> {

	public CommentAdapter(Activity activity, List<Comment> comments) {
		super(activity, comments);
	}

	@Override
	protected void bind(Comment item, Row row) {
		// Unlike the message adapters, this one keeps the picture, and each bind loads the
		// comment's photo URL into it.
		ImageDownloader.getInstance(activity).headDownload(item.photo, row.avatar, false);
		row.name.setText(item.uname);
		row.time.setText(TimeUtil.parserTime(item.createtime));
		row.content.setText(item.content);
	}
}
