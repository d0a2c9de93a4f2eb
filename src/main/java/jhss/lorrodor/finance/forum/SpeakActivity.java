/*
 * Lets the signed-in user publish a new forum talk, or reply to a comment when opened from the
 * content or comment-list screen with a Reply under "content_data". The text being written is kept
 * as a draft in SharedPreferences: it is restored in onCreate, saved when publishing with no
 * network, and cleared after the server accepts it. Both requests send the user profile as
 * parameters and the text as Base64 of its UTF-8 bytes in the "context" POST value, and treat
 * status "0000" as success. A new talk finishes with RESULT_OK and posts a ForumChannelEvent,
 * while a reply only shows the server message and leaves the screen open.
 */
package jhss.lorrodor.finance.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.event.ForumChannelEvent;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Reply;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.ToastUtil;
import jhss.lorrodor.finance.util.XmlBase64;

/**
 * 发布发言界面和评论评论列表、回复评论页面
 */
public class SpeakActivity extends Activity implements View.OnClickListener {

	private Button bt_publish, btnBack;
	private EditText  et_content;
	private TextView tv_nickname, tv_userSign;
	private ImageView iv_head;
	/**
	 * Simple class name of the calling screen; it selects reply mode in both getIntentData and
	 * onClick.
	 */
	private String intent_from;
	/**
	 * Set only in reply mode; replyRequest reads the target user, talk and comment ids from it.
	 */
	private Reply reply;
	private String local_nickname, local_userSign, local_userPic, contentT;
	/**
	 * Draft store: the file "conmmentContent", key "speak".
	 */
	private SharedPreferences sp;

