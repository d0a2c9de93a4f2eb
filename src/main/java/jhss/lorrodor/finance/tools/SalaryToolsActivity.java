/*
 * Computes a monthly salary breakdown for a chosen city: from a pre-tax salary it shows each
 * personal insurance contribution, the income tax and the take-home pay, and from an after-tax
 * salary it works back to the pre-tax figure. onCreate loads the city insurance table and the tax
 * bracket table from LocalCache, refetching either when missing or over a day old, then fills the
 * spinners. The calculate button drives calculate, calculateTax and fillInsuranceDetails, which
 * share the salary, taxBase, insuranceTotal and calcCount fields. insuranceTotal is only current
 * after fillInsuranceDetails has run.
 */
package jhss.lorrodor.finance.tools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.tools.pojo.SalaryTaxLevel;
import jhss.lorrodor.finance.tools.pojo.SalaryTaxLevel.SalaryTax;
import jhss.lorrodor.finance.tools.pojo.SocialInsurance;
import jhss.lorrodor.finance.tools.pojo.SocialInsurance.Insurance;

public class SalaryToolsActivity extends ModeChangeActivity implements View.OnClickListener {
	TitleBar titleBar;
	@AndroidView(R.id.scroll_salary)
	private ScrollView scrollView;

	/**
	 * Index chosen in the type spinner: 0 means the entered salary is pre-tax and after-tax pay is
	 * computed, and any other index means the reverse. It is re-read from the spinner before each
	 * calculation.
	 */
	int salaryType;
	@AndroidView(R.id.sp_city)
	private Spinner citySpinner;
	@AndroidView(R.id.sp_salary_type)
	private Spinner typeSpinner;

	@AndroidView(R.id.et_salary)
	private EditText salaryInput;

	@AndroidView(R.id.btn_calculate)
	private Button calculateButton;
	@AndroidView(R.id.tv_tax_account)
	private TextView taxAccount;
	@AndroidView(R.id.tv_home_pay)
	private TextView homePayLabel;
	@AndroidView(R.id.et_home_pay)
	private TextView homePay;
	@AndroidView(R.id.et_insurance_base)
	private EditText insuranceBaseInput;

	@AndroidView(R.id.et_reserve_base)
	private EditText reserveBaseInput;

	/**
	 * 当前缴纳城市
	 */
	String selectedCity;

	/**
	 * City contribution table from the cache or the network; its city names fill the city spinner,
	 * and getSelectedInsurance searches it by selectedCity.
	 */
	SocialInsurance socialInsurance;
	/**
	 * Tax bracket table and threshold; while it is null, calcIncomeTax returns 0 and toPreTax
	 * returns its input unchanged.
	 */
	SalaryTaxLevel taxLevel;
	StringSpinnerAdapter cityAdapter, typeAdapter;

	/**
	 * insuranceTotal is the sum of personal contributions last computed by fillInsuranceDetails
	 * and is subtracted as a deduction in the tax steps.
	 */
	double salary, insuranceTotal;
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

	@AndroidView(R.id.tv_self_reserve_rate)
	private TextView selfReserveRate;
	@AndroidView(R.id.tv_self_reserve)
	private TextView selfReserve;

	@AndroidView(R.id.tv_altogether)
	private TextView totalAmount;

	LocalCache pojoCache;

	/**
	 * Monthly tax threshold used until a tax table supplies taxLevel.taxBase, which calculateTax
	 * and a successful fetch copy in.
	 */
	public int taxBase = 3500;

	boolean calculating = false;
	/**
	 * Depth of nested calculateTax calls; calculateTax stops once it exceeds 3, and calculate and
	 * a type change reset it to 0.
	 */
	int calcCount = 0;

	/**
	 * Take-home pay is salary minus tax and contributions, e.g. 8000 - 245 - 1000 = 6755.
	 */
	private double subtractDeductions(double salary, double deductions1, double deductions2) {
		return salary - deductions1 - deductions2;
	}

