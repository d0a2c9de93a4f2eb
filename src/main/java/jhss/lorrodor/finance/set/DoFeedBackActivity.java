/*
 * Collects a feedback text of up to 140 characters and an optional contact (e-mail, mobile number
 * or QQ), then posts them to the feedback endpoint. The title bar's submit button disables itself
 * and validates the input; after that, each text field is turned into UTF-8 bytes and encoded with
 * XmlBase64. A successful response sets hasCommitted and opens a dialog that either clears the
 * text for another entry or leaves with RESULT_OK. The back button, and the dialog's leave choice,
 * return hasCommitted to the caller in the "hasCommit" extra. A touch-down anywhere may hide the
 * keyboard through KeyboardUtil.
 */
package jhss.lorrodor.finance.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import jhss.lorrodor.finance.util.XmlBase64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.OpinionBean;
import jhss.lorrodor.finance.util.KeyboardUtil;

public class DoFeedBackActivity extends ModeChangeActivity {

	private TitleBar dialog;
    
    private View rootView;

    private EditText opinionView;
    private EditText contactView;
	private TextView countView;
    
    private ImageView lineView;

    /**
     * Becomes true after the first successful submission and is never reset; it is returned to the
     * caller as "hasCommit".
     */
    private boolean hasCommitted = false;
    
