/*
 * Form for binding a new bank card. The user picks a bank from a list loaded from the server,
 * types a card number that is grouped into blocks of four, enters a phone number, then taps the
 * title bar's right button. validateInput checks the fields and fills cardNo (spaces removed) and
 * phone. openBankAccount sends these with the selected bank's number. On success, the returned
 * bank id and serial number move the flow to FundPhoneVerifyActivity. The picker dialog is created
 * on first tap and shares bankList, which the loader updates if the list arrives later.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.DialogUtil;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.fund.pojo.FundBankBean;
import jhss.lorrodor.finance.fund.pojo.FundBankBean.FundBank;
import jhss.lorrodor.finance.fund.pojo.FundOpenAccount;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * Description: 添加银行卡
 * 
 */
public class FundAddBankActivity extends	ModeChangeActivity implements View.OnClickListener {

	/**
	 * 标题
	 */
	private TitleBar titleBar;
	@AndroidView(R.id.tv_bank) TextView bankNameText;//银行名称
	@AndroidView(R.id.et_code) EditText cardNoInput;//银行卡号
	@AndroidView(R.id.et_phone) EditText phoneInput;//手机号
	 /**
	  * Created on the first tap of the bank row and reused afterwards; loadBankList pushes new
	  * data into its adapter when it exists.
	  */
	 public BankPickerDialog bankDialog;
	// 选中银行卡
	private FundBank selectedBank;
	
	// 选中银行卡列表
	public List<FundBank> bankList = new ArrayList<FundBank>();
	
	// 填写手机号
	String phone;
	
	// 银行卡号
	String cardNo;
	
	/**
	 * The bank name row and the title bar's right button both route to onClick in this class.
	 */
	private void initViews() {
		titleBar = new TitleBar(this, "添加银行卡" ,"下一步", 3);

		bankNameText.setOnClickListener(this);
		titleBar.rightButton.setOnClickListener(this);
		
		BankCardTextWatcher btw = new BankCardTextWatcher();
		cardNoInput.addTextChangedListener(btw);
	}

	/**
	 * Reformats the card number as digit groups separated by spaces. beforeTextChanged records the
	 * old length and space count. onTextChanged collects the new text and decides whether to
	 * reformat. afterTextChanged rebuilds the string and places the cursor.
	 */
	public  class BankCardTextWatcher implements TextWatcher { 
		  int lengthBefore = 0; 
		  int lengthAfter = 0; 
		
		  boolean formatting = false; 
		  
		  int cursorPosition = 0; 

		  private char[] digitChars;
		  private StringBuffer digitBuffer = new StringBuffer();

		  int spaceCount = 0;

		  @Override
		  public void beforeTextChanged(CharSequence text, int start, int count, int after) { 
			  // 用于在输入时更新原来长度
			  lengthBefore = text.length();
			  // 清空原来的内容

			  if (digitBuffer.length() > 0) {
				  // Cleared so that onTextChanged appends only the new text.
				  digitBuffer.delete(0, digitBuffer.length());
			  }

			  // The number of spaces in the old text, compared later with the spaces inserted now
			  // to detect a newly crossed group boundary.
			  spaceCount = 0;
			  for (int i = 0; i < text.length(); i++) {
				  char str = text.charAt(i);
				  if (str == ' ') {
					  spaceCount++;
				  }
			  }
		  } 

		  @Override 
		  public void onTextChanged(CharSequence sequence, int start, int before, int count) { 
			  lengthAfter = sequence.length();
			  digitBuffer.append(sequence.toString());

			  // Reformatting runs only when the length changed and exceeds 3, e.g. typing a fifth
			  // digit (4→5 characters). The !formatting test makes the re-entry triggered by
			  // setText clear the flag instead of reformatting again.
			  if (lengthAfter != lengthBefore && lengthAfter > 3 && !formatting) {
				  formatting = true; // set the flag
			  } else {
				  formatting = false;
			  } 
		  } 

