/*
 * Drives two screens against the stub server's two cities: the salary and insurance calculator
 * opened from cell 0 of the tools grid, and the older salary screen. They compute contributions,
 * tax and take-home pay from a pre-tax salary, and work back from an after-tax one. The tests also
 * check that an empty or point-only salary is refused in both directions, and that the older
 * screen recomputes on repeated presses. Each test waits for the fetched cities, picks one, then
 * types and presses.
 */
package jhss.lorrodor.finance.tools;

import static jhss.lorrodor.finance.Screens.text;
import static jhss.lorrodor.finance.Screens.type;
import static jhss.lorrodor.finance.tools.Tools.click;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.tools.View.SalaryInsuranceToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The salary calculator the tools grid opens (through SalaryCalculatorImpl), and the older screen. */
@RunWith(RobolectricTestRunner.class)
public class SalaryToolsTest {

    /**
     * Waits until every request has been answered so the city list is filled, checks that both
     * stub cities are there, and selects the wanted one (0 is 北京, 1 is 上海 in these tests). It then
     * idles the looper so the selection's handler runs before anything is typed.
     */
    private static View ready(Activity activity, int city) throws Exception {
        Tools.settle();
        View screen = activity.getWindow().getDecorView();
        assertEquals(2, ((Spinner) screen.findViewById(R.id.sp_city)).getCount());
        ((Spinner) screen.findViewById(R.id.sp_city)).setSelection(city);
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * 0 computes from the pre-tax salary and 1 from the after-tax one; the idle lets the screen
     * relabel its fields before the next step.
     */
    private static void salaryType(View screen, int type) {
        ((Spinner) screen.findViewById(R.id.sp_salary_type)).setSelection(type);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void preTaxAndAfterTaxSalaryWithTheFetchedRatesAndBrackets() throws Exception {
        StubServer.start();
        View screen = ready(Tools.open(0, SalaryInsuranceToolsActivity.class), 0);
        // 北京: the bases follow the salary, up to the city's 17379
        type(screen, R.id.et_salary, "20000");
        assertEquals("17379", text(screen, R.id.et_insurance_base));
        type(screen, R.id.et_salary, "10000");
        // Retyping a lower salary brings the bases back down to it.
        assertEquals("10000", text(screen, R.id.et_reserve_base));
        click(screen, R.id.btn_calculate);
        assertEquals("12.0", text(screen, R.id.tv_self_reserve_rate));
        assertEquals("1200.00", text(screen, R.id.tv_self_reserve));
        // 2% and the flat 3
        assertEquals("203.00", text(screen, R.id.tv_self_medical));
        assertEquals("800.00", text(screen, R.id.tv_self_pension));
        assertEquals("0.2", text(screen, R.id.tv_self_unemployment_rate));
        assertEquals("20.00", text(screen, R.id.tv_self_unemployment));
        // 1200 + 203 + 800 + 20 = 2223 taken from the salary.
        assertEquals("2223.00", text(screen, R.id.tv_altogether));
        // (10000 - 3500 - 2223) x 10% - 105
        assertEquals("322.70", text(screen, R.id.tv_tax_account));
        // 10000 - 2223 - 322.70 leaves 7454.30.
        assertEquals("7454.30", text(screen, R.id.et_home_pay));

        // back from the after-tax salary: the bracket inverted, the contributions added back
        salaryType(screen, 1);
        assertEquals("税前工资", text(screen, R.id.tv_home_pay));
        type(screen, R.id.et_salary, "7454.3");
        click(screen, R.id.btn_calculate);
        assertEquals("322.70", text(screen, R.id.tv_tax_account));
        // The inverse lands on 9999, one below the 10000 that gave 7454.30, and is shown without
        // decimals.
        assertEquals("9999", text(screen, R.id.et_home_pay));
    }

    @Test
    public void anEmptySalaryIsRefusedInBothDirections() throws Exception {
        StubServer.start();
        View screen = ready(Tools.open(0, SalaryInsuranceToolsActivity.class), 0);
        click(screen, R.id.btn_calculate);
        // Each direction names its own salary field in the toast, and nothing is computed.
        assertEquals("请输入税前工资", ShadowToast.getTextOfLatestToast());
        salaryType(screen, 1);
        click(screen, R.id.btn_calculate);
        assertEquals("请输入税后工资", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.tv_tax_account));
    }

    @Test
    public void aLoneDecimalPointIsTakenForNoSalaryInBothDirections() throws Exception {
        StubServer.start();
        View screen = ready(Tools.open(0, SalaryInsuranceToolsActivity.class), 0);
        type(screen, R.id.et_salary, ".");
        // The bases copy the text as typed, point included, yet the calculation still counts it as
        // no salary.
        assertEquals(".", text(screen, R.id.et_insurance_base));
        click(screen, R.id.btn_calculate);
        assertEquals("请输入税前工资", ShadowToast.getTextOfLatestToast());
        salaryType(screen, 1);
        click(screen, R.id.btn_calculate);
        assertEquals("请输入税后工资", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.tv_tax_account));
    }

    @Test
    public void olderScreenDerivesTheBasesFromAnAfterTaxSalary() throws Exception {
        StubServer.start();
        View screen = ready(Robolectric.setupActivity(SalaryToolsActivity.class), 1);
        // 上海: 7% + 2% + 8% + 0.5% of 12000, then (12000 - 3500 - 2100) x 20% - 555
        type(screen, R.id.et_salary, "12000");
        click(screen, R.id.btn_calculate);
        // The reserve is 7% of 12000.
        assertEquals("840.00", text(screen, R.id.tv_self_reserve));
        assertEquals("2100.00", text(screen, R.id.tv_altogether));
        assertEquals("725.00", text(screen, R.id.tv_tax_account));
        assertEquals("9175.00", text(screen, R.id.et_home_pay));

        // bases equal to the typed salary are derived: 9175 grosses up to 9900 before contributions
        salaryType(screen, 1);
        type(screen, R.id.et_salary, "9175");
        click(screen, R.id.btn_calculate);
        assertEquals("725.00", text(screen, R.id.tv_tax_account));
        // 9175 + 725 tax gives 9900, and 9900 / (1 - 17.5%) = 12000, which also becomes the
        // insurance base.
        assertEquals("12000", text(screen, R.id.et_home_pay));
        assertEquals("12000", text(screen, R.id.et_insurance_base));
    }

    @Test
    public void olderScreenComputesAtEveryPress() throws Exception {
        StubServer.start();
        View screen = ready(Robolectric.setupActivity(SalaryToolsActivity.class), 1);
        type(screen, R.id.et_salary, "12000");
        // Four presses on one salary come first, so the assertion below is about a fifth press.
        for (int i = 0; i < 4; i++) {
            click(screen, R.id.btn_calculate);
        }
        // the fifth press, on 10000: (10000 - 3500 - 1750) x 20% - 555
        type(screen, R.id.et_salary, "10000");
        click(screen, R.id.btn_calculate);
        assertEquals("395.00", text(screen, R.id.tv_tax_account));
    }
}
