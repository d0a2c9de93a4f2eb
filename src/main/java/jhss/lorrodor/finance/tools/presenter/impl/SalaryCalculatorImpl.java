package jhss.lorrodor.finance.tools.presenter.impl;

import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.tools.View.SalaryInsuranceToolsView;
import jhss.lorrodor.finance.tools.pojo.SalaryTaxLevel;
import jhss.lorrodor.finance.tools.pojo.SocialInsurance;
import jhss.lorrodor.finance.tools.pojo.SocialInsurance.Insurance;
import jhss.lorrodor.finance.tools.presenter.SalaryCalculator;

/**
 * The salary calculation of SalaryToolsActivity behind the SalaryCalculator interface. The tables
 * are kept under (6, "tool1") (insurance, fresh for a day after its fetch) and (6, "tool2") (tax
 * brackets, fresh for a day after their first bracket's updateTime).
 */
public class SalaryCalculatorImpl implements SalaryCalculator {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/** Used when the city has no maximum base. */
	private static final int SOCIAL_MAX = 17379;

	private final SalaryInsuranceToolsView view;
	private final LocalCache cache = new LocalCache();
	private SocialInsurance socialInsurance;
	private SalaryTaxLevel taxLevel;
	/** The tax-free amount until the brackets give theirs. */
	private int taxBase = 3500;
	private double paymentTotal;

	public SalaryCalculatorImpl(SalaryInsuranceToolsView view) {
		this.view = view;
	}

	@Override
	public void loadData() {
		socialInsurance = (SocialInsurance) cache.load(6, "tool1");
		taxLevel = (SalaryTaxLevel) cache.load(6, "tool2");
		long now = System.currentTimeMillis();
		if (socialInsurance == null || socialInsurance.socialList == null || socialInsurance.socialList.isEmpty()
				|| UserDataManager.getInstance().getSocialInsuranceUpdateTime() + DAY < now) {
			fetch(ApiUrls.SOCIAL_INSURANCE, SocialInsurance.class);
		}
		if (taxLevel == null || taxLevel.taxList == null || taxLevel.taxList.isEmpty()
				|| taxLevel.taxList.get(0).updateTime + DAY < now) {
			fetch(ApiUrls.SALARY_TAX_LEVEL, SalaryTaxLevel.class);
		}
		if (taxLevel != null) {
			taxBase = taxLevel.taxBase;
		}
		showOptions();
	}

	private void showOptions() {
		List<String> cities = new ArrayList<String>();
		if (socialInsurance != null && socialInsurance.socialList != null) {
			for (Insurance insurance : socialInsurance.socialList) {
				cities.add(insurance.cityName);
			}
		}
		view.onOptionsLoaded(cities,
				Arrays.asList(BaseApplication.application.getResources().getStringArray(R.array.salary_list)));
	}

	private <T extends RootPojo> void fetch(String url, Class<T> cls) {
		if (!PhoneUtils.isNetAvailable()) {
			view.onNoNetwork();
			return;
		}
		HttpRequest request = HttpRequest.create(url, new HashMap<String, String>());
		request.setShowLoading(true);
		request.execute(cls, new ResponseCallback<T>() {
			@Override
			public void onSuccess(T result) {
				if (result instanceof SocialInsurance) {
					socialInsurance = (SocialInsurance) result;
					cache.save(6, "tool1", result);
					UserDataManager.getInstance().setSocialInsuranceUpdateTime(System.currentTimeMillis());
					showOptions();
				} else {
					taxLevel = (SalaryTaxLevel) result;
					taxBase = taxLevel.taxBase;
					cache.save(6, "tool2", result);
				}
			}

			@Override
			public void onFailed() {
				view.onNoNetwork();
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable error) {
				view.showMessage(rootPojo != null ? rootPojo.message : "数据错误");
			}
		});
	}

	/** The selected city's rates; the first of the name wins. */
	private Insurance getInsurance() {
		String city = view.getSelectedCity();
		if (!StringUtil.isEmpty(city) && socialInsurance != null && socialInsurance.socialList != null) {
			for (Insurance insurance : socialInsurance.socialList) {
				if (city.equals(insurance.cityName)) {
					return insurance;
				}
			}
		}
		return null;
	}

	@Override
	public String getPaymentBase(String salary) {
		if (StringUtil.isEmpty(salary)) {
			return salary;
		}
		Insurance insurance = getInsurance();
		int max = insurance != null && insurance.socialMax > 0 ? insurance.socialMax : SOCIAL_MAX;
		try {
			return Double.parseDouble(salary) > max ? String.valueOf(max) : salary;
		} catch (NumberFormatException e) {
			return salary;
		}
	}

