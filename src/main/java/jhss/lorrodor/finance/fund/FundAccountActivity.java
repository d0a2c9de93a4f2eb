/*
 * Fetches the user's fund account details and shows them partly masked: phone, name and ID number
 * with some characters hidden, plus the number of bound bank cards. onCreate builds the title bar,
 * wires the password and bank-card rows, then requests the data. A LoginEvent with loggedIn set
 * reloads the data, and LoginEvent2 closes the screen. The last successful response is kept in
 * accountCenter and passed to the bank manager screen, so the bank-card row does nothing until a
 * load has succeeded.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.HashMap;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.communicationcenter.PasswordManagerActivity;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.fund.security.FundSecurityHelper;
import jhss.lorrodor.finance.fund.pojo.FundAccountCenter;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 基金账号管理
 */
public class FundAccountActivity extends ModeChangeActivity{

	/** * 标题*/
	private TitleBar titleBar;
    @AndroidView(R.id.tv_phone) TextView phoneText;//手机号
    @AndroidView(R.id.tv_name) TextView nameText;
    @AndroidView(R.id.tv_cardid) TextView idCardText;//身份证
    @AndroidView(R.id.rlt_bank_manager) RelativeLayout bankManagerLayout;//银行卡
    @AndroidView(R.id.tv_bank) TextView bankText;//银行卡张数
    @AndroidView(R.id.rlt_change_password) RelativeLayout passwordLayout;
	/**
	 * Null until showAccountInfo runs with a successful response; the bank-card row checks it
	 * before opening the bank manager.
	 */
	public FundAccountCenter accountCenter;
	/**
	 * Builds the title bar with a back button.
	 */
	private void initDialog() {
		titleBar = new TitleBar(this,"账号管理" , 4);
		titleBar.showBackButton();
	}

    public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FundAccountActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}
    
    //显示个人账户信息
    private void showAccountInfo(FundAccountCenter accountCenter){
    	if(accountCenter!= null ){
    		this.accountCenter = accountCenter;
    		String phone = accountCenter.result.phone;
    		if(!StringUtil.isEmptyExtra(phone)){
    			// Keeps the first three characters and everything from index 7 on, e.g.
    			// "13812345678" becomes "138****5678". It assumes at least seven characters.
    			phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    			phoneText.setText(phone);
    		}else{
    			phoneText.setText("");
    		}
    		String name = accountCenter.result.name;
    		if(!StringUtil.isEmptyExtra(name)){
    			// Replaces only the first character, e.g. a two-character name "AB" becomes "*B".
    			name = "*" + name.substring(1, name.length());
    			nameText.setText(name);
    		}else{
    			nameText.setText("");
    		}
    		String idCard = accountCenter.result.idno;  
    		if(!StringUtil.isEmptyExtra(idCard)){
    			// Characters 9 through 13 (five of them) become four asterisks, e.g.
    			// "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFGHI****OPQR". It assumes at least fourteen
    			// characters.
    			idCard = idCard.substring(0, 9) + "****" + idCard.substring(14, idCard.length());
    			idCardText.setText(idCard);
    		}else{
    			idCardText.setText("");
    		}
    		// The card count comes from the size of banklist, shown as "N张".
    		int size = accountCenter.result.banklist.size();
    		bankText.setText(String.valueOf(size) + "张");
    	}
    } 
    
    private void bindClicks(){
    	passwordLayout.setOnClickListener(new OnOneOffClickListener(1000) {
			@Override
			public void onOneClick(View v) {
				//启动修改密码界面
				PasswordManagerActivity.start(FundAccountActivity.this);
			}
        });
    	
    	//调转到银行卡管理
    	bankManagerLayout.setOnClickListener(new OnOneOffClickListener(1000) {
			@Override
			public void onOneClick(View v) {
				// The bank manager opens only if checkAndRun runs this callback.
				FundSecurityHelper.checkAndRun(FundAccountActivity.this, new Runnable() {
					@Override
					public synchronized void run() {
						// Opens the bank manager only once account data has loaded, since that
						// screen is given accountCenter.
						if(accountCenter != null){
							FundBankManagerActivity.start(FundAccountActivity.this,accountCenter);
						}
					}
				});
			}
        });
    	
    }
    
  //加载账户信息
	private void loadAccountInfo() {
		// Offline, a toast is shown and no request is sent; the progress dialog appears only when
		// a request will actually go out.
		if (PhoneUtils.isNetAvailable()) {
			showReadingDataProgressDialog();
		}else {
			ToastUtil.showNoNetwork();
			dismissProgressDialog();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", UserDataManager.getInstance().getUserId());
		//请求账户信息接口
		HttpRequest.create(ApiUrls.FUND_ACCOUNT_CENTER, params).execute(FundAccountCenter.class, new ResponseCallback<FundAccountCenter>() {
	        	//请求成功后，显示从服务器请求下来的账户信息
	            @Override
	            public void onSuccess(FundAccountCenter accountCenter) {
					// A response that arrives but reports failure shows the server's message
					// instead of the data; the progress dialog is dismissed in both cases.
					if (accountCenter.isSucceed()) {
						showAccountInfo(accountCenter);
					} else {
						ToastUtil.show(accountCenter.message);
					}
					dismissProgressDialog();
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

	@Override
    public void applyNightModeTheme() {
    	titleBar.applyNightMode();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_account);
		initDialog();
		//注册按钮监听事件
		bindClicks();
		loadAccountInfo();
	}
	
    /**
     * 监听登录状态
     * */
    @Override
    public void onEvent(BaseEvent msg) {
		super.onEvent(msg);
		// The two event checks are independent: LoginEvent2 closes the screen, and a LoginEvent
		// with loggedIn set reloads the account data.
		if (msg instanceof LoginEvent2) {
			finish();
		}
		if (msg instanceof LoginEvent && ((LoginEvent) msg).loggedIn) {
			loadAccountInfo();
		}
    }
}
