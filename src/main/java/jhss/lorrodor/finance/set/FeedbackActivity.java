/*
 * Collects free-text feedback and a contact entry, then posts them asynchronously to the feedback
 * endpoint. onCreate wires the submit button to onClick. onClick shows a warning dialog when
 * either field is blank after trimming, and otherwise calls feedbackRequest. That method sends the
 * fields in the URL parameter map, and again as Base64-encoded POST values together with the
 * stored key, session id and user id. The callback reports the outcome in a toast.
 */
package jhss.lorrodor.finance.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.FeedbackBean;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.XmlBase64;

/**
 * 用户反馈，意见界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText feedbackContent, contactEdit;
	private Button commitBtn;
	TitleView titleView;

	public void feedbackRequest() {
		// Both fields are read and trimmed again here, so leading and trailing whitespace never
		// reaches the server.
		String feedContent = feedbackContent.getText().toString().trim();
		String contact = contactEdit.getText().toString().trim();
		// These plain-text values go to requestWithURL; the same keys are added again below as
		// encoded POST values.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("feedtype", "3");
		params.put("feedtext", feedContent);
		params.put("contact", contact);
		GalHttpRequest request = GalHttpRequest.requestWithURL(this,
				UrlStatic.feedback, params);
		try {
			// Each POST value is built from UTF-8 bytes passed through XmlBase64.encode. If the
			// encoding throws, values after the failing one are not added, but the request is
			// still sent.
			request.putPostValue("ak", XmlBase64.encode(
					UserInfoUtil.getAK(this).getBytes("UTF-8")));
			request.putPostValue("sessionid", XmlBase64.encode(
					UserInfoUtil.getInstanse(this).getSessionId().getBytes(
							"UTF-8")));
			request.putPostValue("userid", XmlBase64.encode(
					UserInfoUtil.getInstanse(this).getUserId().getBytes(
							"UTF-8")));

			request.putPostValue("feedtype", XmlBase64.encode("3".getBytes(

			"UTF-8")));
			request.putPostValue("feedtext", XmlBase64.encode(feedContent
					.getBytes("UTF-8")));
			request.putPostValue("contact", XmlBase64.encode(contact
					.getBytes("UTF-8")));

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The response is parsed into FeedbackBean; the callback treats a null result as a failed
		// submission.
		request.startAsynRequestObject(FeedbackBean.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {

					@Override
					public void objectLoaded(Object data) {

						FeedbackBean bean = (FeedbackBean) data;
						if (bean == null) {
							Toast
									.makeText(FeedbackActivity.this, "提交失败,请稍后再试!",
											Toast.LENGTH_LONG).show();

						} else {
							// Only status "0000" counts as success; any other status shows no
							// message.
							if (bean.getStatus().equals("0000")) {
								Toast.makeText(FeedbackActivity.this, "提交成功!",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn_feedback:
			String feedbackText = feedbackContent.getText().toString().trim();
			String contact = contactEdit.getText().toString().trim();

			// Both fields are required. If either is empty after trimming, the request is skipped
			// and the dialog is shown instead.
			if (feedbackText.length() == 0 || contact.length() == 0)

			{
				showDialog();
			} else {
				feedbackRequest();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// Makes the feedback_old_group section visible explicitly, so this screen shows it
		// whatever its default visibility in the layout.
		findViewById(R.id.feedback_old_group).setVisibility(View.VISIBLE);

		titleView = new TitleView(this, getString(R.string.feedback));

		feedbackContent = (EditText) findViewById(R.id.content_feedback);
		contactEdit = (EditText) findViewById(R.id.liangxifangshi_feedback);

		commitBtn = (Button) this.findViewById(R.id.commit_btn_feedback);
		commitBtn.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume so the title bar follows the current day/night setting.
		titleView.refreshDayNightMode();
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
		builder.setTitle("提示").setMessage("提交内容或联系方式不能为空").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					// The handler is empty: the positive button only dismisses the dialog and
					// leaves the entered text as it is.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();

	}

}
