/*
 * Keeps its own copy of the comment list and binds each row from it; replacing the list or
 * prepending a comment redraws it. Rows are recycled, so getView sets every text and both buttons'
 * visibility on each call. One click listener serves both buttons, tells them apart by view id and
 * passes the row's comment on.
 */
package jhss.lorrodor.finance.news.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.news.action.CommentActions;
import jhss.lorrodor.finance.pojo.CommentBean.Comment;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * The comments of one article (channelId, infoId): name, time and text, with "reply" on each and
 * "delete" on the user's own.
 */
public class CommentAdapter extends BaseAdapter {

	private final Activity activity;
	final String channelId;
	final String infoId;
	private List<Comment> comments = new ArrayList<Comment>();
	private CommentActions.CommentActionListener listener;

	public CommentAdapter(Activity activity, String channelId, String infoId) {
		this.activity = activity;
		this.channelId = channelId;
		this.infoId = infoId;
	}

	public void setComments(List<Comment> comments) {
		// Copies the list, so later changes to the caller's list don't show until it is set again;
		// a null list throws.
		this.comments = new ArrayList<Comment>(comments);
		notifyDataSetChanged();
	}

	/** Shows a comment just sent on top. */
	public void addComment(Comment comment) {
		// Index 0 puts the new comment first.
		comments.add(0, comment);
		notifyDataSetChanged();
	}

	public void setCommentActionListener(CommentActions.CommentActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Comment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when addComment inserts a row on top.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.comment_item, parent, false);
		}
		final Comment comment = getItem(position);
		((TextView) view.findViewById(R.id.comment_username)).setText(comment.uname);
		((TextView) view.findViewById(R.id.comment_content)).setText(comment.content);
		((TextView) view.findViewById(R.id.comment_time)).setText(TimeUtil.parserTime(comment.createtime));
		View reply = view.findViewById(R.id.comment_reply);
		View delete = view.findViewById(R.id.comment_delete);
		UserDataManager user = UserDataManager.getInstance();
		reply.setVisibility(View.VISIBLE);
		// Delete shows only for a signed-in user whose id equals the comment's uid. Otherwise it
		// is GONE, which also clears a visible state left by a recycled row.
		delete.setVisibility(!user.isGuest() && user.getUserId().equals(comment.uid) ? View.VISIBLE : View.GONE);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps do nothing.
				if (listener == null) {
					return;
				}
				if (v.getId() == R.id.comment_delete) {
					listener.onDelete(comment);
				} else {
					listener.onReply(comment);
				}
			}
		};
		reply.setOnClickListener(click);
		delete.setOnClickListener(click);
		return view;
	}
}
