/*
 * Lets the user subscribe to a fund: it shows the fund's minimum purchase, name, bank cards and
 * fee rates, then updates the quoted fee as the amount is typed. The start extras are read in
 * onCreate and fill fundInfo, which showFundInfo, updateFee and the amount watcher all read.
 * Tapping buy checks the amount, bank and minimum, then opens PasswordDialog. Its OK button calls
 * requestBuy with the amount, the bank's id and the entered password. On success
 * FundBuyConfirmActivity opens; on a server error the password dialog is shown again.
 */
package jhss.lorrodor.finance.fund;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.DialogUtil;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.fund.trade.FundDetailLauncher;
import jhss.lorrodor.finance.fund.pojo.BuyFundConfirmBean;
import jhss.lorrodor.finance.fund.pojo.BuyFundInfoBean;
import jhss.lorrodor.finance.fund.pojo.FundBankBean.FeeRootPojo;
import jhss.lorrodor.finance.fund.pojo.FundBankBean.FundBank;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.KeyboardUtil;
import jhss.lorrodor.finance.view.WebViewUI;

/**
 * Description : 基金-申购
 */

public class FundBuyActivity extends ModeChangeActivity implements View.OnClickListener {
    /**
     * Created on the first tap of the bank label and reused after that, so it keeps the bank list
     * it was built with.
     */
    public BankPickerDialog bankDialog;
    /**
     * Starts empty and is replaced by the fund's bank list only when that list is non-empty.
     */
    public List<FundBank> banks = new ArrayList<FundBank>();
    @AndroidView(R.id.et_price)
	EditText priceEdit;
    @AndroidView(R.id.tv_price_info)
	TextView priceInfoText;
	@AndroidView(R.id.tv_name)
	TextView nameText;
    @AndroidView(R.id.tv_bank)
	TextView bankText;
    @AndroidView(R.id.tv_costFee)
	TextView costFeeText;
    @AndroidView(R.id.tv_netFee)
	TextView netFeeText;
    @AndroidView(R.id.tv_detail)
	TextView detailText;
    @AndroidView(R.id.btn_buy)
	Button buyButton;
    @AndroidView(R.id.tv_buy_fee)
    TextView buyFeeText;
    private String fundId;
    /**
     * Minimum purchase in yuan; the buy button rejects any amount below it.
     */
    private double minPurchase;
    private BuyFundInfoBean fundInfo;
    private TitleBar loadingDialog;
    private PasswordDialog passwordDialog;
    /**
     * Defaults to the first bank in showFundInfo and stays null when the fund has no banks, which
     * the buy button checks for.
     */
    private FundBank selectedBank;
    /**
     * Holds the amount text as it was when buy was tapped; the password dialog shows it and
     * requestBuy sends it as money.
     */
    private String amount;
    private String password;
    /**
     * Rates are held as plain percent numbers, so "1.2%" is stored as 1.2.
     */
    private double feeRate;
    private double netFeeRate;
    /**
     * Only passed on to the fund detail screen.
     */
    private int investType;
    List<FeeRootPojo> feeList;

    /**
     * 过滤掉数字、'.'和'|'以外的字符
     *
     * @param str
     * @return 过滤后的字符串
     */
    private String filterDecimal(String str) {
        // Inside a character class '|' is literal, so only digits, '|' and '.' are kept.
        Pattern p = Pattern.compile("[^0-9|.]");
        Matcher m = p.matcher(str);
        str = m.replaceAll("");
        return str;
    }

    /**
     * Rounds to two places, so 240.456 is shown as 240.46 in orange after "约".
     */
    private void showBuyFee(double fee) {
        StringBuffer feehtml = new StringBuffer();
        feehtml.append("申购费 : ");
        feehtml.append("<font color=#F07533>").append("约").append(String.format("%.2f", fee)).append("元</font>");
        buyFeeText.setText(Html.fromHtml(feehtml.toString()));
    }
    