	private void initViews() {
		dialog = new TitleBar(this, "我要反馈", "提交", 4);
		rootView = findViewById(R.id.rootView);		
        opinionView = (EditText)findViewById(R.id.feedback_childview1_opinion);
        contactView = (EditText)findViewById(R.id.feedback_childview1_contact);
		countView = (TextView)findViewById(R.id.text_num);
        opinionView.requestFocus();
		
        lineView = (ImageView)findViewById(R.id.line_feedback);
        
        dialog.setTitleBarListener(new TitleBar.TitleBarListener(){

			@Override
			public void onClick(View v) {
				// Disabling the button blocks repeat taps while a request is pending. Each
				// validation failure, and checkActive in the callback, turns it back on.
				if(v.getId()==R.id.rightBtn){
                    dialog.submitButton.setEnabled(false);
					submitFeedback();
				}
				else if(v.getId() == R.id.btn_back_layout){
					hideKeyboard();
					// Without a successful submission, this branch only hides the keyboard and
					// does not finish the activity itself.
					if (hasCommitted) {
						finishWithResult();
					}
				}		
			}
        	
        });

		opinionView.addTextChangedListener(new TextWatcher() {			
			private CharSequence previousText;
			private int selectionStart;
			private int selectionEnd;
	          
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            previousText = s;
	        }

	        @Override
	        public void afterTextChanged(Editable editable) {
	        	// Counter shows characters remaining out of 140. Input beyond 140 characters is
	        	// trimmed.
	        	int currentCount = 140;
	        	// The counter shows remaining characters and can briefly go negative, e.g. 150
	        	// typed shows "-10字" until the trim below.
	        	int count = editable.length();
	        	countView.setText((currentCount-count)+"字");
	        	
	        	selectionStart = opinionView.getSelectionStart();
	        	selectionEnd = opinionView.getSelectionEnd();

	            if (count > 140) {
	                // Removes the overflow just before the caret, i.e. the end of what was just
	                // typed or pasted. For example, if pasting 12 chars at offset 50 gives 145
	                // chars with the caret at 62, chars 57–62 are cut and the caret lands at 57.
	                editable.delete(selectionEnd - (count - 140), selectionEnd);
	                int tempSelection = selectionEnd - (count - 140);
	                // setText fires this watcher again; on that pass the length is 140, so nothing
	                // is cut and the counter reads "0字".
	                opinionView.setText(editable);
	                opinionView.setSelection(tempSelection);                            
	            }
	        }
	    });
	}
	
	private void submitFeedback() {	
		// Trimmed before the emptiness check, so whitespace-only input counts as empty.
		String feedtext = opinionView.getText().toString().trim(); //反馈内容
		String contact = contactView.getText().toString().trim();  //用户邮箱或手机,或QQ
		String am = PhoneUtils.getNetType();
		String ua = PhoneUtils.getPhoneUA();
		
		String userName = UserDataManager.getInstance().getUsername(); 
		if (StringUtil.isEmpty(feedtext)) {
			//反馈内容不能为空
			ToastUtil.show("请输入建议内容");
            dialog.submitButton.setEnabled(true);
			return;
		}		
		// 联系方式可为空，填写时须为邮箱、手机号或QQ
		boolean isValidContact = StringUtil.isEmpty(contact) || StringUtil.isValidMailAddress(contact) || StringUtil.isMobileNO(contact) || StringUtil.isValidQQ(contact);
		
		if (! isValidContact) {
			ToastUtil.show("联系方式输入有误");
            dialog.submitButton.setEnabled(true);
			return;
		}      		 
		HashMap<String, String> params =new HashMap<String, String>();
		params.put("feedtype","0");
		// feedtext first gets the literal "***"; putParam below sets the encoded text under the
		// same key.
		params.put("feedtext","***");
        HttpRequest request = HttpRequest.create(ApiUrls.FEEDBACK, params);
        try {
	        // Java always supports UTF-8, so the UnsupportedEncodingException handler is not
	        // reached for these calls.
	        request.putParam("feedtext", XmlBase64.encode(feedtext.getBytes("UTF-8")));
	        request.putParam("contact", XmlBase64.encode(contact.getBytes("UTF-8")));
	        request.putParam("am", XmlBase64.encode(am.getBytes("UTF-8")));
	        request.putParam("ua", XmlBase64.encode(ua.getBytes("UTF-8")));
	        request.putParam("username", XmlBase64.encode(userName.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		request.execute(OpinionBean.class, new ResponseCallback<OpinionBean>() {
			
			@Override
			public boolean checkActive() {
				if (DoFeedBackActivity.this.isFinishing()) {
					return false;
				} else {
	                dialog.submitButton.setEnabled(true);
					return true;
				}
			}
			
			@Override
			public void onSuccess(OpinionBean t) {
				if (checkActive() && !DoFeedBackActivity.this.isFinishing()) {
					
					DoFeedBackActivity.this.hasCommitted = true;
					
					try {
						AlertDialog.Builder dialog = new AlertDialog.Builder(DoFeedBackActivity.this);
						// Not cancelable, so the user must choose one of the two buttons.
						dialog.setCancelable(false);
						dialog.setMessage("提交成功，非常感谢您的宝贵意见.是否继续反馈?");
						dialog.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {					
										// Clearing the text fires the watcher, which resets the
										// counter to "140字"; the contact field is kept.
										opinionView.setText("");
										opinionView.requestFocus();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//返回到上一界面
										hideKeyboard();
										finishWithResult();
										
									}
								});
				        
				        AlertDialog mDialog = dialog.create();
				        mDialog.setCanceledOnTouchOutside(false);
				        dialog.show();
						
					} catch(Exception e) {
						// Errors while building or showing the dialog are only logged;
						// hasCommitted is already true by this point.
						Log.e("AlertDialog", "", e);
					}	
				}
			}

			@Override
			public void onFailed() {
				if (checkActive()) {
					ToastUtil.show("提交失败,请重试...");
				}
			}		
		});
	}

	private void hideKeyboard() {
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	// Hides the keyboard for both fields' windows, whichever one has focus.
    	imm.hideSoftInputFromWindow(opinionView.getWindowToken(), 0);
    	imm.hideSoftInputFromWindow(contactView.getWindowToken(), 0);
    }

	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("hasCommit", hasCommitted);
		// Always RESULT_OK; the extra tells the caller whether anything was actually submitted.
		setResult(Activity.RESULT_OK, data);
		
		finish();
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void applyNightModeTheme() {
		// Only the title bar is restyled here; the superclass method is not called.
		dialog.applyNightMode();
	}
 
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down events may hide the keyboard, and every event still goes on to normal
        // dispatch.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            KeyboardUtil.hideKeyboardOnTouch(this, this.getCurrentFocus(), ev);
        }
        return super.dispatchTouchEvent(ev);
	
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.iwantfeedbak_layout);
        initViews();
		sideSlide = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		
	}
	  
	
}
