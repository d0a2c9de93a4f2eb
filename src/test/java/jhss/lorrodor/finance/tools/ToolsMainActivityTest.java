/*
 * Checks the tools grid: it has six cells, the second is labelled 存款, and a click on each cell
 * starts that cell's calculator activity, in cell order.
 */
package jhss.lorrodor.finance.tools;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import jhss.lorrodor.finance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ToolsMainActivityTest {

    @Test
    public void eachOfTheSixCellsOpensItsTool() {
        ToolsMainActivity activity = Robolectric.setupActivity(ToolsMainActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.gv_tools);
        String[] screens = { "tools.View.SalaryInsuranceToolsActivity", "tools.DepositToolsActivity",
                "tools.InvestmentToolsActivity", "tools.ForexToolsActivity", "tools.HouseLoanMainActivity",
                "tools.CarLoanToolsActivity" };
        // The adapter's count must match the list, so a cell added or removed fails here first.
        assertEquals(screens.length, grid.getAdapter().getCount());
        assertEquals("存款", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_tool_name))
                .getText().toString());
        for (int i = 0; i < screens.length; i++) {
            // Each read takes the next intent off Robolectric's record of started activities, so
            // each click is checked right after it is made.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals("jhss.lorrodor.finance." + screens[i],
                    Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