	/**
	 * Inverts calcIncomeTax for an after-tax amount S. Each bracket's bounds are shifted by
	 * taxBase and compared with S itself, and the first match, or the last bracket when S exceeds
	 * its start, gives P = (S - taxBase*rate - quick)/(1 - rate), solved from S = P - ((P -
	 * taxBase)*rate - quick). If no bracket matches, or the table is missing or empty, S is
	 * returned as is.
	 */
	private double toPreTax(double salary, int taxBase) {
		double preTax = salary;
		if (taxLevel != null) {
			if (taxLevel != null && taxLevel.taxList != null && taxLevel.taxList.size() > 0) {
				for (int i = 0; i < taxLevel.taxList.size(); i++) {
					SalaryTax taxItem = taxLevel.taxList.get(i);
					double start = taxItem.salaryStart + taxBase;
					double end = taxItem.salaryEnd + taxBase;
					double quick = taxItem.quickDeduction;
					// The last bracket is open-ended: any salary above its shifted start uses it,
					// whatever its end.
					if (i == taxLevel.taxList.size() - 1 && salary > start) {
						double rate = taxItem.taxRate;
						// The factors of 100 cancel. Example: taxBase 3500 and a bracket (1500,
						// 4500] at rate 0.1 with quick deduction 105 shift to (5000, 8000]. S =
						// 6745 falls in it and gives (6745 - 350 - 105)/0.9 = 6988.89, and taxing
						// 6988.89 gives 243.89, which leaves 6745 again.
						preTax = ((100 * salary - 100 * taxBase * rate - 100 * quick) * 100) / (10000 - 10000 * rate);
						break;

					}
					if (salary > start && salary <= end) {
						double rate = taxItem.taxRate;
						preTax = ((100 * salary - 100 * taxBase * rate - 100 * quick) * 100) / (10000 - 10000 * rate);
						break;
					}
				}
			}
		}
		return preTax;
	}

	/**
	 * Taxable income is salary minus taxBase minus deductions. The first bracket whose range
	 * (start, end] holds it, or the last bracket when it exceeds that bracket's start, gives
	 * taxable*rate - quickDeduction. Income that matches no bracket, or a missing table, yields 0.
	 * Example: salary 8000, deductions 1000 and taxBase 3500 give taxable 3500, and a bracket
	 * (1500, 4500] at rate 0.1 with quick deduction 105 gives 350 - 105 = 245.
	 */
	private double calcIncomeTax(double salary, int taxBase, double deductions) {
		double tax = 0;
		double peasantTax = salary - taxBase - deductions;
		if (taxLevel != null) {
			if (taxLevel != null && taxLevel.taxList != null && taxLevel.taxList.size() > 0) {
				for (int i = 0; i < taxLevel.taxList.size(); i++) {
					SalaryTax taxItem = taxLevel.taxList.get(i);
					double start = taxItem.salaryStart;
					double end = taxItem.salaryEnd;
					if (i == taxLevel.taxList.size() - 1 && peasantTax > start) {
						tax = peasantTax * taxItem.taxRate - taxItem.quickDeduction;

						break;
					}
					if (peasantTax > start && peasantTax <= end) {
						tax = peasantTax * taxItem.taxRate - taxItem.quickDeduction;

						break;
					}
				}
			}
		}

		return tax;
	}

	private void setupUi() {
		titleBar = new TitleBar(this, "工资计算", 4);
		sideSlideBack(scrollView);
		calculateButton.setOnClickListener(this);
	}

