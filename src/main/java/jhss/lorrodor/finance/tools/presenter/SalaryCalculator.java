package jhss.lorrodor.finance.tools.presenter;

/**
 * Salary, social insurance and income tax of the selected city. Amounts are texts with two
 * decimals; the six items are in the order housing fund, medical, pension, unemployment, injury,
 * maternity.
 */
public interface SalaryCalculator {

	/** Loads the insurance rates and tax brackets (kept a day), then hands the options to the view. */
	void loadData();

	/** The contribution base for a salary: the salary, capped at the city's maximum base. */
	String getPaymentBase(String salary);

	boolean hasInsuranceData();

	/** The personal rates, in percent. */
	String[] getPaymentRatios();

	/** The personal contributions on the insurance base and the housing-fund base. */
	String[] calculatePayments(double insuranceBase, double reserveBase);

	String getPaymentTotal(String[] payments);

	/** The tax and the after-tax salary of a pre-tax salary, less the last contributions computed. */
	String[] calculateByPreTaxSalary(double salary);

	/** The tax and the pre-tax salary of an after-tax salary, or null without the city's rates. */
	String[] calculateByAfterTaxSalary(String salary);
}
