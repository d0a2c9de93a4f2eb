/*
 * Shows a grid of six tool entries, each built from the same index of the icon, label and color
 * arrays, and opens the matching tool screen when a cell is tapped. The static populateGrid and
 * ToolsItemClickListener take any BaseActivity, so the grid is not tied to this screen.
 */
package jhss.lorrodor.finance.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrara.base.autowire.AndroidView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.tools.View.SalaryInsuranceToolsActivity;

public class ToolsMainActivity extends ModeChangeActivity {
	private TitleBar titleBar;

	@AndroidView(R.id.gv_tools)
	GridView toolsGrid;

	/**
	 * The three arrays are read by the same index and must keep the same length and order;
	 * labels.length sets the cell count.
	 */
	private static int[] iconIds = { R.drawable.tool1, R.drawable.tool2, R.drawable.tool3, R.drawable.tool4, R.drawable.tool5,
			R.drawable.tool6 };
	private static String[] labels = { "工资保险", "存款", "理财收益", "外汇", "房贷", "车贷" };
	private static int[] colors = { 0xffe89645, 0xffaf25a5, 0xffda4f79, 0xffe45655, 0xff357ea2, 0xff25b094 };

	/**
	 * 工具栏基本定义
	 */
	static List<HashMap<String, Object>> items;

	private void initTitleBar() {
		titleBar = new TitleBar(this, "工具箱", 4);
	}

	/**
	 * 构建数据信息
	 */
	public void populateGrid() {
		populateGrid(toolsGrid, this);
	}

	/** Fills the grid with the tools; a cell opens its tool from the activity. */
	public static void populateGrid(GridView toolsGrid, BaseActivity activity) {
		if (activity != null && !activity.isFinishing()) {
			// The static item list is rebuilt on every call, replacing the list from any earlier
			// call.
			items = new ArrayList<HashMap<String, Object>>();
			int size = labels.length;
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", iconIds[i]);// 添加图像资源的ID
				map.put("ItemText", labels[i]);
				map.put("ItemColor", colors[i]);// 添加背景色
				items.add(map);
			}

			IconGridAdapter adapter = new IconGridAdapter(items, activity);
			toolsGrid.setAdapter(adapter);

			// The listener holds the activity passed in, and each tool screen is started from it.
			toolsGrid.setOnItemClickListener(new ToolsItemClickListener(activity));
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void applyNightModeTheme() {
		titleBar.applyNightMode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_view);
		initTitleBar();
		populateGrid();
	}

	/***************************************** 变换的工具项目 ************************************************/

	public static class ToolsItemClickListener implements AdapterView.OnItemClickListener {
		private final BaseActivity activity;

		public ToolsItemClickListener(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Cell positions follow the label order, from 0 for salary and insurance through 5 for
			// car loans; any other position does nothing.
			switch (arg2) {
			case 0:
				SalaryInsuranceToolsActivity.start(activity);
				break;
			case 1:
				DepositToolsActivity.start(activity);
				break;
			case 2:
				InvestmentToolsActivity.start(activity);
				break;
			case 3:
				ForexToolsActivity.start(activity);
				break;
			case 4:
				HouseLoanMainActivity.start(activity);
				break;
			case 5:
				CarLoanToolsActivity.launch(activity);
				break;
			}
		}
	}

}