	/**
	 * The cache slots are keyed by 6 with "tool1" for the insurance table and "tool2" for the tax
	 * table. Each table is fetched when it is absent, empty or stale. fetchSocialInsurance
	 * rebuilds the spinners itself on success.
	 */
	private void loadLocalData() {
		pojoCache = new LocalCache();
		RootPojo socialPojo = pojoCache.load(6, "tool1");
		RootPojo taxPojo = pojoCache.load(6, "tool2");
		if (socialPojo != null) {
			socialInsurance = (SocialInsurance) socialPojo;
			if (socialInsurance == null || socialInsurance.socialList == null
					|| socialInsurance.socialList.size() <= 0) {
				fetchSocialInsurance();
			} else {
				long updateTime = UserDataManager.getInstance().getSocialInsuranceUpdateTime();
				// A table counts as stale after 24 * 60 * 60 * 1000 = 86,400,000 ms. The insurance
				// table's age comes from the time UserDataManager stored on the last successful
				// fetch.
				if (updateTime + 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
					fetchSocialInsurance();
				}
			}
		} else {

			fetchSocialInsurance();
		}
		if (taxPojo != null) {
			taxLevel = (SalaryTaxLevel) taxPojo;
			if (taxLevel == null || taxLevel.taxList == null || taxLevel.taxList.size() <= 0) {
				fetchTaxLevels();
			} else {
				// The tax table's age is taken from its first bracket's updateTime.
				long updateTime = taxLevel.taxList.get(0).updateTime;
				if (updateTime + 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
					fetchTaxLevels();
				}
			}
		} else {
			fetchTaxLevels();
		}

	}