	@Override
	public boolean hasInsuranceData() {
		return getInsurance() != null;
	}

	@Override
	public String[] getPaymentRatios() {
		Insurance insurance = getInsurance();
		double[] rates = insurance.getPaymentRatios(insurance);
		String[] texts = new String[rates.length];
		for (int i = 0; i < rates.length; i++) {
			texts[i] = String.valueOf(rates[i] * 100);
		}
		return texts;
	}

	/**
	 * Each item is its base times its rate, kept between the item's lower and upper amounts (the
	 * lower wins); the medical item adds its flat extra.
	 */
	@Override
	public String[] calculatePayments(double insuranceBase, double reserveBase) {
		Insurance insurance = getInsurance();
		double[] rates = insurance.getPaymentRatios(insurance);
		double[] downs = insurance.getPaymentBaseDowns(insurance);
		double[] ups = insurance.getPaymentBaseUps(insurance);
		String[] payments = new String[rates.length];
		paymentTotal = 0;
		for (int i = 0; i < rates.length; i++) {
			double payment = (i == 0 ? reserveBase : insuranceBase) * rates[i];
			if (!(payment < ups[i])) {
				payment = ups[i];
			}
			if (!(payment > downs[i])) {
				payment = downs[i];
			}
			if (i == 1) {
				payment += insurance.medicalExt;
			}
			paymentTotal += payment;
			payments[i] = String.format(Locale.US, "%.2f", payment);
		}
		return payments;
	}

	@Override
	public String getPaymentTotal(String[] payments) {
		double total = 0;
		for (String payment : payments) {
			total += Double.parseDouble(payment);
		}
		return String.format("%.2f", total);
	}

	/**
	 * Tax on salary - taxBase - deductions by the first bracket it falls in; the last bracket has
	 * no upper end. Nothing is due at or below every bracket's start.
	 */
	private double incomeTax(double salary, double deductions) {
		double taxable = salary - taxBase - deductions;
		List<SalaryTaxLevel.SalaryTax> brackets = taxLevel != null ? taxLevel.taxList : null;
		for (int i = 0; brackets != null && i < brackets.size(); i++) {
			SalaryTaxLevel.SalaryTax bracket = brackets.get(i);
			if (taxable > bracket.salaryStart && (taxable <= bracket.salaryEnd || i == brackets.size() - 1)) {
				return taxable * bracket.taxRate - bracket.quickDeduction;
			}
		}
		return 0;
	}

	/**
	 * The salary before a tax whose bracket holds the given after-tax salary:
	 * (salary - taxBase x rate - quick deduction) / (1 - rate).
	 */
	private double beforeTax(double salary) {
		List<SalaryTaxLevel.SalaryTax> brackets = taxLevel != null ? taxLevel.taxList : null;
		for (int i = 0; brackets != null && i < brackets.size(); i++) {
			SalaryTaxLevel.SalaryTax bracket = brackets.get(i);
			if (salary > bracket.salaryStart + taxBase
					&& (salary <= bracket.salaryEnd + taxBase || i == brackets.size() - 1)) {
				return (salary - taxBase * bracket.taxRate - bracket.quickDeduction) / (1 - bracket.taxRate);
			}
		}
		return salary;
	}

	@Override
	public String[] calculateByPreTaxSalary(double salary) {
		double tax = incomeTax(salary, paymentTotal);
		return new String[] { String.format("%.2f", tax), String.format("%.2f", salary - tax - paymentTotal) };
	}

	/**
	 * Grosses the after-tax salary up through the tax bracket, takes the bases that leave it after
	 * the personal rates (the city's maximum, or SOCIAL_MAX without one, at most), and adds their
	 * contributions back.
	 */
	@Override
	public String[] calculateByAfterTaxSalary(String salary) {
		Insurance insurance = getInsurance();
		if (insurance == null) {
			return null;
		}
		double preTax = beforeTax(Double.parseDouble(salary));
		double base = preTax / (1 - insurance.getPaymentRatioTotal(insurance));
		int max = insurance.socialMax > 0 ? insurance.socialMax : SOCIAL_MAX;
		base = base > max ? max : (int) (base + insurance.medicalExt);
		calculatePayments(base, base);
		double gross = preTax + paymentTotal;
		return new String[] { String.format("%.2f", incomeTax(gross, paymentTotal)), String.valueOf((int) gross) };
	}
}