    private void requestBuy(String fundId, String userBankId, String money, String tradecode) {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpRequest httpRequest = HttpRequest.create(ApiUrls.FUND_BUY, params);
		httpRequest.addParam("fundid", fundId);
		httpRequest.addParam("userbankid", userBankId);
		httpRequest.addParam("money", money);
		httpRequest.addParam("tradecode", tradecode);
		// Every callback first dismisses the progress dialog that the OK button opened.
		httpRequest.request(BuyFundConfirmBean.class, new ResponseCallback<BuyFundConfirmBean>() {
				@Override
				public void onSuccess(BuyFundConfirmBean pojo) {
					dismissProgressDialog();
					DialogUtil.dismiss(passwordDialog);
					FundBuyConfirmActivity.start(FundBuyActivity.this, pojo.result.money, pojo.result.fundName, pojo.result.bankName, pojo.result.time, pojo.result.confirmTime, pojo.result.incomeTime);
				}

				// After a server-reported error, the default handling runs and the password dialog
				// is shown again so the user can retry.
				@Override
				public void onError(RootPojo rootPojo, Throwable error) {
					dismissProgressDialog();
					super.onError(rootPojo, error);
					showPasswordDialog();
				}

				// A request failure only shows a toast and leaves the password dialog dismissed.
				@Override
				public void onFailed() {
					dismissProgressDialog(); 
					ToastUtil.showRequestFailed();
				}
			});
	}

    /**
     * 跳转到申购界面
     *
     * @param context
     * @param investType
     */
    public static void start(BaseActivity context, String fundId, BuyFundInfoBean fundInfo, int investType) {
        // Extra keys must match those read in onCreate: "fundId", "BuyFundInfoBean" and
        // "invsttype".
        Intent intent = new Intent(context, FundBuyActivity.class);
        intent.putExtra("fundId", fundId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BuyFundInfoBean", fundInfo);
        intent.putExtras(bundle);
        intent.putExtra("invsttype", investType);
        context.startActivity(intent);
    }


    /**
     * 过滤掉不是0到9的字符
     * @param str
     * @return 只含数字的字符串
     */
    private String filterDigits(String str) {
        // Used on "X>=" fee conditions, so "X>=500万元" becomes "500".
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        str = m.replaceAll("");
        return str;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fund_buy);
		ActivityHelper.add(this);
		//获取Intent中数据
		Intent intent = this.getIntent();
        // fundInfo must be read before showFundInfo runs, since that method and the watcher
        // dereference it.
        fundInfo = (BuyFundInfoBean) intent.getSerializableExtra("BuyFundInfoBean");
        fundId = intent.getStringExtra("fundId");
        investType = intent.getIntExtra("invsttype", 0);
		// Listeners are set before showFundInfo, which attaches the amount watcher and fills the
		// fee labels.
		this.initListeners();
		this.showFundInfo();
	}


    private void initListeners() {
        // The title bar's right button is the help button handled as R.id.rightBtn in onClick.
        loadingDialog = new TitleBar(FundBuyActivity.this, "申购", "收益规则", 4);
        loadingDialog.rightButton.setOnClickListener(this);
        loadingDialog.rightButton.setBackgroundResource(R.drawable.set_return_btn);
        buyButton.setOnClickListener(this);
        bankText.setOnClickListener(this);
        detailText.setOnClickListener(this);
    }

    /**
     * Worked example: a minimum of 50000 shows "最少5万元", 500 shows "最少500元", and 1 falls to the
     * last branch and shows "最少1.0元".
     */
    private void showFundInfo() {
        minPurchase = fundInfo.result.minPurchaseMoney;
        if (minPurchase >= 10000) {
            int minPurchaseWanOfStr = (int)(minPurchase / 10000);
            priceInfoText.setText("最少" + minPurchaseWanOfStr + "万元");
        } else if (minPurchase > 1 && minPurchase < 10000) {
            priceInfoText.setText("最少" + (int)minPurchase + "元");
        } else {
            priceInfoText.setText("最少" + minPurchase + "元");
        }
        addPriceWatcher();
        nameText.setText(fundInfo.result.fundName);
        // With no banks, selectedBank stays null and the buy button asks the user to choose a
        // card.
        if (fundInfo.result.banks != null && !fundInfo.result.banks.isEmpty()) {
            banks = fundInfo.result.banks;
            selectedBank = banks.get(0);
            bankText.setText(selectedBank.bankName);
        }
        // The fee list drives both the default rate shown here and the tiered rates in the amount
        // watcher.
        feeList = fundInfo.result.fee;
        updateFee();
        resetBuyFee();
    }

