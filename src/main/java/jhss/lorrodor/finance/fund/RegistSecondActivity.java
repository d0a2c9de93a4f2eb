/*
 * Runs the second step of fund account opening: it collects bank, card number, name, ID number and
 * phone, and opens the account on the server. On creation it loads the bank list for partner "001"
 * into the field that the bank picker dialog reads. A successful open-account call stores the
 * reply, swaps the form panel for a code panel and sets buttonFlag, so the right title button then
 * checks the bank code instead of resubmitting. A successful code check, or a PostUrlEvent
 * callback whose reply passes, starts RegistThreeActivity. The card field is regrouped into blocks
 * of four digits as the user types.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.DialogUtil;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.event.PostUrlEvent;
import jhss.lorrodor.finance.fund.pojo.FundBankBean;
import jhss.lorrodor.finance.fund.pojo.FundBankBean.FundBank;
import jhss.lorrodor.finance.fund.pojo.FundOpenAccount;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.view.WebViewUI;

/**
 * 基金一键开户第2步(填写开户信息)
 * 
 */
public class RegistSecondActivity extends BaseActivity implements
		View.OnClickListener {
	@AndroidView(R.id.rlt_first)
	RelativeLayout firstLayout;
	@AndroidView(R.id.sp_bank)
	TextView bankNameView;
	@AndroidView(R.id.et_bank_code)
	EditText bankCardEdit;
	@AndroidView(R.id.et_name)
	EditText userNameEdit;
	@AndroidView(R.id.et_card)
	EditText idCardEdit;
	@AndroidView(R.id.et_phone)
	EditText phoneEdit;
	@AndroidView(R.id.rlt_code)
	RelativeLayout codeLayout;
	@AndroidView(R.id.et_code)
	EditText codeEdit;
	@AndroidView(R.id.cb_protocol)
	CheckBox protocolCheck;
	@AndroidView(R.id.tv_protocol)
	TextView protocolView;
	@AndroidView(R.id.tv_tips_content)
	TextView tipsView;
	@AndroidView(R.id.rootView)
	View rootView;

	private TitleBar titleBar;
	private StepIndicator stepIndicator;

	/**
	 * Reply from a successful open-account call; verifyCode reads its userBankId and serialNo, and
	 * does nothing while it is null.
	 */
	private FundOpenAccount openAccount;

	/**
	 * Set only by the picker dialog; validateInput refuses to submit while it is null.
	 */
	private FundBank selectedBank;
	/**
	 * Comes first from the "phone" extra. Each submit then replaces it with the trimmed edit box
	 * text.
	 */
	private String phone;
	private String bankNo;
	private String bankCardNo;
	private String userName;
	private String idCardNo;

	/**
	 * Filled by loadBanks only when the server returns a non-empty list, so an empty or failed
	 * reply keeps the previous contents.
	 */
	public List<FundBank> banks = new ArrayList<FundBank>();

	public BankPickerDialog bankDialog;

	/** 是否获取验证码 */
	boolean buttonFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_regist_second);
		ActivityHelper.addActivity(this);
		phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			phoneEdit.setText(phone);
		}
		initViews();
		loadBanks("001");
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		titleBar = new TitleBar(this, "开户", "下一步", 3);
		stepIndicator = new StepIndicator(rootView, 2);
		titleBar.backButton.setBackgroundResource(R.drawable.set_return_btn);
		titleBar.backButton.setOnClickListener(this);
		titleBar.rightButton.setOnClickListener(this);
		bankNameView.setOnClickListener(this);
		protocolView.setOnClickListener(this);

		bankCardEdit.addTextChangedListener(new BankCardTextWatcher());
	}

	/**
	 * 启动基金一键开户第二步
	 * 
	 * @param context
	 * @param phone
	 */
	public static void start(Context context, String phone) {
		Intent intent = new Intent();
		intent.setClass(context, RegistSecondActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("phone", phone);
		context.startActivity(intent);
	}

	private void loadBanks(String partnerId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("partnerid", partnerId);
		HttpRequest.create(ApiUrls.FUND_BANK_LIST, map).execute(FundBankBean.class,
				new ResponseCallback<FundBankBean>() {

					@Override
					public void onSuccess(FundBankBean t) {
						if (t.isSucceed() && t.result != null
								&& !t.result.isEmpty()) {
							banks = t.result;
							// The dialog is built lazily with the list at that time, so a list
							// that arrives after the dialog exists reaches it through the adapter.
							if (bankDialog != null && bankDialog.bankAdapter != null) {
								bankDialog.bankAdapter.setBanks(banks);
							}
						}
					}

					@Override
					public void onError(RootPojo rootPojo, Throwable e) {
						super.onError(rootPojo, e);
					}

					@Override
					public void onFailed() {
						ToastUtil.showRequestFailed();
					}
				});
	}

	/**
	 * 验证银行卡验证码
	 * 
	 * @param bankUserId
	 * @param serialNo
	 * @param checkCode
	 */
	private void verifyBankCode(String bankUserId, String serialNo,
			String checkCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpRequest params = HttpRequest.create(ApiUrls.FUND_BANK_CHECK_CODE, map);
		params.addParam("userbankid", bankUserId);
		params.addParam("serialno", serialNo);
		params.addParam("checkcode", checkCode);

		params.execute(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onSuccess(RootPojo rootPojo) {
				dismissProgressDialog();
				if (rootPojo.isSucceed()) {
					RegistThreeActivity.start(RegistSecondActivity.this);
				} else {
					ToastUtil.show(rootPojo.message);
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable e) {
				dismissProgressDialog();
				super.onError(rootPojo, e);
				// An error sends the user back to the full form, so the account must be opened
				// again before a new code check. onFailed keeps the code panel instead.
				setFormVisible(true);
				buttonFlag = false;

			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				ToastUtil.showRequestFailed();
			}
		});
	}

	/**
	 * 开户
	 * 
	 * @param bankNo
	 * @param bankAccount
	 * @param name
	 * @param idNo
	 */
	private void openAccount(String bankNo, String bankAccount, String name,
			String idNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpRequest params = HttpRequest.create(ApiUrls.FUND_OPEN_ACCOUNT, map);
		params.addParam("userid", UserDataManager.getInstance().getUserId());
		params.addParam("mobile", phone);
		params.addParam("bankno", bankNo);
		params.addParam("bankacco", bankAccount);
		params.addParam("name", name);
		// Uppercased so a lowercase letter in the ID number is sent in capitals, for example "x"
		// becomes "X".
		params.addParam("idno", idNo.toUpperCase());

		params.execute(FundOpenAccount.class, new ResponseCallback<FundOpenAccount>() {

			@Override
			public void onSuccess(FundOpenAccount t) {
				dismissProgressDialog();
				if (t.isSucceed()) {
					// Switches to the code panel; openAccount is stored so verifyCode can send its
					// ids.
					setFormVisible(false);
					buttonFlag = true;
					openAccount = t;

				} else {
					ToastUtil.show(t.message);
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable e) {
				dismissProgressDialog();
				if (rootPojo != null) {
					// Status "200101" opens the authorization page in a web view, with the user id
					// put in place of the {useid} placeholder. Other errors use the default
					// handling.
					if (rootPojo.status.equals("200101")) {
						String url = ApiUrls.FUND_AUTHORIZE.replace("{useid}",
								UserDataManager.getInstance().getUserId());
						WebViewUI.launchWithTitle(RegistSecondActivity.this,
								url, "众禄授权", true, false);
					} else
						super.onError(rootPojo, e);
				} else
					super.onError(rootPojo, e);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				ToastUtil.showRequestFailed();
			}
		});
	}

	/**
	 * 切换UI 是否显示第一步 基本信息
	 * 
	 * @param isShow
	 */
	private void setFormVisible(boolean isShow) {
		// The two panels always swap: exactly one of the form and the code layout is visible.
		if (isShow) {
			firstLayout.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.GONE);
		} else {
			firstLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.VISIBLE);
			tipsView.setText(Html
					.fromHtml("支付系统由第三方支付机构——<font color=#F07533>快钱</font>提供，请在上方填写快钱机构的验证码，以确保开户成功。"));
		}
	}

	/**
	 * 校验银行的验证码
	 */
	private void verifyCode() {

		String code = codeEdit.getText().toString().trim();
		if (StringUtil.isEmpty(code)) {
			ToastUtil.show("请输入验证码");
		} else {
			if (PhoneUtils.isNetAvailable()) {
				// Without a stored open-account result, no request is made and no message is
				// shown.
				if (openAccount != null && openAccount.result != null) {
					showDialog("正在验证...");
					verifyBankCode(openAccount.result.userBankId,
							openAccount.result.serialNo, code);
				}
			} else {
				ToastUtil.showNoNetwork();
			}
		}
	}

	/**
	 * 回调处理
	 * 
	 * @param url
	 */
	private void postCallbackUrl(String url) {
		showReadingDataProgressDialog();

		// Adds mctcustno as one more query parameter, so the event URL must already hold a query
		// string. The request is then sent as POST.
		HttpRequest params = HttpRequest.createWithUrl(url.concat("&mctcustno="
				+ UserDataManager.getInstance().getUserId()));
		params.getConfig().setPostMothod(true);
		params.execute(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onSuccess(RootPojo rootPojo) {
				dismissProgressDialog();
				// Besides plain success, statuses "25" and "40" also go on to the next step.
				// onError checks the same two statuses after its default handling.
				if (rootPojo != null
						&& (rootPojo.isSucceed()
								|| rootPojo.status.equals("25") || rootPojo.status
								.equals("40"))) {
					RegistThreeActivity.start(RegistSecondActivity.this);
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable e) {
				dismissProgressDialog();
				super.onError(rootPojo, e);

				if (rootPojo != null
						&& (rootPojo.status.equals("25") || rootPojo.status
								.equals("40"))) {
					RegistThreeActivity.start(RegistSecondActivity.this);
				}
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				ToastUtil.showNoNetwork();
			}
		});
	}

	/**
	 * Regroups the card number into blocks of four digits. beforeTextChanged records the old
	 * length and counts its spaces, onTextChanged copies the new text into digits, and
	 * afterTextChanged rebuilds the field.
	 */
	public class BankCardTextWatcher implements TextWatcher {

		int lastLength = 0, currentLength = 0;
		boolean isFormats = false;
		int selectIndex = 0;

		@Override
		public void afterTextChanged(Editable s) {

			// The setText below fires this watcher again. Since isFormats is still true then, the
			// nested onTextChanged clears it and the nested afterTextChanged skips formatting.
			if (isFormats) {

				// 在设置text前，记录光标位置
				selectIndex = bankCardEdit.getSelectionEnd();
				// 格式化字符
				int index = 0;
				while (index < digits.length()) {
					if (digits.charAt(index) == ' ') {
						digits.deleteCharAt(index);
					} else {
						index++;
					}
				}
				// 添加空格，实现银行卡号四位分割的效果
				int tmp = 0;
				// The space positions are counted after earlier inserts: 16 digits become "1234
				// 5678 9012 3456" with spaces at 4, 9 and 14. A nineteen-digit number gets a
				// fourth space at 19.
				index = 0;
				while (index < digits.length()) {
					if (index == 4 || index == 9 || index == 14
							|| index == 19) {
						digits.insert(index, ' ');
						tmp++;
					}
					index++;
				}
				// The cursor moves forward by the number of spaces added beyond the old count.
				// Typing the fifth digit turns "12345" into "1234 5": tmp is 1, spaceSize is 0, so
				// a cursor at 5 moves to 6.
				if (tmp > spaceSize) {
					selectIndex += (tmp - spaceSize);
				}
				charBuffer = new char[digits.length()];
				digits.getChars(0, digits.length(), charBuffer, 0);
				String str = digits.toString();
				// The cursor position is clamped to the new text so setSelection gets a valid
				// index.
				if (selectIndex > str.length()) {
					selectIndex = str.length();
				} else if (selectIndex < 0) {
					selectIndex = 0;
				}

				bankCardEdit.setText(str);
				Editable etA = bankCardEdit.getText();
				Selection.setSelection(etA, selectIndex);

				isFormats = false;
			}
		}

		private char[] charBuffer;
		private StringBuffer digits = new StringBuffer();

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			lastLength = s.length();
			// 清空数字StringBuffer
			if (digits.length() > 0)
				digits.delete(0, digits.length());
			// 计算空格数量
			spaceSize = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					spaceSize++;
				}
			}
		}

		int spaceSize = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			currentLength = s.length();
			// 记录当前文本
			digits.append(s.toString());
			// 格式化时 setText 引起的回调不再重复格式化
			if (currentLength != lastLength && currentLength > 3 && !isFormats) {
				isFormats = true;
			} else {
				isFormats = false;
			}

		}
	};

	/**
	 * 弹出银行选择
	 */
	private void showBankPicker() {

		// While the bank list is empty, tapping the bank field does nothing.
		if (banks != null && !banks.isEmpty()) {
			if (bankDialog == null) {
				bankDialog = new BankPickerDialog(this, R.style.dialog, banks);
				bankDialog.setOnBankSelectListener(new BankPickerDialog.BankSelectListener() {

					@Override
					public void onBankSelected(FundBank bank) {
						selectedBank = bank;
						bankNameView.setText(selectedBank.name);
					}
				});
			}
			DialogUtil.show(this, bankDialog);
		}
	}

	/**
	 * 提交开户
	 */
	private void submitOpenAccount() {

		if (PhoneUtils.isNetAvailable()) {
			bankCardNo = bankCardEdit.getText().toString().trim();
			userName = userNameEdit.getText().toString().trim();
			idCardNo = idCardEdit.getText().toString().trim();
			phone = phoneEdit.getText().toString().trim();
			// These fields are read before validation, so validateInput and openAccount use the
			// latest text.
			if (validateInput()) {
				showDialog("正在请求开户...");
				openAccount(bankNo, bankCardNo, userName, idCardNo);
			}
		} else {
			ToastUtil.showNoNetwork();
		}
	}

	/**
	 * 校验银行卡信息
	 * 
	 * @return 是否有效
	 */
	private boolean validateInput() {

		// Only the first failing check shows a toast. The bank must be chosen first, then phone,
		// card, name, ID and the agreement box are checked in that order.
		boolean flag = false;
		if (selectedBank != null) {
			bankNo = selectedBank.no;
			// Spaces added by the card watcher are removed before the card check and the request.
			bankCardNo = bankCardNo.replaceAll(" ", "");
			if (StringUtil.isEmptyExtra(phone)) {
				ToastUtil.show("手机号不能为空");
			} else if (StringUtil.isEmptyExtra(bankCardNo)) {
				ToastUtil.show("银行卡号不能为空");
			} else if (!StringUtil.checkBankCard(bankCardNo)) {
				ToastUtil.show("请输入正确银行卡号");
			} else if (StringUtil.isEmptyExtra(userName)) {
				ToastUtil.show("姓名不能为空");
			} else if (StringUtil.isEmptyExtra(idCardNo)) {
				ToastUtil.show("身份证号不能为空");
			} else if (!protocolCheck.isChecked()) {
				ToastUtil.show("请勾选我已阅读");
			} else {
				flag = true;
			}
		} else {
			ToastUtil.show("请填写银行卡信息");
		}
		return flag;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back_layout:
			// From the code panel, back returns to the form and resets buttonFlag instead of
			// leaving the screen.
			if (firstLayout.getVisibility() == View.GONE) {
				setFormVisible(true);
				buttonFlag = false;
			} else {
				hideKeyboard();
				ActivityHelper.finishActivity(this);
			}
			break;
		case R.id.rightBtn:
			if (!buttonFlag) {
				submitOpenAccount();
			} else {
				verifyCode();
			}
			break;
		case R.id.sp_bank:
			showBankPicker();
			break;
		case R.id.tv_protocol:
			WebViewUI
					.launchWithTitle(
							this,
							"http://" + BaseApplication.getServerHost() + "/mobile/wap_agreement/agreement.html",
							"示例理财产品购买协议", false, false);
			break;
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// If no view has focus, getCurrentFocus returns null; the exception this causes is caught
		// and logged.
		try {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log4JHSS.e("RegistSecondActivity", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy so the keyboard is hidden as the screen goes away.
		hideKeyboard();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(BaseEvent baseEvent) {
		if (baseEvent instanceof LoginEvent2) {
			finish();
		}
		// A PostUrlEvent posts its URL back through postCallbackUrl, which can start the third
		// step.
		if (baseEvent instanceof PostUrlEvent) {
			PostUrlEvent postUrlEvent = (PostUrlEvent) baseEvent;
			postCallbackUrl(postUrlEvent.url);
		}
	}
}