	/** Opens the screen to publish a new talk (the forum tab's ask button); it reads none of the other arguments. */
	public static void start(Activity activity, int index, int tab, boolean newTalk) {
		activity.startActivity(new Intent(activity, SpeakActivity.class));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_speak);
		getIntentData();
		init();
		sp = getSharedPreferences("conmmentContent", MODE_PRIVATE);
		// A non-empty saved draft is put back into the editor; when none exists the editor stays
		// empty.
		contentT = sp.getString("speak", "");
		if (!TextUtils.isEmpty(contentT))
			et_content.setText(contentT);
	}

	private void getIntentData() {
		intent_from = getIntent().getStringExtra("intent_from");
		// Any other caller, or no "intent_from" extra, leaves reply null and onClick publishes a
		// new talk.
		if (ContentCommentActivity.class.getSimpleName().equals(intent_from)
				|| CommentListActivity.class.getSimpleName().equals(intent_from))
			reply = (Reply) getIntent().getSerializableExtra("content_data");
	}

	/**
	 * 获取本地用户信息
	 */
	private void getLocalUserData() {
		UserInfoUtil userInfoUtil = UserInfoUtil.getInstanse(this);
		String userid = userInfoUtil.getUserId();
		local_nickname = userInfoUtil.getUserNickName(userid);
		local_userSign = userInfoUtil.getSelfSignature(userid);
		local_userPic = userInfoUtil.getHeaderUrl(userid);
	}

	private void init() {
		btnBack = (Button) findViewById(R.id.btn_back);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_userSign = (TextView) findViewById(R.id.tv_userSign);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_publish = (Button) findViewById(R.id.bt_publish);
		bt_publish.setVisibility(View.VISIBLE);
		this.getLocalUserData();
		ImageDownloader.getInstance(this).headDownload(local_userPic, iv_head,
				false);
		tv_nickname.setText(local_nickname);
		tv_userSign.setText(local_userSign);
		iv_head.setOnClickListener(this);
		bt_publish.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * 发布
	 */
	private void speakRequest() {
		UserInfoUtil userInfoUtil = UserInfoUtil.getInstanse(this);
		final String userid = userInfoUtil.getUserId();
		String nickName = userInfoUtil.getUserNickName(userid);
		String userSign = userInfoUtil.getSelfSignature(userid);
		final String context = et_content.getText().toString().trim();
		String userPic = userInfoUtil.getHeaderUrl(userid);
		String username = userInfoUtil.getUsername();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("nickName", nickName);
		params.put("userName", username);
		params.put("title", "");
		params.put("userPic", userPic);
		params.put("userSign", userSign);
		GalHttpRequest request = GalHttpRequest.requestWithURL(SpeakActivity.this,
				UrlStatic.speak, params);
		try {
			// Text is Base64 of its UTF-8 bytes; every Java platform must support UTF-8, so the
			// catch is not expected to run.
			request.putPostValue("context", XmlBase64.encode(context
					.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.startAsynRequestObject(RootPojo.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {

					@Override
					public void objectLoaded(Object object) {
						if (object == null) {
							ToastUtil.show(SpeakActivity.this.getApplicationContext(),
									"发布失败");
						} else {
							RootPojo rootPojo = (RootPojo) object;
							// "0000" is the success status; on any other status the text stays in
							// the editor so the user can try again.
							if ("0000".equals(rootPojo.getStatus())) {
								ToastUtil.show(SpeakActivity.this.getApplicationContext(),
										rootPojo.getMessage());
								if(!TextUtils.isEmpty(context))
									sp.edit().putString("speak", "").commit();
								setResult(Activity.RESULT_OK);
								// The event lets forum screens that listen on controlBus refresh,
								// and finish returns RESULT_OK to a caller that used
								// startActivityForResult.
								BaseApplication.application.controlBus.post(new ForumChannelEvent());
								finish();
							} else {
								// Shows the status code and server message separated by a tab.
								ToastUtil.show(SpeakActivity.this.getApplicationContext(),
										rootPojo.getStatus() + "\t"
												+ rootPojo.getMessage());
							}
						}
					}
				});
	}

	/**
	 * 发布评论
	 */
	private void replyRequest() {
		// Blocks double submission; objectLoaded re-enables the button whether the request
		// succeeds or fails.
		bt_publish.setClickable(false);
		UserInfoUtil userInfoUtil = UserInfoUtil.getInstanse(this);
		final String local_uid = userInfoUtil.getUserId();
		String nickName = userInfoUtil.getUserNickName(local_uid);
		String userSign = userInfoUtil.getSelfSignature(local_uid);
		final String context = et_content.getText().toString().trim();
		String userPic = userInfoUtil.getHeaderUrl(local_uid);
		String username = userInfoUtil.getUsername();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", local_uid);
		params.put("nickName", nickName);
		params.put("userPic", userPic);
		params.put("userSign", userSign);
		params.put("userName", username);
		// The reply addresses the author of the chosen comment (be_uid, be_uname) inside talk
		// talkid, and slave_rid links it to that comment's id.
		params.put("be_uid", reply.getMaster_id() + "");// beCommented user id
		params.put("be_uname", reply.getMaster_name());// beCommented user nickname
		params.put("talkid", reply.getArticle_id() + "");
		params.put("slave_rid", reply.get_id() + "");

		GalHttpRequest request = GalHttpRequest.requestWithURL(
				SpeakActivity.this, UrlStatic.commentTalk, params);
		try {
			request.putPostValue("context", XmlBase64.encode(context
					.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.startAsynRequestObject(RootPojo.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {

					public void objectLoaded(final Object object) {
						bt_publish.setClickable(true);
						if (object == null) {
							ToastUtil.show(SpeakActivity.this.getApplicationContext(),
									"发布失败");
						} else {
							RootPojo rootPojo = (RootPojo) object;
							// On success the draft is cleared, but the screen stays open and no
							// result is set.
							if ("0000".equals(rootPojo.getStatus())) {
								if(!TextUtils.isEmpty(context))
									sp.edit().putString("speak", "").commit();
								ToastUtil.show(SpeakActivity.this.getApplicationContext(),
										rootPojo.getMessage());
							} else {
								ToastUtil.show(SpeakActivity.this.getApplicationContext(),
										rootPojo.getStatus() + "\t"
												+ rootPojo.getMessage());
							}
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bt_publish:
			if (!PhoneUtils.getNetIsVali(this)){
				// With no network the trimmed text is saved as a draft instead of sending, and
				// onCreate restores it the next time the screen opens.
				sp.edit().putString("speak", et_content.getText().toString().trim()).commit();
				ToastUtil.show(this, R.string.not_network_notice);
				break;
			}
			// Whitespace-only text counts as empty, so nothing is sent.
			if (et_content.getText().toString().trim().length() == 0) {
				ToastUtil.show(this, "请输入发言内容！");
			} else if (ContentCommentActivity.class.getSimpleName().equals(intent_from) 
					|| CommentListActivity.class.getSimpleName().equals(intent_from)) {
				replyRequest();
			} else {
				speakRequest();
			}
			break;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * UserHeadBitMap有可能会更新，因此需要刷新头像
	 */
	protected void onResume() {
		super.onResume();
		UserInfoUtil.getInstanse(this).setHeadIcon(iv_head);
	}

	protected void onPause() {
		ToastUtil.cancle();
		super.onPause();
	}

}
