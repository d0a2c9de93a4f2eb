/*
 * Shows the comment thread of one talk item, passed in the intent under "tackItem", in a
 * pull-to-refresh XListView, and lets the user post a comment on the talk or a reply to a listed
 * comment. Refresh and load-more are each posted to mHandler with a 200 ms delay. A refresh resets
 * startNum and fetches the first 20 replies; a load-more fetches the page at startNum * 20 and
 * appends it to replyList. Posting uses the type field, set to 1 by a row's reply icon, which also
 * stores the target Reply in the adapter. On finish, the talk's counts go to InfoChangeObserver;
 * initView must run before initData, which needs mList and the talk id.
 */
package jhss.lorrodor.finance.forum;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.OneTalkComment;
import jhss.lorrodor.finance.pojo.Reply;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.TalkInfo;
import jhss.lorrodor.finance.util.InfoChangeObserver;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;
import jhss.lorrodor.finance.util.XmlBase64;

public class CommentListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	protected static final int LOAD = 0;
	protected static final int REFRESH = 1;
	protected static final String TAG = "CommentListActivity";

	/**
	 * Set once in initData; both the first refresh label and refreshTime show this same moment,
	 * not the time of the latest load.
	 */
	private long curTime;

	public interface ScrollToScreenCallback {
		void callback(int currentScreen);
	}

	private Handler mHandler;

	private TitleView titleView;

	private Button btn_back;
	private TextView iv_comment_count;
	/**
	 * Replaced by commentListRequest and appended to by moreDataRequest; the adapter keeps its own
	 * reference, so each change is followed by adapter.setList.
	 */
	private List<Reply> replyList = new ArrayList<Reply>();
	private XListView mList;
	private MyAdapter adapter;
	/**
	 * Page index: the requested offset is startNum * 20; it is reset to 0 on refresh, raised
	 * before each load-more and lowered again on failure, so the next attempt asks for the same
	 * page.
	 */
	private int startNum = 0;

	private Button comment_bt_send;
	private EditText comment_text;
	private TextView contentTxtNum;
	private TalkInfo talkInfo;// 主评论实体类
	private String id_card;
	/**
	 * Set to 1 by a row's reply icon, and back to 0 when the edit box becomes empty or a post
	 * succeeds.
	 */
	private int type = 0;// 0,评论说说；1.回复评价
	/**
	 * The "回复name:" prefix put into the edit box when replying; requestCommentTalk strips it
	 * before sending.
	 */
	private String head_txt = "";

	/**
	 * Fetches offsets 0 to 20. The list is replaced only when the response has replies, so an
	 * empty result leaves the old rows on screen; every branch calls onLoad to stop the spinners.
	 */
	private void commentListRequest() {

		HashMap<String, String> params = new HashMap<String, String>();
		String userId = UserInfoUtil.getInstanse(this).getUserId();
		params.put("sessionid", UserInfoUtil.getInstanse(this)
				.getBBSSessionId());
		params.put("userid", userId);
		params.put("talkid", id_card);
		params.put("start_limit", "0");
		params.put("end_limit", "20");
		GalHttpRequest.requestWithURL(this, UrlStatic.getOneTalkCommentList,
				params).startAsynRequestObject(OneTalkComment.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {

					@Override
					public void objectLoaded(Object data) {
						if (null == data) {
							ToastUtil.showNetworkError(CommentListActivity.this);
							onLoad();
						} else {
							OneTalkComment t = (OneTalkComment) data;

							// "0000" is the success status; anything else is reported as a network
							// error.
							if ("0000".equals(t.getStatus())) {
								if (t.getReplyList().size() > 0) {
									int comment_num = t.getComment_num();
									iv_comment_count.setText("(" + comment_num
											+ ")");
									talkInfo.setComment_num(String
											.valueOf(comment_num));
									replyList = t.getReplyList();
									adapter.setList(replyList);
									adapter.notifyDataSetChanged();
									// Scrolls to the first data row, past the header views.
									mList.setSelection(mList
											.getHeaderViewsCount());
								}
								refreshState();
								onLoad();
							} else {
								ToastUtil.showNetworkError(CommentListActivity.this);
								onLoad();
							}
						}

					}
				});
	}

	/**
	 * Runs after initView: the adapter is bound to the still empty replyList, and mHandler must
	 * exist before onRefresh posts to it.
	 */
	private void initData() {
		adapter = new MyAdapter(replyList, this);
		mList.setAdapter(adapter);

		mHandler = new Handler();
		curTime = System.currentTimeMillis();
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
		onRefresh();
	}

	private void initView() {
		titleView = new TitleView(this, "示例论坛");

		iv_comment_count = (TextView) findViewById(R.id.iv_comment_count);

		contentTxtNum = (TextView) findViewById(R.id.comment_text_num);
		comment_text = (EditText) findViewById(R.id.comment_text);
		comment_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Remaining count is 140 minus the length, clamped at 0; e.g. 130 characters show
			// "10字". Only an empty box gives 140, which resets type to 0, so deleting the reply
			// prefix makes the next post a plain comment.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (contentTxtNum != null) {
					int num = 140 - s.length();
					num = num <= 0 ? 0 : num;
					if (num == 140) {
						type = 0;
					}
					contentTxtNum.setText(String.valueOf(num) + "字");
					if (num == 0) {
						ToastUtil.show(
								CommentListActivity.this,
								"您已经输够140个字符");
					}
				}

			}
		});
		comment_bt_send = (Button) findViewById(R.id.comment_bt_send_list);
		btn_back = (Button) findViewById(R.id.btn_back);

		mList = (XListView) findViewById(R.id.comment_list);

		// The talk's aid becomes the talk id for every request; finish also reads this object.
		talkInfo = (TalkInfo) getIntent().getSerializableExtra("tackItem");
		id_card = String.valueOf(talkInfo.getAid());

		// Stays hidden until refreshState finds at least one reply.
		mList.setVisibility(View.GONE);

		// 设置上拉加载更多
		mList.setPullLoadEnable(true);
		// 设置监听器
		mList.setXListViewListener(this);

		btn_back.setOnClickListener(this);
		comment_bt_send.setOnClickListener(this);
	}

	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();

	}

	/**
	 * 评论说说
	 */
	private void requestCommentTalk(int type) {
		String context = comment_text.getText().toString().trim();
		comment_bt_send.setEnabled(false);

		UserInfoUtil instanse = UserInfoUtil.getInstanse(this);
		String userId = instanse.getUserId();

		String userNickName = instanse.getUserNickName(userId);
		if (StringUtil.isEmpty(userNickName)) {
			userNickName = instanse.getUsername();
		}

		String userSign = instanse.getSelfSignature(userId);
		String userPic = instanse.getHeaderUrl(userId);
		String userName = instanse.getUsername();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("nickName", userNickName);
		map.put("userPic", userPic);
		map.put("userSign", userSign);
		map.put("userName", userName);

		// A top-level comment has be_uid and slave_rid of "-1"; getView shows rows whose slave_rid
		// is -1 as plain text without the "@name：" prefix.
		if (type == 0) {
			map.put("be_uid", "-1");
			map.put("be_uname", "");
			map.put("talkid", id_card);
			map.put("slave_rid", "-1");
		} else {
			Reply reply = adapter.getSelection();
			if (reply == null) {
				comment_bt_send.setEnabled(true);
				return;
			}
			String be_uid = "" + reply.getMaster_id();
			String be_uname = reply.getMaster_name();
			String talkid = "" + reply.getArticle_id();
			String slave_rid = "" + reply.get_id();

			map.put("be_uid", be_uid);
			map.put("be_uname", be_uname);
			map.put("talkid", talkid);
			map.put("slave_rid", slave_rid);

			// Keeps only the text after the last match of the "回复name:" prefix, so the prefix is
			// not posted; split matches head_txt literally.
			String[] s = context.split(Pattern.quote(head_txt));
			// E.g. head_txt "回复Ann:" and text "回复Ann:hi" split to ["", "hi"], giving "hi". Text
			// that is only the prefix splits to an empty array, since trailing empty strings are
			// dropped. If the prefix was edited away there is no match and the whole text is sent.
			if (s.length > 0) {
				context = s[s.length - 1];
			} else {// 只有回复前缀
				context = "";
			}

		}

		GalHttpRequest request = GalHttpRequest.requestWithURL(this,
				UrlStatic.commentTalk, map);

		// The text is sent as Base64 of its UTF-8 bytes under "context"; UTF-8 is always supported
		// in Java, so the catch branch is not reached.
		try {
			request.putPostValue(
					"context",
					XmlBase64.encode(context.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		request.startAsynRequestObject(RootPojo.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {

					@Override
					public void objectLoaded(Object data) {
						// Re-enabled on every outcome, so a failed post can be retried.
						comment_bt_send.setEnabled(true);
						if (data == null) {
							ToastUtil.show(CommentListActivity.this,
									"发布失败");
						} else {
							RootPojo pojo = (RootPojo) data;
							if ("0000".equals(pojo.getStatus())) {
								// Clearing the text also sets type to 0 through the watcher; the
								// refresh reloads page 0 so the new comment appears.
								CommentListActivity.this.type = 0;
								comment_text.setText("");
								BaseActivity.hideSoftInput(
										CommentListActivity.this, comment_text);

								ToastUtil.show(getApplicationContext(),
										pojo.getMessage());
								onRefresh();
							} else {
								ToastUtil.show(getApplicationContext(),
										pojo.getMessage());
							}
						}
					}
				});

	}

	/**
	 * Publishes the talk's aid, praise count, comment count (updated by commentListRequest) and
	 * praised flag to observers registered for RegType.post before the activity closes.
	 */
	@Override
	public void finish() {
		InfoChangeObserver.ChangedInfo info = new InfoChangeObserver.ChangedInfo();
		info.put("id_card", talkInfo.getAid());
		info.put("praise_num", talkInfo.getPraiseNum());
		info.put("comment_num", talkInfo.getComment_num());
		info.put("is_praised", talkInfo.isPraisedbyMe());
		BaseApplication.self.getInfoChangeObserver().notifyChanged(
				InfoChangeObserver.RegType.post, info);

		super.finish();
	}

	@Override
	public void pageImgLoad(int startId, int endId) {

	}

	/**
	 * Same request as commentListRequest, but with a caller-chosen offset, appending results; with
	 * no network it only shows the error footer and rolls back startNum.
	 */
	protected void moreDataRequest(String start_limit) {

		HashMap<String, String> params = new HashMap<String, String>();
		String userId = UserInfoUtil.getInstanse(this).getUserId();
		params.put("sessionid", UserInfoUtil.getInstanse(this)
				.getBBSSessionId());
		params.put("userid", userId);
		params.put("talkid", id_card);
		params.put("start_limit", start_limit);
		params.put("end_limit", "20");

		if (PhoneUtils.getNetIsVali(this)) {
			GalHttpRequest.requestWithURL(this, UrlStatic.getOneTalkCommentList,
					params).startAsynRequestObject(OneTalkComment.class,
					new GalHttpRequest.GalHttpLoadObjectCallBack() {

						@Override
						public void objectLoaded(Object data) {
							if (null == data) {
								ToastUtil.showNetworkError(CommentListActivity.this);
								mList.ShowLoadError();
								startNum--;
								onLoad();
							} else {
								OneTalkComment t = (OneTalkComment) data;

								if ("0000".equals(t.getStatus())) {
									if (t.getReplyList().size() > 0) {
										ArrayList<Reply> replyList2 = t
												.getReplyList();
										replyList.addAll(replyList2);
										adapter.setList(replyList);
										adapter.notifyDataSetChanged();
										// A page shorter than 20 is the last one, so the load-more
										// footer is hidden.
										if (t.getReplyList().size() < 20) {
											mList.hideMore();
										}

									} else { // 无更多数据
										mList.hideMore();
									}
								} else {
									mList.ShowLoadError();
									startNum--;
								}
								onLoad();

							}

						}
					});
		} else {
			ToastUtil.showNoNetwork(this);
			mList.ShowLoadError();
			startNum--;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			this.finish();
			break;

		case R.id.comment_bt_send_list:// 发表评论
			// Checks the trimmed text, the text requestCommentTalk sends.
			if (comment_text.getText().toString().trim().length() == 0) {
				ToastUtil.show(this,
						"请输入评论内容");
				return;
			}
			requestCommentTalk(type);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		hideSoftInput(this, comment_text);
		super.onDestroy();
	}

	/**
	 * startNum is raised before the offset is built; the first load-more sends "20", the second
	 * "40".
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startNum++;
				String start = String.valueOf(startNum * 20);
				moreDataRequest(start);
			}
		}, 200);
	}

	@Override
	protected void onPause() {
		ToastUtil.cancle();
		super.onPause();
	}

	/**
	 * Resets paging so the next load-more starts again at offset 20.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startNum = 0;
				commentListRequest();
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Uses the total list size: 20 or more rows shows the load-more footer, fewer hides it; an
	 * empty or null list hides the whole view.
	 */
	protected void refreshState() {
		if (replyList != null && replyList.size() > 0) {
			mList.setVisibility(View.VISIBLE);
			if (replyList.size() < 20)
				mList.hideMore();
			else
				mList.showMore();
		} else {
			if (replyList == null) {
				mList.setVisibility(View.GONE);
			} else {
				mList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void refreshTime() {
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	static class ViewHolder {
		TextView tv_nickName;
		TextView tv_content;
		ImageView iv_icon;
		TextView tv_time;
		ImageView iv_comment;
		TextView titile;
		ImageView tv_clock;
		View rl_comment;
	}

	/**
	 * Binds replyList to list_comment rows and remembers the Reply whose reply icon was tapped
	 * last; requestCommentTalk reads it when type is 1.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Reply> replyList = null;
		private Reply reply = null;

		public MyAdapter(List<Reply> replys, Context context) {
			replyList = replys;
			this.context = context;
		}

		private void setSelection(Reply molCommont) {
			this.reply = molCommont;
		}

		public int getCount() {
			return replyList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public Reply getSelection() {
			return reply;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			// A recycled row is reused only if it is a RelativeLayout, taking its holder from the
			// tag; any other view leads to a fresh inflate.
			if (convertView != null && convertView instanceof RelativeLayout) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.list_comment,
						parent, false);
				vh = new ViewHolder();

				vh.rl_comment = convertView.findViewById(R.id.rl_comment);
				vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_pic);
				vh.tv_clock = (ImageView) convertView.findViewById(R.id.tv_clock);
				vh.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				vh.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				// The no-picture setting is read only when a row is inflated, so recycled rows
				// keep the icon visibility they were created with.
				BaseApplication.noPicMode = UserInfoUtil.getInstanse(context)
						.getNoPicMode();
				if (!BaseApplication.noPicMode) {
					vh.iv_icon.setVisibility(View.VISIBLE);
				} else {
					vh.iv_icon.setVisibility(View.GONE);
				}

				convertView.setTag(vh);
			}

			// Night mode is checked on every bind, so recycled rows pick up a changed setting.
			boolean nightMode = UserInfoUtil.getInstanse(context)
					.getNightMode();
			if (nightMode) {
				vh.rl_comment
						.setBackgroundResource(R.drawable.new_night_selector);
			} else {
				vh.rl_comment
						.setBackgroundResource(R.drawable.forum_day_selector);
			}

			final Reply reply = replyList.get(position);

			vh.tv_nickName.setText(reply.getMaster_name());
			String pic = reply.getMaster_pic();
			imageUtil.headDownload(pic, vh.iv_icon, false);
			if (reply.getSlave_rid() == -1) {
				vh.tv_content.setText(reply.getContext());

			} else {
				// 特殊字符串改变颜色-----------
				String replyPerson = "@";
				String slavePerson = reply.getSlave_name();
				String content = "：";
				String newStr = replyPerson + slavePerson + content
						+ reply.getContext();
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
						newStr);
				// E.g. slave name "Bob" and text "ok" give "@Bob：ok", with m = 0 and n = 4; the
				// span end n + 1 = 5 covers "@Bob：" including the colon. indexOf finds the first
				// "：", so a name containing one ends the span early.
				int m = newStr.indexOf(replyPerson);
				int n = newStr.indexOf(content);
				// 设置样式
				spanBuilder.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.forum_link_textcolor)), m, n + 1,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), m, n + 1,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spanBuilder.setSpan(new AbsoluteSizeSpan(14, true), m, n + 1,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				vh.tv_content.setText(spanBuilder);
			}

			Long long1 = reply.getCreate_time();
			vh.tv_time.setText(TimeUtil.parserTimeType2(long1));

			// Set on each bind so the listener captures this row's Reply, not that of an earlier
			// use of the recycled view.
			vh.iv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// type is set before setText; the watcher sees non-empty text and leaves it at
					// 1. The cursor goes after the prefix and the keyboard opens.
					type = 1;
					setSelection(reply);
					head_txt = "回复" + reply.getMaster_name() + ":";
					comment_text.setText(head_txt);

					comment_text.requestFocus();
					comment_text.setSelection(head_txt.length());
					showSoftInput(CommentListActivity.this, comment_text);
				}
			});

			return convertView;
		}

		public void setList(List<Reply> replys) {
			replyList = replys;
		}
	}

}