		  @Override 
		  public void afterTextChanged(Editable sequence) { 
			  if (formatting) { 
				  int selectionEnd = cardNoInput.getSelectionEnd();
				  cursorPosition = selectionEnd;
				  int index = 0;
				  // Removes every space, leaving only the raw characters to regroup.
				  while (index < digitBuffer.length()) { 
					  if (digitBuffer.charAt(index) == ' ') { 
						  digitBuffer.deleteCharAt(index); 
						  continue;
					  } 
					  index++;
				  }

				  int count = 0;
				  for (int i = 0; i < digitBuffer.length(); i++) { 
					  // Spaces land at 4, 9, 14 and 19 as the buffer grows, e.g. "1234567890"
					  // becomes "1234 5678 90". Only the first twenty digits form groups of four;
					  // any further digits join the last group.
					  if (i == 4 || i == 9 || i == 14 || i == 19) { 
						  digitBuffer.insert(i, ' '); 
						  count++;
					  } 
				  } 

				  // When a new space was added, the cursor is moved past it. Example: "1234" plus
				  // a typed "5" has cursor 5 and five digits before it. The walk over "1234 5"
				  // ends at 6, so the cursor moves behind the "5". The cursor only moves forward.
				  if (count > this.spaceCount) {
					  int digitsBefore = 0;
					  for (int i = 0; i < selectionEnd && i < sequence.length(); i++) {
						  if (sequence.charAt(i) != ' ') {
							  digitsBefore++;
						  }
					  }
					  int newPosition = 0;
					  int seen = 0;
					  while (seen < digitsBefore && newPosition < digitBuffer.length()) {
						  if (digitBuffer.charAt(newPosition) != ' ') {
							  seen++;
						  }
						  newPosition++;
					  }
					  if (newPosition > cursorPosition) {
						  cursorPosition = newPosition;
					  }
				  }

				  digitChars = new char[digitBuffer.length()];
				  digitBuffer.getChars(0, digitBuffer.length(), digitChars, 0);

				  String str = digitBuffer.toString();

				  // Clamps the cursor into the new text so setSelection never gets an out-of-range
				  // index.
				  if (cursorPosition > str.length()) {
					  cursorPosition = str.length(); 
				  } else {
					  if (cursorPosition < 0) {
						  cursorPosition = 0;
					  }
				  }

				  // setText re-enters this watcher. Because formatting is still true,
				  // onTextChanged takes its else branch and clears it, so the nested
				  // afterTextChanged does nothing.
				  cardNoInput.setText(str);

				  Editable editable = cardNoInput.getText();
				  Selection.setSelection(editable, cursorPosition);

				  formatting = false; 
			  } 
		  } 
	  }

	
	/**
	 * Starts this screen with a plain intent and no flags.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FundAddBankActivity.class);
		context.startActivity(intent);
	}
	// 初始化银行卡列表
		private void loadBankList(String partnerId) {
			// Offline, a toast is shown and no request is sent. Only a successful, non-empty
			// response replaces bankList, so any earlier list is kept otherwise.
			if (!PhoneUtils.isNetAvailable()) {
				ToastUtil.showNoNetwork();
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			 params.put("partnerid", partnerId);
			HttpRequest.create(ApiUrls.FUND_BANK_LIST, params).execute(FundBankBean.class, new ResponseCallback<FundBankBean>() {
		            
		            @Override
		            public void onSuccess(FundBankBean bankBean) {
		                	dismissProgressDialog();
		                	if(bankBean.isSucceed() && bankBean.result != null && !bankBean.result.isEmpty()){
		                		bankList = bankBean.result;
		                		//刷新dialog显示
		                		if(bankDialog != null && bankDialog.adapter != null){
		                			bankDialog.adapter.setData(bankList);
		                		}
		                		
		                	}
		            }
		            
		            @Override
		            public void onError(RootPojo pojoBean, Throwable cause) {
		            	dismissProgressDialog();
		            	super.onError(pojoBean, cause);
		            }
		            
		            @Override
		            public void onFailed() {
		                	dismissProgressDialog();
		                    ToastUtil.showRequestFailed();
		            }
		        });
		}

	
	//点击确认提交资料
	private void openBankAccount(String mobile, String bankno, String bankacco) {
		if (PhoneUtils.isNetAvailable()) {
			showReadingDataProgressDialog();
		}else {
			ToastUtil.showNoNetwork();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The empty map is only the initial parameter set; the three fields are added through
		// addParam on the request.
		HttpRequest value = HttpRequest.create(ApiUrls.FUND_ADD_BANK, params);
		value.addParam("mobile", mobile);
		value.addParam("bankno", bankno);
		value.addParam("bankacco", bankacco);
		
		value.execute(FundOpenAccount.class, new ResponseCallback<FundOpenAccount>() {
		            
		            @Override
		            public void onSuccess(FundOpenAccount openAccount) {
		                	dismissProgressDialog();
					if (openAccount.isSucceed()) {
						//获取服务器返回的标识id号去请求验证码
						String userCode = openAccount.result.userBankId;
						String serialCode = openAccount.result.serialNo;
						FundPhoneVerifyActivity.start(FundAddBankActivity.this, userCode,serialCode);
					} else {
						ToastUtil.show(openAccount.message);
					}
		            }
		            
		            @Override
		            public void onError(RootPojo pojoBean, Throwable cause) {
		            	dismissProgressDialog();
		            	super.onError(pojoBean, cause);
		            }
		            
		            @Override
		            public void onFailed() {
		                	dismissProgressDialog();
		                    ToastUtil.showRequestFailed();
		            }
		        });
	}
	
	 /**
     * 添加银行卡表单验证
     * @return true：只有表单验证通过，否则false
     */
    private boolean validateInput() {
    	// Checks stop at the first failure and show its toast, in this order: a bank is selected,
    	// the card number is not empty, the card number passes StringUtil.checkBankCard, the phone
    	// passes PhoneUtils.isMobileNO.
    	if (selectedBank == null) {
    		ToastUtil.show("请选择银行卡");
    		return false;
    	}
    	
    	cardNo = cardNoInput.getText().toString();
    	// Strips the spaces inserted by BankCardTextWatcher before the card number is checked or
    	// sent.
    	cardNo = cardNo.replaceAll(" ", "");
    	if (StringUtil.isEmpty(cardNo)) {
    		ToastUtil.show("请输入银行卡号");
    		return false;
    	}
    	if (!StringUtil.checkBankCard(cardNo)) {
    		ToastUtil.show("请输入正确银行卡号");
    		return false;
    		
    	}
    	phone = phoneInput.getText().toString();
    	if (!PhoneUtils.isMobileNO(phone)) {
    		ToastUtil.show("请输入手机号");
    		return false;
    	}
    	
        return true;
    }
    
