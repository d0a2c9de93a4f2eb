/*
 * Builds a popup with a text box and a send button; the hint is "reply" plus the name for type 2,
 * and "write comment" otherwise. send trims the input and appends the quoted comment. It adds the
 * article's ids when the stored params lack infoid, then posts the result. Success closes the
 * popup and notifies the listener. A failure keeps the popup open with the text still in it and
 * reports onSendFailed when a response body came, onSendError when not.
 */
package jhss.lorrodor.finance.news.comment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welrara.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.news.ContentViewActivity;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * The box that posts a comment on an article (type 1) or a reply to a comment (type 2, with the
 * quoted comment after the text). The params say where: channelid, infoid, and for a reply the
 * comment's id and its user (bid, iuid; "-1" for a new comment).
 */
public class CommentDialog {

	public interface CommentDialogListener {
		void onSendSucceed(RootPojo rootPojo);

		void onSendFailed(RootPojo rootPojo);

		void onSendError();
	}

	private final PopupWindow popup;
	private final EditText input;
	private final Map<String, String> params = new HashMap<String, String>();
	private String replyContent = "";
	private String content = "";
	private CommentDialogListener listener;
	private ContentViewActivity.ArticleInfo articleInfo;

	public CommentDialog(Activity activity, int type) {
		this(activity, type, null);
	}

	public CommentDialog(Activity activity, int type, String name) {
		popup = new PopupWindow(activity);
		LinearLayout box = new LinearLayout(activity);
		box.setBackgroundColor(0xFFF2F2F2);
		input = new EditText(activity);
		input.setHint(type == 2 ? activity.getString(R.string.reply) + " " + name : activity.getString(R.string.write_comment));
		box.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(activity);
		send.setText(R.string.send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		box.addView(send);
		popup.setContentView(box);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setParams(Map<String, String> params) {
		// Adds to the params kept so far instead of replacing them; a key given again takes the
		// newer value.
		this.params.putAll(params);
	}

	/** The quoted comment ("//@name: text"), sent after what the user writes. */
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setArticleInfo(ContentViewActivity.ArticleInfo articleInfo) {
		this.articleInfo = articleInfo;
	}

	public void setCommentDialogListener(CommentDialogListener listener) {
		this.listener = listener;
	}

	/** The text that was sent. */
	public String getContent() {
		return content;
	}

	private void send() {
		String text = input.getText().toString().trim();
		// Blank or whitespace-only input shows a prompt and sends nothing.
		if (text.length() == 0) {
			ToastUtil.show(R.string.comment_input_check);
			return;
		}
		// "agree" with the reply "//@name: text" gives "agree//@name: text". For a new comment
		// replyContent stays "", so only the text is sent. content is set before the request, so
		// getContent returns the last attempt even if it failed.
		content = text + replyContent;
		// Works on a copy, so the content and any article ids added below don't stay in params for
		// the next send.
		Map<String, String> map = new HashMap<String, String>(params);
		// Article ids are added only when params lack infoid. In that case the article's channelid
		// replaces any channelid already in params.
		if (!map.containsKey("infoid") && articleInfo != null) {
			map.put("channelid", articleInfo.channelId);
			map.put("infoid", articleInfo.infoId);
		}
		map.put("content", content);
		HttpRequest.post(ApiUrls.PUBLISH_COMMENT, map).execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo rootPojo) {
				popup.dismiss();
				if (listener != null) {
					listener.onSendSucceed(rootPojo);
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable error) {
				if (listener == null) {
					return;
				}
				// A non-null rootPojo goes to onSendFailed with it. Otherwise onSendError is
				// called, the same call that onFailed makes.
				if (rootPojo != null) {
					listener.onSendFailed(rootPojo);
				} else {
					listener.onSendError();
				}
			}

			@Override
			public void onFailed() {
				if (listener != null) {
					listener.onSendError();
				}
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}
}
