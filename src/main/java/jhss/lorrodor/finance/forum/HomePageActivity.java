/*
 * Shows a forum user's home page: a header with nickname, signature and avatar above one of two
 * pull-to-refresh lists, one of the user's posts (talks) and one of their comments. The user comes
 * from the launching intent, or is the local user when no id is given. The parm field selects the
 * active list; refresh, load-more, resume and refresh-time callbacks all branch on it. Each tab
 * has a first-page request that replaces its list and a load-more request that appends. startNum
 * is the shared page counter; every request adds the same session and paging parameters through
 * requestSelection.
 */
package jhss.lorrodor.finance.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.NewsTalk;
import jhss.lorrodor.finance.pojo.OneTalkComment;
import jhss.lorrodor.finance.pojo.Reply;
import jhss.lorrodor.finance.pojo.TalkInfo;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.ToastUtil;

/**
 * 论坛主页面
 */
public class HomePageActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private Button btn_back;
	private TextView forum_title_text;

	/**
	 * iv_comment_count is a TextView despite its prefix; it shows the bracketed total for
	 * whichever tab was loaded last.
	 */
	private TextView tv_card, tv_main_message, tv_speak, tv_comment,iv_comment_count,tv_explain, tv_nickname;
	private ImageView iv_head,iv_index;

	/**
	 * mList holds talks (parm 0) and mList2 holds comments (parm 1); onClick and
	 * refreshState/refreshState2 keep only one of them visible at a time.
	 */
	private XListView mList;
	private XListView mList2;
	private MyTalkAdapter tAdapter;
	private MyAdapter adapter;
	
	/**
	 * Adapters are built on these lists, but first-page loads may swap in the server's list
	 * object, so setList must follow any reassignment.
	 */
	private List<Reply> replyList = new ArrayList<Reply>();
	private List<TalkInfo> talkList = new ArrayList<TalkInfo>();
	/**
	 * id is the user whose page is shown. onCreate falls back to the local user id when the extra
	 * is null or empty, so later equals calls on it do not hit a null.
	 */
	private String id;
	private String nickname;
	private String user_pic, user_sign;
	/**
	 * Zero-based page index for load-more; the offset sent is startNum * 20. It is reset by
	 * onRefresh and stepped back when a load fails.
	 */
	private int startNum = 0;
	/**
	 * Page size sent as end_limit; a page with fewer rows than this is treated as the last one and
	 * hides the load-more footer.
	 */
	private static final int END_LIMIT = 20;
	private long curTime;
	private Handler mHandler;
	/**
	 * Selects the active list; set at the start of the first-page requests, before any response
	 * arrives.
	 */
	private int parm = 0;		//parm:0,为查发言, parm:1,为查评论
	private TextView noResultView;
	// 获取本机用户信息
	private String local_nickname, local_userSign;
	
	/**
	 * 从后台取数据，关联进adapter
	 */
	private void initData() {
		// Must run after id is set in onCreate, because the talk adapter takes id and onRefresh
		// requests by it.
		tAdapter = new MyTalkAdapter(talkList, HomePageActivity.this, id);
		adapter = new MyAdapter(replyList, HomePageActivity.this);
		mList.setAdapter(tAdapter);
		mList2.setAdapter(adapter);
		// Created here rather than in a field initializer, so onRefresh and onLoadMore can only
		// post after initData has run.
		mHandler = new Handler();

		curTime = System.currentTimeMillis();
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
		mList2.setRefreshTime(TimeUtil.parserTime(curTime));
		// Posts the first-page request after 200 ms; with parm still 0 this loads the talk list.
		onRefresh();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		forum_title_text = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		forum_title_text.setText("主页信息");
		mList = (XListView) findViewById(R.id.main_message_list);
		mList2 = (XListView) findViewById(R.id.main_message_list2);
		noResultView = (TextView) findViewById(R.id.comment_no_result);
		noResultView.setVisibility(View.GONE);
		// A single header view carries the profile fields and the two tab counters, and is added
		// to both lists.
		View view = LayoutInflater.from(this).inflate(R.layout.head_view_mainmessage, null);

		tv_main_message = (TextView) view.findViewById(R.id.tv_main_message);
		tv_main_message.setClickable(false);
		tv_speak = (TextView) view.findViewById(R.id.tv_speak_count);
		tv_comment = (TextView) view.findViewById(R.id.tv_comment_count);
		iv_comment_count = (TextView) view.findViewById(R.id.iv_comment_count);

		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		
		tv_card = (TextView) view.findViewById(R.id.tv_card);
		iv_index = (ImageView) view.findViewById(R.id.iv_index);
		mList.addHeaderView(view);
		mList2.addHeaderView(view);

		// Setting listeners makes the views clickable; headData later turns off the avatar click
		// on another user's page, so it must run after this.
		tv_comment.setOnClickListener(this);
		tv_speak.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		mList.setVisibility(View.GONE);
		
		mList.setVisibility(View.GONE);
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
		
		mList2.setPullLoadEnable(true);
		mList2.setXListViewListener(this);
	}	
	
	private void myCommentListRequest(String query_uid){
		// parm switches to comments before the response, so pull-to-refresh and load-more follow
		// this tab right away.
		parm = 1;
		// The tab is disabled until the callback re-enables it, which blocks repeated taps while a
		// request is pending.
		tv_comment.setClickable(false);
		showProgressDialog("", "正在查询...");
		HashMap<String, String> param = new HashMap<String, String>();
		// Offset "0" asks for the first page; userid is always "0" from these callers.
		requestSelection(query_uid, "0", "0", param);

		 GalHttpRequest.requestWithURL(this, UrlStatic.myCommentList, param) .startAsynRequestObject(OneTalkComment.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
			 @Override
			 public void objectLoaded(Object resultObject) {
				dismissProgressDialog();
				tv_comment.setClickable(true);
				// Stops any running pull or load animation whatever the outcome, including a null
				// (failed) response.
				onLoad2();
				if(resultObject == null){
					ToastUtil.showNetworkError(getApplicationContext());
				}else{
					final OneTalkComment myComment = (OneTalkComment) resultObject;
					if ("0000".equals(myComment.getStatus())) {
						tv_card.setText("评论");
						iv_comment_count.setText("("+String.valueOf(myComment.getComment_num())+")");
						// Fewer than 20 replies means there is no further page.
						if (myComment.getReplyList().size() < END_LIMIT) {
							mList2.hideMore();
						}
						// An empty page keeps the replies shown earlier instead of clearing them.
						if (myComment.getReplyList().size() > 0) {
							replyList = myComment.getReplyList();
							adapter.setList(replyList);
							mList2.setAdapter(adapter);
						}
						headData();
						adapter.notifyDataSetChanged();
						// Decides list versus empty view from replyList, and sets the footer again
						// from the list size.
						refreshState2(); 
						onLoad2();
					}else {
						ToastUtil.show(getApplicationContext(), "获取数据失败，请稍后再试");
					}
				}
			}
		});
	}
	
	private void myTalkListRequest(String query_uid){
		parm = 0;
		tv_speak.setClickable(false);
		showProgressDialog("", "正在查询...");
		HashMap<String, String> param = new HashMap<String, String>();
		// Same paging parameters as the comment request, offset "0" for the first page.
		requestSelection(query_uid, "0", "0", param);
		 GalHttpRequest.requestWithURL(this, UrlStatic.myTalkList, param) 
		.startAsynRequestObject(NewsTalk.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
			@Override
			public void objectLoaded(Object resultObject) {
				dismissProgressDialog();
				tv_speak.setClickable(true);
				onLoad();
				if(resultObject == null){
					ToastUtil.showNetworkError(getApplicationContext());
				}else{
					final NewsTalk talk = (NewsTalk) resultObject;
					if ("0000".equals(talk.getStatus())) {
						tv_card.setText("发言");
						iv_comment_count.setText("("+talk.getArticle_num()+")");
						if (talk.getTalkList().size() > 0) {
							// Replaced only when the page has rows; an empty result keeps the
							// earlier talks.
							talkList = talk.getTalkList();
							tAdapter.setList(talkList);
						}
						headData();
						if (talk.getTalkList().size() < END_LIMIT) {
							mList.hideMore();
						}
						tAdapter.notifyDataSetChanged();
						refreshState();
						onLoad();
						
					} else {
						ToastUtil.show(getApplicationContext(), "获取数据失败，请稍后再试");
					}
				}
			}
		});
		
	}
	
	/**
	 * Adapter for the comment list. It renders the author, avatar, content and time of each Reply,
	 * and uses local account data for the user's own replies.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Reply> replyList;
		UserInfoUtil userDb;
		String myUserId;

		public MyAdapter(List<Reply> replyList, Context c) {
			this.replyList = replyList;
			// Reads the local user id once, so isMe compares against the account that was active
			// when the adapter was built.
			userDb = UserInfoUtil.getInstanse(getApplicationContext());
			myUserId = userDb.getUserId();
		}

		private boolean isMe(Integer userId) {
			// Compares as strings: a master id of 42 matches when myUserId is "42".
			return myUserId.equals(String.valueOf(userId));
		}

		@Override
		public int getCount() {
			return replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a row only when it is a RelativeLayout carrying a ViewHolder tag; any other
			// view gets a fresh inflate.
			if (convertView != null && (convertView instanceof RelativeLayout)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.list_comment, parent, false);
				holder = new ViewHolder();
				holder.rl_comment = (View) convertView.findViewById(R.id.rl_comment);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_clock = (ImageView) convertView.findViewById(R.id.tv_clock);
				holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
				holder.titile = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				holder.iv_comment.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			// Night mode is checked on every bind, so recycled rows pick up the current theme.
			if(UserInfoUtil.getInstanse(HomePageActivity.this).getNightMode()){
				holder.rl_comment.setBackgroundResource(R.drawable.new_night_selector);
			}else{
				holder.rl_comment.setBackgroundResource(R.drawable.forum_day_selector);
			}
			Reply reply = replyList.get(position);

			if (isMe(reply.getMaster_id())) {
				// 判断是否为自己的评论，如果是，则设置自己的昵称
				holder.tv_nickName.setText(userDb.getUserNickName(myUserId));
			} else {
				holder.tv_nickName.setText(reply.getMaster_name());
			}
			if (isMe(reply.getMaster_id())) {
				// 判断是否为自己的评论，如果是，则设置自己的头像
				imageUtil.headDownload(userDb.getHeaderUrl(myUserId), holder.iv_icon, false);
			} else {
				// trim() is called on the picture URL, so a reply with a null master_pic would
				// throw here.
				imageUtil.headDownload(reply.getMaster_pic().trim(), holder.iv_icon, false);
			}
			// 将@的人名高亮显示
			if (reply.getSlave_rid() != -1 && !"".equals(reply.getSlave_name())) {
				// A reply to someone is shown as "@name:content"; with name "Bob" and content "hi"
				// it becomes "@Bob:hi".
				String content = "@" + reply.getSlave_name() + ":" + reply.getContext();
				SpannableStringBuilder ssb = new SpannableStringBuilder(content);
				int start = content.indexOf("@");
				// indexOf finds the first colon, so the styled range ends at the first colon. That
				// is inside the name if the name contains one.
				int end = content.indexOf(":");
				// The span end is exclusive, so end + 1 includes the colon. In "@Bob:hi", start 0
				// and end 4 style "@Bob:".
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.forum_link_textcolor)), start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// 13 with dip=true means 13 density-independent pixels.
				ssb.setSpan(new AbsoluteSizeSpan(13, true), start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.tv_content.setText(ssb);
			} else {
				holder.tv_content.setText(reply.getContext());
			}

			Long createTime = reply.getCreate_time();
			holder.tv_time.setText(TimeUtil.parserTimeType2(createTime));
			return convertView;
		}
		// 设置数据
		public void setList(List<Reply> list) {
			replyList = list;
		}
	}

	static class ViewHolder {
		View rl_comment;
		ImageView iv_icon, tv_clock, iv_comment;		//头像icon
		TextView tv_nickName, titile, tv_content, tv_time;

	}
	/**
	 * 获取本机的相关用户信息
	 */
	private void getLocalUserData() {
		// Caches the local nickname and signature in fields for headData.
		UserInfoUtil userDb = UserInfoUtil.getInstanse(HomePageActivity.this);
		String userid = userDb.getUserId();
		local_nickname = userDb.getUserNickName(userid);
		local_userSign = userDb.getSelfSignature(userid);

	}
	/**
	 * Fills the header. The local user's page uses local account data; another user's page uses
	 * the intent extras and disables the avatar.
	 */
	private void headData() {
		// 获取本机用户信息
		getLocalUserData();
		// 获取显示主页昵称，签名，默认为本机的昵称和签名
		if (id.equals(UserInfoUtil.getInstanse(HomePageActivity.this).getUserId())) {
			// 为本机用户主页
			if (local_nickname != null && !"".equals(local_nickname.trim())) {
				// A blank nickname leaves whatever text the header layout already shows.
				tv_nickname.setText(local_nickname);
			}
			if (local_userSign != null && !"".equals(local_userSign.trim())) {
				tv_explain.setText(local_userSign);
			} else {
				tv_explain.setText("亲，您还没有个性签名哦！");
			}
			UserInfoUtil.getInstanse(HomePageActivity.this).setHeadIcon(iv_head);

		} else {
			// 为他人主页，传过来收数据
			if (nickname != null && !"".equals(nickname.trim())) {
				tv_nickname.setText(nickname);
			}
			iv_index.setVisibility(View.INVISIBLE);
			if (user_sign != null && !"".equals(user_sign.trim())) {
				tv_explain.setText(user_sign);
			} else {
				tv_explain.setText("该用户正在构思一个伟大的签名...");
			}
			ImageDownloader.getInstance(HomePageActivity.this).headDownload(user_pic, iv_head, false);
			// Turns off the avatar click that initView enabled, so the profile editor opens only
			// from the user's own page.
			iv_head.setClickable(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Opens the profile editor; reachable only on the local user's page, since headData makes
		// the avatar unclickable elsewhere.
		case R.id.iv_head:
			//为本机用户，跳转至个性信息修改界面
			Intent intent = new Intent();
			intent.setClass(this, ModificationActivity.class);
			startActivity(intent);
			break;
			
		case R.id.tv_speak_count:
			// Shows the talk list before the request; refreshState adjusts visibility again when
			// data arrives.
			mList.setVisibility(View.VISIBLE);
			mList2.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			myTalkListRequest(id);
			break;
			
		case R.id.tv_comment_count:
			mList.setVisibility(View.GONE);
			mList2.setVisibility(View.VISIBLE);
			noResultView.setVisibility(View.GONE);
			myCommentListRequest(id);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_homepage);
		initView();
		Intent myIntent = getIntent();
		id = myIntent.getStringExtra("id"); // 用户的userId
		nickname = myIntent.getStringExtra("nickname");
		user_pic = myIntent.getStringExtra("user_pic");
		user_sign = myIntent.getStringExtra("user_sign");
		// A missing or empty id means the local user's own page.
		if (id == null || "".equals(id)) {
			id = UserInfoUtil.getInstanse(HomePageActivity.this).getUserId();
		}
		// headData needs id, and initData triggers requests by id, so both run after the extras
		// are read.
		headData();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// Runs 200 ms later on the main thread. The counter is advanced first and moved back by
		// the request methods on failure.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNum++;
				// Uses 20, the same value as END_LIMIT: after two loads startNum is 2 and the
				// offset sent is "40".
				int load = startNum * 20;
				String start = String.valueOf(load);
				if(parm == 0){
					moreDataRequest(id, start);
				}else if(parm == 1){
					moreDataCommentRequest(id, start);
				}
			}
		}, 200);
	}

	@Override
	protected void onPause() {
		// Cancels any toast still showing as the page leaves the foreground.
		ToastUtil.cancle();
		super.onPause();
	}

	@Override
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Restarts paging, so the next load-more asks for offset 20 again.
				startNum = 0;
				if(parm == 0){
					myTalkListRequest(id);
				}else if(parm == 1){
					myCommentListRequest(id);
				}
			}
		}, 200);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the local user's page reloads on resume, which shows a changed avatar or profile
		// after returning from the editor.
		if (id.equals(UserInfoUtil.getInstanse(HomePageActivity.this).getUserId())) {
			//重新显示头像
			UserInfoUtil.getInstanse(HomePageActivity.this).setHeadIcon(iv_head);
			// onResume also runs after onCreate, so the local user's first open sends this request
			// in addition to the delayed one from initData.
			if(parm == 0){
				myTalkListRequest(id);
			}else if(parm == 1){
				myCommentListRequest(id);
			}
		}
	}
	protected void moreDataRequest(String query_uid, String lastid) {
		HashMap<String, String> param = new HashMap<String, String>();
		requestSelection(query_uid, lastid, "0", param);
		// Without a network the request is skipped and startNum is moved back, so the next
		// load-more retries the same offset.
		if (!PhoneUtils.getNetIsVali(this)) {
			ToastUtil.showNoNetwork(this);
			mList.ShowLoadError();
			startNum--;
		} else {
			GalHttpRequest.requestWithURL(this, UrlStatic.myTalkList, param) .startAsynRequestObject(NewsTalk.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
						@Override
						public void objectLoaded(Object resultObject) {

							if(resultObject == null){
								ToastUtil.showNetworkError(getApplicationContext());
								// A failed request rolls back the page counter for the same reason
								// as the offline branch.
								startNum--;
								onLoad();
							}else{
								final NewsTalk talk = (NewsTalk) resultObject;
								if ("0000".equals(talk.getStatus())) {
									if (talk.getTalkList().size() > 0) {
										List<TalkInfo> list = talk.getTalkList();
										// Appends to the existing list; the adapter is given the
										// same list again before notifying.
										talkList.addAll(list);
										tAdapter.setList(talkList);
										tAdapter.notifyDataSetChanged();
									}
									if (talk.getTalkList().size() < END_LIMIT) {
										mList.hideMore();
									}
								} else {
									// A non-"0000" status also rolls back the page and shows the
									// list's load error.
									startNum--;
									mList.ShowLoadError();
								}
								onLoad();
							}
						}
			});
		}
	}
	
	protected void moreDataCommentRequest(String query_uid, String lastid) {
		HashMap<String, String> param = new HashMap<String, String>();
		requestSelection(query_uid, lastid, "0", param);
		// Mirrors moreDataRequest for comments: it checks for a network first and rolls back
		// startNum on any failure.
		if (!PhoneUtils.getNetIsVali(this)) {
			ToastUtil.showNoNetwork(this);
			mList2.ShowLoadError();
			startNum--;
		} else {
			GalHttpRequest.requestWithURL(this, UrlStatic.myCommentList, param) .startAsynRequestObject(OneTalkComment.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
						@Override
						public void objectLoaded(Object resultObject) {

							if(resultObject == null){
								ToastUtil.showNetworkError(getApplicationContext());
								startNum--;
								onLoad2();
							}else{
								final OneTalkComment comment = (OneTalkComment) resultObject;
								if ("0000".equals(comment.getStatus())) {
									if (comment.getReplyList().size() > 0) {
										// Comment pages are appended, as talk pages are.
										replyList.addAll(comment.getReplyList());
										adapter.setList(replyList);
									}
									// A short page, including an empty one, hides the footer.
									if (comment.getReplyList().size() < END_LIMIT) {
										mList2.hideMore();
									}
									adapter.notifyDataSetChanged();
									onLoad2();
								} else {
									mList2.ShowLoadError();
									startNum--;
									onLoad2();
								}
							}
						}
			});
		}
	}

	/**
	 * Ends both the refresh and load-more indicators of the talk list; onLoad2 does the same for
	 * the comment list.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}
	private void onLoad2() {
		mList2.stopRefresh();
		mList2.stopLoadMore();
	}
	/**
	 * Fills the shared request parameters. start_limit is the row offset and end_limit is always
	 * 20, so each call asks for at most one page.
	 */
	private void requestSelection(String query_uid, String lastid, String user_id, HashMap<String, String> param) {
		param.put("sessionid", UserInfoUtil.getInstanse(this).getBBSSessionId());
		param.put("userid", user_id);
		param.put("query_uid", query_uid);
		param.put("start_limit", lastid);
		param.put("end_limit", String.valueOf(END_LIMIT));
	}

	/**
	 * Sets the talk view state in three cases: rows show the list and set the footer from the list
	 * size; a null list hides the list; an empty list shows both the list and the no-result text.
	 */
	protected void refreshState() {
		if (talkList != null && talkList.size() > 0) {
			mList.setVisibility(View.VISIBLE);
			mList2.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			// Exactly 20 rows keeps "more" available, even if the next page turns out empty.
			if (talkList.size() < END_LIMIT) {
				mList.hideMore();
			}else{
				mList.showMore();
			}
		} else if (talkList == null) {
			mList.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
		} else {
			mList.setVisibility(View.VISIBLE);
			noResultView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Same rules as refreshState, applied to the reply list and mList2.
	 */
	protected void refreshState2() {
		if (replyList != null && replyList.size() > 0) {
			mList.setVisibility(View.GONE);
			mList2.setVisibility(View.VISIBLE);
			noResultView.setVisibility(View.GONE);
			if (replyList.size() < END_LIMIT) {
				mList2.hideMore();
			}else{
				mList2.showMore();
			}
		} else if (replyList == null) {
			mList2.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
		} else {
			mList2.setVisibility(View.VISIBLE);
			noResultView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshTime() {

		if(parm == 0){
			// Shows curTime, which is captured once in initData and not changed by later
			// refreshes.
			mList.setRefreshTime(TimeUtil.parserTime(curTime));
		}else if(parm == 1){
			mList2.setRefreshTime(TimeUtil.parserTime(curTime));
		}
	}
	
	@Override
	public void pageImgLoad(int resource, int total) {
	}
	

	/** Opens the home page of the user of that id, with his name, signature and picture. */
	public static void start(Context context, String id, String nickname, String sign, String pic) {
		// The extra keys match those read in onCreate; a null or empty id opens the local user's
		// own page.
		Intent intent = new Intent(context, HomePageActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("nickname", nickname);
		intent.putExtra("user_sign", sign);
		intent.putExtra("user_pic", pic);
		context.startActivity(intent);
	}
}
