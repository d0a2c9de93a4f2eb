package jhss.lorrodor.finance.tools.View;

import java.util.List;

/**
 * The salary calculator screen as its SalaryCalculator sees it.
 */
public interface SalaryInsuranceToolsView {

	void onSessionExpired(String message);

	/** The cities with insurance rates, and the salary types (pre-tax, after-tax). */
	void onOptionsLoaded(List<String> cities, List<String> salaryTypes);

	void onNoNetwork();

	void showMessage(String message);

	String getSelectedCity();
}
