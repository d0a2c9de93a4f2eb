/*
 * Lets the user set a new six-character trade password by entering it twice. The phone number and
 * verification code come from the launching Intent, so this screen runs after an earlier step that
 * put them there. The Enter click checks the network, hides the keyboard, validates both fields,
 * then posts the password with the user id. On a successful response the fields are cleared, the
 * password is stored through UserDataManager, and every activity registered with ActivityHelper is
 * finished.
 */
package jhss.lorrodor.finance.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 更改交易密码
 */
public class NewTransactionPwd extends ModeChangeActivity {

	/** 交易密码输入框 **/
	@AndroidView(R.id.edit_tradepwd)
	private EditText tradePwdEdit;
	
	/** 确认密码输入框 **/
	@AndroidView(R.id.edit_confirmpwd)
	private EditText confirmPwdEdit;
	
	/** 确定按钮 **/
	@AndroidView(R.id.button_enter)
	private Button enterButton;
	
	/** 交易密码删除标识按钮 **/
	@AndroidView(R.id.image_del_tradepwd)
	private ImageView delTradePwdView;

	/** 确认密码删除标识按钮 **/
	@AndroidView(R.id.image_del_confirmpwd)
	private ImageView delConfirmPwdView;

	private TitleBar dialog;
	

	
	/**
	 * One listener serves the Enter button and both clear icons, dispatching on the view id.
	 */
	OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {

		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.image_del_tradepwd:
				tradePwdEdit.setText("");
				break;
			case R.id.image_del_confirmpwd:
				confirmPwdEdit.setText("");
				break;
			case R.id.button_enter:
				// The network is checked before reading the fields, so with no connection only the
				// no-network toast appears and nothing is validated.
				if(PhoneUtils.isNetAvailable()){
				String tradePwd = tradePwdEdit.getText().toString().trim();
				String confirmPwd = confirmPwdEdit.getText().toString().trim();
				
				// The keyboard is hidden before validation, so any validation toast is not covered
				// by it.
				PhoneUtils.showKeyBoard(false, tradePwdEdit, NewTransactionPwd.this);
				if (validateInput(tradePwd, confirmPwd)){
					submitPwd(tradePwd,confirmPwd);
				}
				
				}else {
					ToastUtil.showNoNetwork();
				}
				break;
			}
		}
		
	};
	/**
	 * 初始化UI
	 */
	private void initViews(){
		// Shows the title bar with the text "找回交易密码" and hides its right-hand view, so this screen
		// has no title-bar action.
		dialog = new TitleBar(this, "找回交易密码", "确定", 3);
		dialog.hideRightView(); 
		enterButton.setOnClickListener(clickListener);
		delTradePwdView.setOnClickListener(clickListener);
		delConfirmPwdView.setOnClickListener(clickListener);
		PhoneUtils.showDellButton(tradePwdEdit, delTradePwdView, true);
		PhoneUtils.showDellButton(confirmPwdEdit, delConfirmPwdView, true);
		PhoneUtils.TextChangedListener(tradePwdEdit, 6 ,"您的密码长度不能超过6位");
	}
	
	/**
	 * 为FocusChange事件进行监听
	 */
	private void bindFocusListener(){
		// Only the trade field has a focus listener. Gaining focus shows its clear icon if it has
		// text and hides the confirm icon. Losing focus treats the confirm field as the focused
		// one and does the reverse.
		tradePwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(tradePwdEdit.getText().toString()
							.trim())) {
						delTradePwdView.setVisibility(View.VISIBLE);
					}
					delConfirmPwdView.setVisibility(View.GONE);
				} else {
					if (!TextUtils.isEmpty(confirmPwdEdit.getText().toString()
							.trim())) {
						delConfirmPwdView.setVisibility(View.VISIBLE);
					}
					delTradePwdView.setVisibility(View.GONE);
				}
			}

		});

	}
	
	/**
	 * 提交请求
	 * 
	 * @param pwd
	 *            交易密码
	 * @param confirmPwd
	 *            确认密码
	 */
	public void submitPwd(final String pwd, String confirmPwd) {

		// Repeats the network check so that a direct call to this public method also stops early
		// when there is no connection.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			return;
		}
		
		showDialog("正在处理...");
		// These extras are null when the launching Intent did not supply them, and are then put
		// into the request map as nulls.
		String phoneNum = getIntent().getStringExtra("phone");
		String verifycode = getIntent().getStringExtra("verifycode");
		HashMap<String, String> map = new HashMap<String, String>();
		String userId  = UserDataManager.getInstance().getUserId();
		map.put("userid", userId);
		// Only pwd is sent to the server; confirmPwd has already been compared in validateInput.
		map.put("pwd", pwd);
		map.put("phone", phoneNum);
		map.put("vertifyCode", verifycode);

		HttpRequest manager = HttpRequest.create(ApiUrls.RESET_TRADE_PWD);
		manager.getRequest().setPostData(map);
		Log.e("修改信息：", "  userid:"+ userId +",phone:"+ phoneNum);
		// The pwd parameter is final because onSuccess uses it to save the password locally.
		manager.startRequest(RootPojo.class,
				new ResponseCallback<RootPojo>() {

					@Override
					public void onSuccess(RootPojo response) {
						// All three callbacks dismiss the progress dialog first, so the dialog
						// shown by showDialog closes on success, error and failure alike.
						dismissProgressDialog();

						if (response.isSucceed()) {
							tradePwdEdit.setText("");
							confirmPwdEdit.setText("");
							// 存本地数据库
							UserDataManager.getInstance().saveTradePassword(pwd);

							ToastUtil.show("交易密码修改成功");
							// Closes all activities pushed onto ActivityHelper, including this
							// one, which registered itself in onCreate.
							ActivityHelper.finishAll();
						} else {
							ToastUtil.showRequestFailed();

						}
					}

					@Override
					public void onError(RootPojo response,
							Throwable tr) {
						dismissProgressDialog();
						super.onError(response, tr);
					}

					@Override
					public void onFailed() {
						dismissProgressDialog();
						super.onFailed();
					}

				});

		
	}
	
	/**
	 * 切换为夜间模式时的背景颜色
	 */
	@Override
	protected void applyNightModeTheme() {
		super.applyNightModeTheme();
		dialog.applyNightMode();
	}

	/**
	 * 校验数据
	 * 
	 * @param pwd
	 *            交易密码
	 * @param confirmPwd
	 *            确认密码
	 */
	protected boolean validateInput(String pwd, String confirmPwd) {
		// The checks run in order and only the first failure shows a toast. For example, pwd
		// "12345" fails the exact-six alphanumeric pattern. Pwd "abc123" with confirm "abc124"
		// passes the pattern but fails the equality check.
		boolean flag = false;
		if (StringUtil.isEmpty(pwd)) {
			ToastUtil.show("请输入交易密码");
		} else if (StringUtil.isEmpty(confirmPwd)) {
			ToastUtil.show("请输入确认密码");
		}else if(!Pattern.compile("[a-zA-Z0-9]{6}").matcher(pwd).matches()){
            ToastUtil.show("密码由6数字组成，请重新输入");
        } else if (!confirmPwd.equals(pwd)) {
			ToastUtil.show("两次输入的密码不一样,请重新输入");
		}else{
			flag = true;
		}
		return flag;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_transcation_pwd);
		Slog.pv("找回交易密码/核对身份信息");
		// Registers this screen so that ActivityHelper.finishAll can close it after a successful
		// reset.
		ActivityHelper.push(this);
		// initViews runs after setContentView because it attaches listeners to the layout's views.
		initViews();
		bindFocusListener();

	}
	
	/**
	 * 停止时隐藏软键盘
	 */
	@Override
	protected void onStop() {
		super.onStop();
		PhoneUtils.showKeyBoard(false, tradePwdEdit, this);
	}
}