	/**
	 * Builds both spinners and the salary watcher. It runs at creation and again after each
	 * successful insurance fetch, which replaces the adapters and spinner listeners and adds
	 * another salary watcher. An empty or missing insurance table leaves the city spinner with no
	 * selection, so calculate returns without doing anything.
	 */
	private void setupInputs() {
		if (this != null && !this.isFinishing()) {
			List<String> cities = new ArrayList<String>();
			if (socialInsurance != null && socialInsurance.socialList != null && socialInsurance.socialList.size() > 0) {
				for (int i = 0; i < socialInsurance.socialList.size(); i++) {
					cities.add(socialInsurance.socialList.get(i).cityName);
				}
			}

			cityAdapter = new StringSpinnerAdapter(this, cities);
			citySpinner.setAdapter(cityAdapter);
			citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (position > -1) {
						selectedCity = parent.getItemAtPosition(position).toString();
					}
					// Called for its side effect of re-reading selectedCity from the spinner; the
					// returned cap is discarded.
					getSocialMax();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			List<String> typeList = Arrays.asList(this.getResources().getStringArray(R.array.salary_list));
			typeAdapter = new StringSpinnerAdapter(this, typeList);
			typeSpinner.setAdapter(typeAdapter);
			typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					salaryType = parent.getSelectedItemPosition();
					// A type change restarts the nesting count and relabels the result field,
					// which shows after-tax pay for type 0 and pre-tax pay otherwise.
					calcCount = 0;
					if (salaryType == 0) {
						homePayLabel.setText("税后工资");
					} else {
						homePayLabel.setText("税前工资");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// 当工资变化时，社保缴费基数必须与工资同步
			salaryInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					if (arg0 != null) {
						String input = arg0.toString();
						if (isNumber(input)) {
							double amount = Double.parseDouble(input);
							int max = getSocialMax();
							// A salary above the city cap sets both bases to the cap, e.g. 20000
							// against a cap of 17379 puts 17379 in each. Returning here keeps the
							// uncapped text below from overwriting them.
							if (amount > max) {
								insuranceBaseInput.setText(String.valueOf(max));
								reserveBaseInput.setText(String.valueOf(max));
								return;
							} else {
								insuranceBaseInput.setText(input);
								reserveBaseInput.setText(input);
							}
						}
						// Reached for empty or non-numeric text, which both bases copy, and
						// after the within-cap branch, which writes the same text again.
						insuranceBaseInput.setText(arg0);
						reserveBaseInput.setText(arg0);
					}
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the selected city's socialMax, or 17379 when no city matches or its socialMax is not
	 * positive. It also refreshes selectedCity from the city spinner, which getSelectedInsurance
	 * reads.
	 */
	private int getSocialMax() {
		int max = 17379;
		if (citySpinner != null && citySpinner.getSelectedItemPosition() > -1) {
			selectedCity = citySpinner.getSelectedItem().toString();
		}
		Insurance insuranceItem = getSelectedInsurance();

		if (insuranceItem != null && insuranceItem.socialMax > 0) {
			max = insuranceItem.socialMax;
		}
		return max;
	}

	/**
	 * True when parseDouble accepts the text. Empty text and a lone "." are not numbers.
	 */
	private boolean isNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Does nothing while no city is selected. For a pre-tax salary the contributions are computed
	 * first, because calculateTax subtracts insuranceTotal. For an after-tax salary, calculateTax
	 * fills them in itself.
	 */
	private void calculate() {
		if (citySpinner == null || citySpinner.getSelectedItemPosition() == -1) {
			return;
		}
		calcCount = 0;
		salaryType = typeSpinner.getSelectedItemPosition();
		if (salaryType == 0) {
			fillInsuranceDetails();
			calculateTax();
		} else {
			calculateTax();
		}
	}

	/**
	 * 个税计算
	 */
	private void calculateTax() {
		// calculateTax calls itself when working back from an after-tax salary. The count lets at
		// most four runs proceed in one chain; the fifth resets it and returns.
		if (calcCount > 3) {
			calcCount = 0;
			return;
		}
		calcCount++;
		salaryType = typeSpinner.getSelectedItemPosition();
		String salaryText = salaryInput.getText().toString();

		if (taxLevel != null) {
			// 个税起征点
			taxBase = taxLevel.taxBase;
		}

		if (salaryType == 0) {
			if (isNumber(salaryText)) {
				salary = Double.parseDouble(salaryText);

				// Uses insuranceTotal as last computed, which calculate refreshes just before this
				// for a pre-tax salary.
				double tax = calcIncomeTax(salary, taxBase, insuranceTotal);
				taxAccount.setText(String.format("%.2f", tax));
				// 税后工资
				double homepay = subtractDeductions(salary, tax, insuranceTotal);
				homePay.setText(String.format("%.2f", homepay));
			} else {
				ToastUtil.show("请输入税前工资");
				return;
			}
		} else {
			if (isNumber(salaryText)) {
				salary = Double.parseDouble(salaryText);

				String insuranceText = insuranceBaseInput.getText().toString();
				double insuranceBase = 0;
				if (isNumber(insuranceText)) {
					insuranceBase = Double.parseDouble(insuranceText);
				}

				String reserveText = reserveBaseInput.getText().toString();
				double reserveBase = 0;
				if (isNumber(reserveText)) {
					reserveBase = Double.parseDouble(reserveText);
				}

				if (insuranceBase == salary && reserveBase == salary) {
					// 1、如果社保缴费基数减去住房公积金缴费基数都等于税后工资，说明不是输入的缴费基数，应计算出其住房,社保缴费基数
					insuranceTotal = 0;
					// preTax is the pay before tax but after contributions; the contributions are
					// added back below.
					double preTax = toPreTax(salary, taxBase);
					Insurance insuranceItem = getSelectedInsurance();
					if (insuranceItem == null) {
						Log.e("SalaryToolsActivity", "have no this city");
						return;
					} else {
						// Grossing up by the summed personal rates, including the housing fund
						// rate, estimates the base. For example, preTax 6988.89 with rates summing
						// to 0.222 gives 6988.89 / 0.778 = 8983.15.
						double base = preTax
								/ (1 - (insuranceItem.birthRate + insuranceItem.houseRate + insuranceItem.injuryRate
										+ insuranceItem.medicalRate + insuranceItem.oldRate + insuranceItem.workRate));
						int socialMax = getSocialMax();
						// Above the city cap, both bases are set to the cap and contributions are
						// recomputed from it. The pre-tax pay is preTax plus those contributions.
						if (base > socialMax) {
							insuranceBaseInput.setText(String.valueOf(socialMax));
							reserveBaseInput.setText(String.valueOf(socialMax));
							fillInsuranceDetails();
							double beforeTax = preTax + insuranceTotal;
							// The nested call re-reads the bases, which now differ from the salary
							// unless it equals the value just set, so it takes the input-base
							// branch and computes the same figures. The following lines then write
							// those figures again. If a base does equal the salary, this branch
							// repeats until calcCount stops it.
							calculateTax();
							double scTax = calcIncomeTax(beforeTax, taxBase, insuranceTotal);
							taxAccount.setText(String.format("%.2f", scTax));
							homePay.setText(String.valueOf((int) beforeTax));
						} else {
							// The base is truncated to whole units after adding medicalExt, e.g.
							// 8983.15 + 0 becomes 8983.
							insuranceBaseInput.setText(String.valueOf((int) (base + insuranceItem.medicalExt)));
							reserveBaseInput.setText(String.valueOf((int) (base + insuranceItem.medicalExt)));
							fillInsuranceDetails();
							double beforeTax = preTax + insuranceTotal;

							calculateTax();
							double scTax = calcIncomeTax(beforeTax, taxBase, insuranceTotal);
							taxAccount.setText(String.format("%.2f", scTax));

							homePay.setText(String.valueOf((int) beforeTax));

							// After the tax steps, both base fields are set to the computed
							// pre-tax pay.
							insuranceBaseInput.setText(String.valueOf((int) beforeTax));
							reserveBaseInput.setText(String.valueOf((int) beforeTax));
						}
					}

				} else {
					// 2、直接根据输入的社保缴费基数，住房公积金缴费基数计算保险费用
					fillInsuranceDetails();
					// Bases typed by the user, or capped by the watcher, drive the contributions.
					// The pre-tax pay is toPreTax plus those contributions and is shown truncated
					// to whole units.
					double preTax = toPreTax(salary, taxBase);
					double tax = preTax + insuranceTotal;
					double scTax = calcIncomeTax(tax, taxBase, insuranceTotal);
					taxAccount.setText(String.format("%.2f", scTax));
					homePay.setText(String.valueOf((int) tax));
				}

			} else {
				ToastUtil.show("请输入税后工资");
				return;
			}

		}
	}

	/**
	 * Reads both base fields and the selected city's rates. It shows each rate as a percentage
	 * (0.08 becomes 8.0) and each clamped amount, and stores their sum in insuranceTotal for the
	 * tax steps. With no matching city it returns early, and insuranceTotal keeps its previous
	 * value.
	 */
	private void fillInsuranceDetails() {
		if (citySpinner != null && citySpinner.getSelectedItemPosition() > -1) {
			selectedCity = citySpinner.getSelectedItem().toString();
		}

		Insurance insuranceItem = getSelectedInsurance();
		if (insuranceItem == null) {
			Log.e("SalaryToolsActivity", "have no this city");
			return;
		}
		// Items whose base field is empty or not a number stay 0 in the total, and their
		// displayed text is left unchanged.
		double selfMedicalAmount = 0, selfPenAmount = 0, selfUnemploymentAmount = 0, selfInjuryAmount = 0, selfMaternityAmount = 0, selfReserveAmount = 0;
		String sbinputText = insuranceBaseInput.getText().toString();
		if (isNumber(sbinputText)) {
			double insuranceBase = Double.parseDouble(sbinputText);
			double tempValue = 0;
			selfMedicalRate.setText(String.valueOf(insuranceItem.medicalRate * 100));
			selfPensionRate.setText(String.valueOf(insuranceItem.oldRate * 100));
			selfUnemploymentRate.setText(String.valueOf(insuranceItem.workRate * 100));
			selfInjuryRate.setText(String.valueOf(insuranceItem.injuryRate * 100));
			selfMaternityRate.setText(String.valueOf(insuranceItem.birthRate * 100));

			// 每项金额限制在上下限之间
			tempValue = insuranceBase * insuranceItem.medicalRate;
			// The upper limit is applied first and the lower limit last, so the lower limit wins
			// when the two cross. Example: base 10000 at rate 0.02 gives 200, which is kept with
			// limits 50 and 300. medicalExt is added only after clamping.
			if (!(tempValue < insuranceItem.medicalUp)) {
				tempValue = insuranceItem.medicalUp;
			}
			if (!(tempValue > insuranceItem.medicalDown)) {
				tempValue = insuranceItem.medicalDown;
			}
			selfMedicalAmount = tempValue + insuranceItem.medicalExt;

			tempValue = insuranceBase * insuranceItem.oldRate;
			if (!(tempValue < insuranceItem.oldUp)) {
				tempValue = insuranceItem.oldUp;
			}
			if (!(tempValue > insuranceItem.oldDown)) {
				tempValue = insuranceItem.oldDown;
			}
			selfPenAmount = tempValue;

			tempValue = insuranceBase * insuranceItem.workRate;
			if (!(tempValue < insuranceItem.workUp)) {
				tempValue = insuranceItem.workUp;
			}
			if (!(tempValue > insuranceItem.workDown)) {
				tempValue = insuranceItem.workDown;
			}
			selfUnemploymentAmount = tempValue;

			tempValue = insuranceBase * insuranceItem.injuryRate;
			if (!(tempValue < insuranceItem.injuryUp)) {
				tempValue = insuranceItem.injuryUp;
			}
			if (!(tempValue > insuranceItem.injuryDown)) {
				tempValue = insuranceItem.injuryDown;
			}
			selfInjuryAmount = tempValue;

			tempValue = insuranceBase * insuranceItem.birthRate;
			if (!(tempValue < insuranceItem.birthUp)) {
				tempValue = insuranceItem.birthUp;
			}
			if (!(tempValue > insuranceItem.birthDown)) {
				tempValue = insuranceItem.birthDown;
			}
			selfMaternityAmount = tempValue;

			selfMedical.setText(String.format("%.2f", selfMedicalAmount));
			selfPension.setText(String.format("%.2f", selfPenAmount));
			selfUnemployment.setText(String.format("%.2f", selfUnemploymentAmount));
			selfInjury.setText(String.format("%.2f", selfInjuryAmount));
			selfMaternity.setText(String.format("%.2f", selfMaternityAmount));
		}

		String ybInputText = reserveBaseInput.getText().toString();
		if (isNumber(ybInputText)) {
			double reserveBase = Double.parseDouble(ybInputText);
			double tempValue = 0;
			// The housing fund uses its own base field with the same clamping.
			selfReserveRate.setText(String.valueOf(insuranceItem.houseRate * 100));
			tempValue = reserveBase * insuranceItem.houseRate;
			if (!(tempValue < insuranceItem.houseUp)) {
				tempValue = insuranceItem.houseUp;
			}
			if (!(tempValue > insuranceItem.houseDown)) {
				tempValue = insuranceItem.houseDown;
			}
			selfReserveAmount = tempValue;
			selfReserve.setText(String.format("%.2f", selfReserveAmount));
		}
		insuranceTotal = selfMedicalAmount + selfPenAmount + selfUnemploymentAmount + selfInjuryAmount
				+ selfMaternityAmount + selfReserveAmount;

		// A zero total leaves the previous total text in place.
		if (insuranceTotal > 0) {
			totalAmount.setText(String.format("%.2f", insuranceTotal));
		}
	}

	/**
	 * Linear search of the insurance table by exact city name. It returns null when selectedCity
	 * is empty, the table is missing or empty, or no name matches.
	 */
	private Insurance getSelectedInsurance() {
		Insurance insuranceItem = null;
		if (StringUtil.isEmpty(selectedCity)) {
			return insuranceItem;
		}
		if (socialInsurance != null && socialInsurance.socialList != null && socialInsurance.socialList.size() > 0) {
			for (int i = 0; i < socialInsurance.socialList.size(); i++) {
				insuranceItem = socialInsurance.socialList.get(i);
				if (selectedCity.equals(insuranceItem.cityName)) {
					return insuranceItem;
				}
			}
		}

		return null;
	}

	/**
	 * With no network, only a toast is shown. On success the new table replaces taxLevel, updates
	 * taxBase and is cached under "tool2". Nothing on screen is redrawn, so the new table takes
	 * effect on the next calculation.
	 */
	public void fetchTaxLevels() {
		HashMap<String, String> localHashMap = new HashMap<String, String>();
		HttpRequest localHttpRequest = HttpRequest.create(ApiUrls.SALARY_TAX_LEVEL, localHashMap);

		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
		} else {
			localHttpRequest.setShowLoading(true);
			localHttpRequest.setCacheEnabled(true);

			localHttpRequest.execute(SalaryTaxLevel.class, new ResponseCallback<SalaryTaxLevel>() {

				@Override
				public boolean isActive() {
					// Gates the error toast: shown only while the activity is not finishing.
					return !isFinishing();
				}

				@Override
				public synchronized void onSuccess(SalaryTaxLevel result) {
					SalaryToolsActivity.this.taxLevel = result;
					if (pojoCache != null && taxLevel != null) {
						taxBase = taxLevel.taxBase;
						pojoCache.save(6, "tool2", taxLevel);
					}
				}

				@Override
				public void onError(RootPojo arg0, Throwable arg1) {
					// Errors show the same toast as onFailed before the default handling runs.
					onFailed();
					super.onError(arg0, arg1);
				}

				@Override
				public void onFailed() {
					if (this.isActive()) {
						ToastUtil.showNetworkError();
					}
				}
			});
		}
	}

	@Override
	protected void applyNightModeTheme() {

		titleBar.applyNightMode();

	}

	@Override
	protected void applyPicModeTheme() {
		super.applyPicModeTheme();
	}

	/**
	 * Follows the same flow as fetchTaxLevels for the insurance table, cached under "tool1".
	 * Success also records the fetch time used by the staleness check and rebuilds the spinners so
	 * new cities appear.
	 */
	public void fetchSocialInsurance() {
		HashMap<String, String> localHashMap = new HashMap<String, String>();
		HttpRequest localHttpRequest = HttpRequest.create(ApiUrls.SOCIAL_INSURANCE, localHashMap);
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
		} else {
			localHttpRequest.setShowLoading(true);
			localHttpRequest.setCacheEnabled(true);
			localHttpRequest.execute(SocialInsurance.class, new ResponseCallback<SocialInsurance>() {

				@Override
				public boolean isActive() {
					// Gates the error toast: shown only while the activity is not finishing.
					return !isFinishing();
				}

				@Override
				public synchronized void onSuccess(SocialInsurance RP) {
					socialInsurance = RP;
					if (pojoCache != null && socialInsurance != null) {
						pojoCache.save(6, "tool1", socialInsurance);
						UserDataManager.getInstance().setSocialInsuranceUpdateTime(System.currentTimeMillis());
						setupInputs();
					}
				}

				@Override
				public void onError(RootPojo arg0, Throwable arg1) {
					onFailed();
					super.onError(arg0, arg1);
				}

				@Override
				public void onFailed() {
					if (this.isActive()) {
						ToastUtil.showNetworkError();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_calculate:
			calculate();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView. loadLocalData runs before
		// setupInputs so the city spinner is built from cached data.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_salary);
		setupUi();
		loadLocalData();
		setupInputs();
	}

}