    @Override
    public void applyNightModeTheme() {
    	titleBar.applyNightMode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bank:
            	// Offline, the picker is not opened, even if a bank list was loaded earlier.
            	if(!PhoneUtils.isNetAvailable()){
            		ToastUtil.showNoNetwork();
					return;
            	}
            	if (bankDialog == null) {
            		bankDialog = new BankPickerDialog(this, R.style.dialog, bankList);
            		bankDialog.setBankSelectListener(new BankPickerDialog.BankSelectListener() {
                        @Override
                        public void onBankSelected(FundBank bank) {
                        	// The chosen bank is stored for submission, and its name is shown in
                        	// the high-contrast text color.
                        	selectedBank = bank;
                        	if(selectedBank != null){
                        		bankNameText.setTextColor(getResources().getColor(R.color.color_high_black));                        		
                        		bankNameText.setText(selectedBank.name);
                        	}
                        }
                    });
				}
            	DialogUtil.show(this, bankDialog);
                break;
            case R.id.rightBtn:
            	if (validateInput()) {
					// validateInput has already ensured selectedBank is not null and has filled
					// phone and cardNo.
					openBankAccount(phone, selectedBank.no, cardNo);
				}
                break;
            
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_add_bank);
		//注入view
		ActivityHelper.injectViews(this);
		//创建标题栏
		initViews();
		//请求银行列表
		loadBankList("001");
	}

    /**
     * 监听登录状态
     * */
    @Override
    public void onEvent(BaseEvent msg) {
		super.onEvent(msg);
		// LoginEvent2 closes the screen.
		if (msg instanceof LoginEvent2) {
			finish();
		}
    }
}
