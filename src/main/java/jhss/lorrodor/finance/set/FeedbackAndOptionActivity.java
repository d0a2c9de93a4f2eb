/*
 * Hosts two tabs switched by a radio group: a form for submitting an opinion with contact details,
 * and a list of the user's earlier opinions fetched from the server. initView inflates both child
 * layouts once and swaps them in and out of the single loadView container, so their views and the
 * list adapter keep their state across switches. Submitting checks connectivity and a non-empty
 * opinion, then posts Base64-encoded fields with the network type, device string and username. On
 * success a dialog asks whether to continue, and answering no checks the second radio button,
 * which makes onCheckedChanged load the list.
 */
package jhss.lorrodor.finance.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.MyOpinionAdapter;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.MyOpinionBean;
import jhss.lorrodor.finance.pojo.OpinionBean;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;
import jhss.lorrodor.finance.util.XmlBase64;

/**
 * 用户反馈，意见和我的意见界面
 */
public class FeedbackAndOptionActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = FeedbackAndOptionActivity.class
			.getSimpleName();
	TitleView titleView;
	/**
	 * Obtained in onCreate before initView. onCheckedChanged dereferences it, so it must be set
	 * before the radio group can fire.
	 */
	InputMethodManager imm;

	private EditText opinion_View1, contact_View1;
	private Button commit_View1;
	private RadioGroup feedback_RadioGroup;
	private RadioButton feedback_radio, opinion_radio;
	private RelativeLayout contact_feedback, loadView;
	/**
	 * Both child views are inflated once in initView and reused; only one is attached to loadView
	 * at a time.
	 */
	private View MyFeedback, MyOpinion;
	private ListView mList;
	MyOpinionAdapter MyAdapter;
	private TextView noText, contentTxtNum, PhoneNum;

	/**
	 * 反馈意见 操作
	 */
	private void IwantFeedbackOpeartor() {
		// Connectivity is checked first, so when offline no request is built and only a toast is
		// shown.
		if (!BaseApplication.isNetworkConnected(this)) {
			ToastUtil.showNetworkError(getApplicationContext());
		} else {
			// Declared final so the async callback can reuse it to show the success dialog.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// 意见内容
			String opinion = opinion_View1.getText().toString().trim();
			// 联系方式
			String contact = contact_View1.getText().toString().trim();
			// 返回网络类型
			String am = PhoneUtils.getNetType(this);
			// 手机信息
			String ua = PhoneUtils.getPhoneUA();
			// 返回用户名
			String username = UserInfoUtil.getInstanse(this).getUsername();

			// Only the opinion is required; an empty contact is still sent, encoded as an empty
			// value.
			if (StringUtil.isEmpty(opinion)) {
                ToastUtil.show(getApplicationContext(),
						R.string.fackback_input_info);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				// The URL parameter map carries feedtype 0 and a fixed feedtext; the actual
				// opinion is sent only as the encoded POST value below.
				params.put("feedtype", "0");
				params.put("feedtext", "***");
				GalHttpRequest request = GalHttpRequest.requestWithURL(this,
						UrlStatic.dofeedback, params);
				try {
					request.putPostValue("feedtext", XmlBase64
							.encode(opinion.getBytes("UTF-8")));
					request.putPostValue("contact", XmlBase64
							.encode(contact.getBytes("UTF-8")));
					request.putPostValue("am", XmlBase64
							.encode(am.getBytes("UTF-8")));
					request.putPostValue("ua", XmlBase64
							.encode(ua.getBytes("UTF-8")));
					request.putPostValue("username", XmlBase64
							.encode(username.getBytes("UTF-8")));

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				request.startAsynRequestObject(OpinionBean.class,
						new GalHttpRequest.GalHttpLoadObjectCallBack() {
							@Override
							public void objectLoaded(Object data) {
								OpinionBean bean = (OpinionBean) data;
								if (bean == null) {
									ToastUtil
											.showNetworkError(getApplicationContext());
								} else {
									// Status "0000" is success. A non-null bean with any other
									// status shows the commit-failure toast, while a null bean is
									// reported as a network error above.
									if (bean.getStatus().equals("0000")) {
										builder
												.setMessage(
														"提交成功，非常感谢您的宝贵意见。是否继续反馈？")
												.setPositiveButton(
														"是",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// "Yes" clears only the opinion and keeps the
																// contact for the next submission.
																opinion_View1
																		.setText("");
															}
														})
												.setNegativeButton(
														"否",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// "No" switches tabs by checking the second button;
																// the resulting onCheckedChanged swaps in the list
																// view and fetches the opinions.
																opinion_radio
																		.setChecked(true);
															}
														}).create().show();
									} else {
										ToastUtil
												.show(
														getApplicationContext(),
														R.string.fackback_commit_fail_info);
									}
								}
							}
						});
			}
		}
	}

	/**
	 * 我的意见 操作
	 */
	private void MyOpinionOpeartor() {
		if (!BaseApplication.isNetworkConnected(this)) {
			ToastUtil.showNetworkError(getApplicationContext());
		} else {
			// The callback dismisses this dialog as its first step, before it checks the result.
			showProgressDialog("", this.getString(R.string.readData));
			GalHttpRequest request = GalHttpRequest.requestWithURL(this,
					UrlStatic.dofeedbacklist, null);
			request.startAsynRequestList(MyOpinionBean.class,
					new GalHttpRequest.GalHttpLoadListCallBack<MyOpinionBean>() {
						@Override
						public void listLoaded(List<MyOpinionBean> cl) {
							dismissProgressDialog();
							// A null or empty result leaves the adapter and noText unchanged, so a
							// previously loaded list or the empty-state text stays on screen.
							if (cl != null && cl.size() != 0) {
								noText.setVisibility(View.GONE);
								MyAdapter.setList(cl);
								MyAdapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

	private void initListener() {
		opinion_View1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 剩余可输入字数
				if (contentTxtNum != null) {
					// Remaining count for a 140-character limit, floored at 0. For example, 150
					// typed characters shows 0, not -10. The EditText itself is not limited here.
					int num = 140 - s.length();
					if (num < 0) {
						num = 0;
					}
					contentTxtNum.setText(String.valueOf(num));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void initView() {
		titleView = new TitleView(this, getString(R.string.feedback));

		LayoutInflater mInflater = LayoutInflater.from(this);
		loadView = (RelativeLayout) findViewById(R.id.loadView_feedback);
		contact_feedback = (RelativeLayout) findViewById(R.id.contact_feedback);
		MyFeedback = mInflater.inflate(R.layout.feedback_childview1, null);
		MyOpinion = mInflater.inflate(R.layout.feedback_childview2, null);
		// The form is attached by default, matching the first radio button.
		loadView.addView(MyFeedback);

		feedback_RadioGroup = (RadioGroup) findViewById(R.id.radioGroup_feedback);
		feedback_radio = (RadioButton) findViewById(R.id.woyaofankui);
		opinion_radio = (RadioButton) findViewById(R.id.wodeyijian);
		PhoneNum = (TextView) MyFeedback.findViewById(R.id.feelbook_phone);
		PhoneNum.setOnClickListener(this);
		opinion_View1 = (EditText) MyFeedback
				.findViewById(R.id.feedback_childview1_opinion);
		contact_View1 = (EditText) MyFeedback
				.findViewById(R.id.feedback_childview1_contact);
		commit_View1 = (Button) MyFeedback.findViewById(R.id.feedback_view1_commit);
		contentTxtNum = (TextView) MyFeedback.findViewById(R.id.feedback_text_num);
		MyAdapter = new MyOpinionAdapter(FeedbackAndOptionActivity.this,
				new ArrayList<MyOpinionBean>());
		mList = (ListView) MyOpinion.findViewById(R.id.feedback_childview1_list);
		mList.setAdapter(MyAdapter);

		feedback_RadioGroup.setOnCheckedChangeListener(this);
		commit_View1.setOnClickListener(this);

		// The initial styling follows whichever button the layout checks: feedback shows loadView
		// and hides contact_feedback, and opinion does the reverse.
		if (feedback_radio.isChecked()) {
			feedback_radio.setTextColor(Color.parseColor("#ffffff"));
			contact_feedback.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
		}
		if (opinion_radio.isChecked()) {
			feedback_radio.setTextColor(Color.parseColor("#878787"));
			contact_feedback.setVisibility(View.VISIBLE);
			loadView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.woyaofankui:
			// toggleSoftInput flips the keyboard's current state rather than forcing it shown or
			// hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 键盘
			// Clearing before adding keeps exactly one child in loadView. Adding a view that
			// already has a parent would throw, since a view can have only one parent.
			loadView.removeAllViews();
			loadView.addView(MyFeedback);
			feedback_radio.setTextColor(Color.parseColor("#ffffff"));
			opinion_radio.setTextColor(Color.parseColor("#878787"));
			break;
		case R.id.wodeyijian:
			if (feedback_radio != null) {
				imm.hideSoftInputFromWindow(feedback_radio.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				feedback_radio.setTextColor(Color.parseColor("#878787"));
			}

			opinion_radio.setTextColor(Color.parseColor("#ffffff"));
			loadView.removeAllViews();
			loadView.addView(MyOpinion);

			// Looked up on the activity only after MyOpinion is attached, so the empty-state text
			// inside the list layout can be found. It must be assigned before the
			// MyOpinionOpeartor callback hides it.
			noText = (TextView) findViewById(R.id.feedback_childview1_text);
			// Each switch to this tab fetches the list again.
			MyOpinionOpeartor();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 意见反馈
		case R.id.feedback_view1_commit:
			IwantFeedbackOpeartor();
			break;
		case R.id.feelbook_phone:
			Intent intent = new Intent();
			intent.setData(Uri.parse("tel:010-00000000"));
			intent.setAction(Intent.ACTION_DIAL);
			startActivity(intent);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Pan mode shifts the window up, instead of resizing it, when the keyboard opens over the
		// form.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.feedback_update_version);
		// Must come before initView, which registers the radio group listener that uses imm.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume so the title bar follows the current day/night setting.
		titleView.refreshDayNightMode();
	}

}
