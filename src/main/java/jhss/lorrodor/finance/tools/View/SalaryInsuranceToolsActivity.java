/*
 * Runs a salary and social-insurance calculator screen. onCreate inflates the layout, autowires
 * the annotated views and calls init, which builds a SalaryCalculatorImpl around this activity and
 * starts loadData. The calculator answers through the SalaryInsuranceToolsView callbacks, and
 * onOptionsLoaded fills both spinners and only then attaches their listeners and the salary text
 * watcher. The calculate button runs calculate, which fills the six contribution rows through
 * fillResults and the tax and pay fields through calculateTax, in an order set by the salary-type
 * spinner. selectedCity, set by the city spinner, is exposed through getSelectedCity.
 */
package jhss.lorrodor.finance.tools.View;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.tools.StringSpinnerAdapter;
import jhss.lorrodor.finance.tools.presenter.SalaryCalculator;
import jhss.lorrodor.finance.tools.presenter.impl.SalaryCalculatorImpl;
import jhss.lorrodor.finance.util.KeyboardUtil;

public class SalaryInsuranceToolsActivity extends ModeChangeActivity
        implements View.OnClickListener, SalaryInsuranceToolsView {

    /**
     * Created in init with this activity as its view, so every method that uses it assumes init
     * has already run.
     */
    private SalaryCalculator calculator;

    /**
     * Index of the salary-type spinner: 0 treats the salary input as pre-tax and any other index
     * as after-tax; calculate and calculateTax re-read it from the spinner.
     */
    private int salaryTypePosition;

    private double salary;

    /**
     * Stays null until the city spinner reports a selection, which can only happen after
     * onOptionsLoaded binds its listener.
     */
    private String selectedCity;

    @AndroidView(R.id.scroll_salary)
    private ScrollView scrollView;

    @AndroidView(R.id.et_insurance_base)
    private EditText insuranceBaseInput;

    @AndroidView(R.id.sp_city)
    private Spinner citySpinner;

    private StringSpinnerAdapter cityAdapter;

    private StringSpinnerAdapter salaryTypeAdapter;

    @AndroidView(R.id.sp_salary_type)
    private Spinner salaryTypeSpinner;

    @AndroidView(R.id.et_salary)
    private EditText salaryInput;

    @AndroidView(R.id.btn_calculate)
    private Button calculateButton;

    @AndroidView(R.id.tv_tax_account)
    private TextView taxAccountView;

    @AndroidView(R.id.tv_home_pay)
    private TextView homePayLabel;

    @AndroidView(R.id.et_home_pay)
    private TextView homePayView;

    @AndroidView(R.id.et_reserve_base)
    private EditText reserveBaseInput;

    @AndroidView(R.id.tv_self_reserve_rate)
    private TextView selfReserveRate;

    @AndroidView(R.id.tv_self_reserve)
    private TextView selfReserve;

    @AndroidView(R.id.tv_self_medical_rate)
    private TextView selfMedicalRate;

    @AndroidView(R.id.tv_self_medical)
    private TextView selfMedical;

    @AndroidView(R.id.tv_self_pension_rate)
    private TextView selfPensionRate;

    @AndroidView(R.id.tv_self_pension)
    private TextView selfPension;

    @AndroidView(R.id.tv_self_unemployment_rate)
    private TextView selfUnemploymentRate;

    @AndroidView(R.id.tv_self_unemployment)
    private TextView selfUnemployment;

    @AndroidView(R.id.tv_self_injury_rate)
    private TextView selfInjuryRate;

    @AndroidView(R.id.tv_self_injury)
    private TextView selfInjury;

    @AndroidView(R.id.tv_self_maternity_rate)
    private TextView selfMaternityRate;

    @AndroidView(R.id.tv_self_maternity)
    private TextView selfMaternity;

    @AndroidView(R.id.tv_altogether)
    private TextView altogether;

    /**
     * Positions into the rates and billItems arrays used by fillResults, so both arrays need at
     * least six entries in this order; for example rates[2] fills the pension rate row.
     */
    private int reserveIndex = 0;
    private int medicalIndex = 1;
    private int pensionIndex = 2;
    private int unemploymentIndex = 3;
    private int injuryIndex = 4;
    private int maternityIndex = 5;

    private TitleBar titleBar;

    /**
     * Launches the screen with an explicit intent that carries no extras.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SalaryInsuranceToolsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * One listener shape serves both spinners and tells them apart by view ID, so it must be bound
     * only after the adapter of the matching spinner is set.
     */
    private void bindSpinnerListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getId() == citySpinner.getId()) {
                    // Guards against the invalid position -1 before reading the item's text.
                    if (position > -1) {
                        selectedCity = parent.getItemAtPosition(position).toString();
                    }
                } else if (parent.getId() == salaryTypeSpinner.getId()) {
                    // A salary-type change also relabels the result field at once, before any
                    // recalculation.
                    salaryTypePosition = parent.getSelectedItemPosition();
                    selectionState = 0;
                    updateTaxLabel(salaryTypePosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * loadData only starts loading; spinner options arrive later through onOptionsLoaded, or an
     * error arrives through onNoNetwork, showMessage or onSessionExpired.
     */
    private void init() {
        titleBar = new TitleBar(this, "工资计算器", 4);
        sideSlideBack(scrollView);
        calculateButton.setOnClickListener(this);
        calculator = new SalaryCalculatorImpl(this);
        calculator.loadData();
    }

    /**
     * Type 0 first passes the salary text to getPaymentBase, then fills the contribution rows from
     * the two base fields, then computes tax; other types go straight to calculateTax, which runs
     * fillResults itself only after an after-tax result comes back non-null.
     */
    private void calculate() {
        // No selected city means the options have not loaded yet, so nothing is computed.
        if (citySpinner == null || citySpinner.getSelectedItemPosition() == -1) {
            return;
        }
        salaryTypePosition = salaryTypeSpinner.getSelectedItemPosition();
        if (salaryTypePosition == 0) {
            calculator.getPaymentBase(salaryInput.getText().toString());
            fillResults();
            calculateTax();
        } else {
            calculateTax();
        }
    }

    /**
     * Does nothing unless insurance data is loaded and both base fields are non-empty, so earlier
     * values stay shown. Non-numeric text in either field, such as a lone ".", does nothing too.
     */
    private void fillResults() {
        if (calculator.hasInsuranceData()) {
            String insuranceBaseText = insuranceBaseInput.getText().toString();
            String reserveBaseText = reserveBaseInput.getText().toString();
            if (StringUtil.isEmpty(insuranceBaseText) || StringUtil.isEmpty(reserveBaseText)) {
                return;
            }
            double insuranceBase, reserveBase;
            try {
                insuranceBase = Double.parseDouble(insuranceBaseText);
                reserveBase = Double.parseDouble(reserveBaseText);
            } catch (NumberFormatException e) {
                return;
            }
            // Both arrays come from the calculator and are read through the six index fields; the
            // total shown in altogether is derived from billItems alone.
            String[] rates = calculator.getPaymentRatios(), billItems = calculator.calculatePayments(insuranceBase, reserveBase);
            selfReserveRate.setText(rates[reserveIndex]);
            selfReserve.setText(billItems[reserveIndex]);
            selfMedicalRate.setText(rates[medicalIndex]);
            selfMedical.setText(billItems[medicalIndex]);
            selfPensionRate.setText(rates[pensionIndex]);
            selfPension.setText(billItems[pensionIndex]);
            selfUnemploymentRate.setText(rates[unemploymentIndex]);
            selfUnemployment.setText(billItems[unemploymentIndex]);
            selfInjuryRate.setText(rates[injuryIndex]);
            selfInjury.setText(billItems[injuryIndex]);
            selfMaternityRate.setText(rates[maternityIndex]);
            selfMaternity.setText(billItems[maternityIndex]);
            altogether.setText(calculator.getPaymentTotal(billItems));
        }
    }

    /**
     * Positions in the arrays returned by calculateByPreTaxSalary and calculateByAfterTaxSalary: 0
     * is the tax text and 1 the pay text shown in homePayView.
     */
    private int taxIndex = 0;
    private int homePayIndex = 1;
    private int extraIndex = 2;
    int selectionState = 0;
    /**
     * Type 0 parses the input as a pre-tax amount. Other types pass the raw text as an after-tax
     * amount. A null after-tax result leaves the screen unchanged. Empty or non-numeric input only
     * shows a toast.
     */
    public void calculateTax() {
        // Re-read here so the mode follows the spinner's current state even when calculateTax is
        // called on its own.
        salaryTypePosition = salaryTypeSpinner.getSelectedItemPosition();
        String salaryText = salaryInput.getText().toString();
        if (salaryTypePosition == 0) {
            if (!StringUtil.isEmpty(salaryText)) {
                try {
                    salary = Double.parseDouble(salaryText);
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入税前工资");
                    return;
                }
                String[] taxResults = calculator.calculateByPreTaxSalary(salary);
                taxAccountView.setText(taxResults[taxIndex]);
                homePayView.setText(taxResults[homePayIndex]);
            } else {
                ToastUtil.show("请输入税前工资");
            }
        } else {
            if (!StringUtil.isEmpty(salaryText)) {
                String[] taxResults;
                try {
                    taxResults = calculator.calculateByAfterTaxSalary(salaryText);
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入税后工资");
                    return;
                }
                // A null after-tax result skips both the contribution rows and the tax fields.
                if (taxResults != null) {
                    fillResults();
                    taxAccountView.setText(taxResults[taxIndex]);
                    homePayView.setText(taxResults[homePayIndex]);
                }
            } else {
                ToastUtil.show("请输入税后工资");
            }
        }
    }

    /**
     * Type 0 labels the pay field as after-tax salary because it then shows take-home pay; any
     * other type labels it as pre-tax salary, the amount derived from an after-tax input.
     */
    public void updateTaxLabel(int type) {
        if (type == 0) {
            homePayLabel.setText("税后工资");
        } else {
            homePayLabel.setText("税前工资");
        }
    }

    /**
     * Login info is cleared before the check, so it is gone even when the activity is finishing
     * and no dialog is shown.
     */
    @Override
    public void onSessionExpired(String message) {
        UserDataManager.getInstance().clearLoginInfo();
        if (!isFinishing())
            showResetLoginDialog(message);
    }

    @Override
    public void onOptionsLoaded(List<String> cities, List<String> salaryTypeOptions) {
        if (this != null && !isFinishing()) {
            cityAdapter = new StringSpinnerAdapter(this, cities);
            citySpinner.setAdapter(cityAdapter);
            bindSpinnerListener(citySpinner);
            salaryTypeAdapter = new StringSpinnerAdapter(this, salaryTypeOptions);
            salaryTypeSpinner.setAdapter(salaryTypeAdapter);
            bindSpinnerListener(salaryTypeSpinner);
            // Added on each call of onOptionsLoaded, so the salary field starts driving the base
            // fields only once options exist.
            salaryInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit recomputes from the whole salary text and writes the same value
                    // into both the insurance base and the reserve base, replacing anything typed
                    // there by hand.
                    String insuranceText = calculator.getPaymentBase(s.toString());
                    insuranceBaseInput.setText(insuranceText);
                    reserveBaseInput.setText(insuranceText);
                }
            });
        }
    }

    @Override
    public void onNoNetwork() {
        ToastUtil.showNoNetwork();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    /**
     * Returns null until a city has been selected.
     */
    @Override
    public String getSelectedCity() {
        return selectedCity;
    }

    /**
     * On every ACTION_DOWN the focused view, which may be null, and the event go to KeyboardUtil;
     * super is always called, so the touch still reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            KeyboardUtil.hideSoftInputOnTouch(this, view, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only the calculate button registers this listener, in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calculate:
                calculate();
                break;
        }
    }

    /**
     * The title feature must be requested before content is set, autowire needs the inflated
     * layout, and init needs the autowired scrollView and calculateButton, so this order is fixed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_salary);
        AndroidAutowire.autowire(getWindow().getDecorView(), this);
        init();
    }
}