    private void resetBuyFee() {
        showBuyFee(0);
    }

    /**
     * Shows the first fee tier as the default rate. When that rate is above netfee, netfee is
     * shown as the cost and the tier rate is struck through.
     */
    private void updateFee() {
        if (feeList == null) {
            costFeeText.setText("0.0%");
            netFeeText.setText("");
        } else {
            // An empty netfee counts as a 0% rate.
            if (StringUtil.isEmptyExtra(fundInfo.result.netfee)) {
                netFeeRate = 0;
            } else {
                netFeeRate = Double.parseDouble(fundInfo.result.netfee.replace("%", ""));
            }

            feeRate = Double.parseDouble(feeList.get(0).fee.replace("%", ""));
            if (feeRate > netFeeRate) {
                // With netFeeRate 0 the text becomes "0.0%", because a double is being
                // concatenated.
                if (netFeeRate == 0) {
                    costFeeText.setText(netFeeRate + "%");
                } else {
                    costFeeText.setText(fundInfo.result.netfee);
                }
                netFeeText.setText(feeList.get(0).fee);
                netFeeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                costFeeText.setText(feeList.get(0).fee);
                netFeeText.setText("");
            }
        }
    }

    /**
     * The anonymous watcher keeps its bounds between edits, so each change starts from the tier
     * bounds of the previous one.
     */
    private void addPriceWatcher() {
        priceEdit.addTextChangedListener(new TextWatcher() {
            boolean inRange = true;
            double upperBound = 0;
            double lowerBound = 0;
            String condLowerBound = "";
            String condUpperBound = "";
            double buymoney = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The minimum-purchase hint is visible only while the amount field is empty.
                if (StringUtil.isEmpty(priceEdit.getText().toString())) {
                    priceInfoText.setVisibility(View.VISIBLE);
                } else {
                    priceInfoText.setVisibility(View.GONE);
                }

                Editable editable = priceEdit.getText();
                String pricestr = editable.toString();
                if (!pricestr.equals("")) {
                    // A leading zero may only be followed by '.', so "05" is cut back to "0",
                    // while "0.5" is kept.
                    if (pricestr.substring(0, 1).equals("0")) {
                        if (pricestr.length() > 1) {
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            // setText here fires the watcher again with the shortened text, and
                            // the caret is moved back if it was past the end.
                            if (!pricestr.substring(0, 2).equals("0.")) {
                                String str = pricestr.substring(0, 1);
                                priceEdit.setText(str);
                                if (selEndIndex > str.length()) {
                                    priceEdit.setSelection(str.length());
                                }
                            }
                        }
                    } else if (pricestr.substring(0, 1).equals(".")) {
                        // An amount may not start with '.', so "." clears the field.
                        priceEdit.setText("");
                        priceEdit.setSelection(0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a fee list nothing depends on the amount, so the default labels are
                // reset.
                if (feeList == null) {
                    costFeeText.setText("0.0%");
                    netFeeText.setText("");
                } else {
                    String pricestr = priceEdit.getText().toString();
                    if (!pricestr.equals("")) {
                        buymoney = Double.parseDouble(pricestr);
                    } else {
                        buymoney = 0;
                    }

                    // An empty field counts as 0 yuan. Any amount at or past the last bounds
                    // reopens the tier search.
                    if(buymoney >= upperBound || buymoney <= lowerBound) {
                        inRange = true;
                    }

                    if (inRange) {
                        // Tiers are checked in list order and the first match wins. A tier with no
                        // condition at all stops the search and shows the default rates.
                        for (FeeRootPojo fee : feeList) {
                            // Example for the range forms: "10<=X<50万元" splits into "10" and
                            // "50万元". The "万元" is removed and each bound is multiplied by 10000
                            // below.
                            if (StringUtil.isEmptyExtra(fee.condition)) {
                                updateFee();    //没有<X<、<=X<、X>=条件时直接显示默认费率
                                return;
                            }

                            if (fee.condition.contains("<X<")) {
                                String[] strs = fee.condition.split("<X<");
                                condLowerBound = strs[0].replace("万元", "");
                                condUpperBound = strs[1].replace("万元", "");
                            } else if (fee.condition.contains("<=X<")) {
                                String[] strs = fee.condition.split("<=X<");
                                condLowerBound = strs[0].replace("万元", "");
                                condUpperBound = strs[1].replace("万元", "");
                            } else if (fee.condition.contains("X>=")) {
                                // Here the digits are compared to the amount without the 10000
                                // factor. When the amount is larger, the tier's numeric text is
                                // shown as the fee.
                                String str = fee.condition.trim();
                                str = filterDigits(str);
                                upperBound = Double.parseDouble(str);

                                if (buymoney > upperBound) {
                                    netFeeText.setText("");
                                    costFeeText.setText(fee.fee);
                                    showBuyFee(Double.valueOf(filterDecimal(fee.fee)));
                                    return;
                                }
                            }

                            // Bounds come from the condLowerBound and condUpperBound values set by
                            // the most recent range condition.
                            lowerBound = Double.parseDouble(condLowerBound) * 10000;
                            upperBound = Double.parseDouble(condUpperBound) * 10000;
                            // Continuing the example: amount 200000 with bounds 100000 and 500000
                            // matches this tier.
                            if (buymoney >= lowerBound) {
                                if (buymoney < upperBound) {
                                    feeRate = Double.parseDouble(fee.fee.replace("%", ""));
                                    if (StringUtil.isEmptyExtra(fundInfo.result.netfee)) {
                                        netFeeRate = 0;
                                    } else {
                                        netFeeRate = Double.parseDouble(fundInfo.result.netfee.replace("%", ""));
                                    }

                                    // With a tier rate of 1.2 and netfee "0.12%", netfee is shown
                                    // as the cost, 1.2% is struck through, and the fee is 200000 ×
                                    // 0.12 / 100 = 240.
                                    if (feeRate > netFeeRate) {
                                        if (StringUtil.isEmptyExtra(fundInfo.result.netfee)) {
                                            costFeeText.setText("0.0%");
                                        } else {
                                            costFeeText.setText(fundInfo.result.netfee);
                                        }

                                        netFeeText.setText(fee.fee);
                                        netFeeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                                        double tempNetFee = buymoney * netFeeRate / 100;
                                        showBuyFee(tempNetFee);
                                    } else {
                                        // Without a lower net rate, the fee is charged at the tier
                                        // rate.
                                        costFeeText.setText(fee.fee);
                                        double tempCostFee = buymoney * feeRate / 100;
                                        showBuyFee(tempCostFee);
                                    }

                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Refreshes the dialog's amount, bank and cleared password every time. The dialog is shown
     * only if it is not already visible, and nothing happens once the activity is finishing.
     */
    public synchronized void showPasswordDialog() {

    	if (isFinishing()) {
			return;
		}
    	
    	// Created once and reused, so setupDialog is what brings in the current amount and bank.
    	if (passwordDialog == null)
        {
    		passwordDialog = new PasswordDialog(FundBuyActivity.this, R.style.dialog); 
        }
    	
    	
        if (passwordDialog != null && passwordDialog.isShowing())
        {
        	passwordDialog.setupDialog();
        }
        else
        {
        	passwordDialog.setupDialog();
            DialogUtil.show(FundBuyActivity.this, passwordDialog);
        }
    }
    
    /**
     * The user must press cancel or OK, because the dialog is not cancelable. OK is the only path
     * to requestBuy.
     */
    class PasswordDialog extends Dialog
	{
    	@AndroidView(R.id.tv_price)
    	TextView priceText;
    	@AndroidView(R.id.tv_bank_info)
    	TextView bankInfoText;
    	@AndroidView(R.id.et_password)
    	EditText passwordEdit;
    	@AndroidView(R.id.btn_cancle)
    	Button cancelButton;
    	@AndroidView(R.id.btn_ok)
    	Button okButton;
    	
		/**
		 * Views are bound to this dialog's own window before setupDialog writes to them.
		 */
		public PasswordDialog(Context context, int resourceId)
		{
			super(context, resourceId);
			setContentView(R.layout.fund_password_dialog);
			setCancelable(false);
			AndroidAutowire.autowire(getWindow().getDecorView(), this);
			setupDialog();
		}
		
		/**
		 * Reads the outer activity's amount, bank label and fund name, so it must run again
		 * whenever those change.
		 */
		private void setupDialog() {
			priceText.setText(amount + "元");
			bankInfoText.setText("使用" + bankText.getText().toString() + "," + "购买" + fundInfo.result.fundName);
			passwordEdit.setText("");
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    DialogUtil.dismiss(PasswordDialog.this);
                }
			});
			
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // An empty password keeps the dialog open with a prompt.
                    password = passwordEdit.getText().toString();
                    if (StringUtil.isEmpty(password)) {
                        ToastUtil.show("请输入交易密码");
                    } else {
                        DialogUtil.dismiss(PasswordDialog.this);
                        showDialog("正在请求申购...");
                        // The password is sent as the tradecode parameter, and the selected bank's
                        // id as userbankid.
                        requestBuy(fundId, String.valueOf(selectedBank.bankid), amount, password);
                    }
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On each finger-down, the focused view and the event go to KeyboardUtil.hideSoftInput
		// before normal dispatch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            KeyboardUtil.hideSoftInput(this,v,event);
        }
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.tv_bank:
                if (banks != null && banks.size() > 0) {
                    // The picker and its click listener are built once. A pick updates
                    // selectedBank and the label, then closes the picker.
                    if (bankDialog == null) {
                        bankDialog = new BankPickerDialog(this, R.style.dialog, banks);
                        bankDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (parent != null) {
                                    Object item = parent.getAdapter().getItem(position);
                                    if (item != null && item instanceof FundBank) {
                                        selectedBank = (FundBank) item;
                                        bankText.setText(selectedBank.bankName);
                                        bankDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                    DialogUtil.show(this, bankDialog);
                }
				break;
			case R.id.btn_buy: //点击提交按钮
                // The checks run in order: empty amount, no bank, then the minimum. Only an amount
                // that passes all three opens the password dialog.
                amount = priceEdit.getText().toString();
                if (StringUtil.isEmpty(amount)) {
                    ToastUtil.show("请输入申购金额");
                } else {
                    if (selectedBank == null) {
                        ToastUtil.show("请输选择银行卡");
                        return;
                    }

                    // Example: with a minimum of 1000, entering "500" shows the minimum-amount
                    // toast.
                    if (minPurchase > Double.parseDouble(amount)) {
                        ToastUtil.show("您输入的金额应不小于起购金额");
                    } else {
                        showPasswordDialog();
                    }

                }
				break;
			// Opens the fund help page in a web view with a fixed title.
			case R.id.rightBtn:
				WebViewUI.launchWithTitle(this, ApiUrls.FUND_HELP, "基金帮助", true, false);
				break;
			case R.id.tv_detail:
                FundDetailLauncher.start(this, fundId, fundInfo.result.fundName, investType);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onEvent(BaseEvent event) {
		super.onEvent(event);
		// A LoginEvent2 event closes this screen.
		if (event instanceof LoginEvent2) {
			finish();
        }
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the field on return triggers the watcher, so the fee labels are recalculated
        // for an empty amount.
        priceEdit.setText("");
    }
}
