/*
 * Computes the taxes and fees for a second-hand home sale and shows each one, with their total, to
 * two decimals. The constructor binds the annotated widgets and wires both buttons to onClick,
 * which runs calculate or reset. calculate first checks the three text inputs and the land charge,
 * all of which use -1 to mean "stop". It then sets taxType from the radio buttons and calls the
 * deed, sales, income and cost helpers. Those helpers read taxType and read the inputs again
 * through the getters. Prices are typed in units of ten thousand.
 */
package jhss.lorrodor.finance.tools;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.BaseView;

/**
 * 二手房交易税费计算器的界面
 * 
 */
public class HouseSecondTradeView extends BaseView implements View.OnClickListener {

	/**
	 * Only one of these three radio buttons counts as the house type. calculate maps the checked
	 * one to taxType, and calcLandCharges reads the buttons again on its own.
	 */
	@AndroidView(R.id.rbn_house_normal)
	RadioButton houseNormalRadio;
	@AndroidView(R.id.rbn_house_no_normal)
	RadioButton houseNoNormalRadio;
	@AndroidView(R.id.rbn_house_economy)
	RadioButton houseEconomyRadio;

	// 输入框
	@AndroidView(R.id.et_area)
	private EditText areaInput;
	@AndroidView(R.id.et_house_price)
	private EditText housePriceInput;
	@AndroidView(R.id.et_spread_price)
	private EditText spreadPriceInput;
	/**
	 * houseYesCheck feeds the sales tax, income tax and land charge. buyerYesCheck affects only
	 * the deed tax, and sellerYesCheck affects only the income tax.
	 */
	@AndroidView(R.id.rbn_house_yes)
	private CheckBox houseYesCheck;
	@AndroidView(R.id.rbn_buyer_yes)
	private CheckBox buyerYesCheck;
	@AndroidView(R.id.rbn_saller_yes)
	private CheckBox sellerYesCheck;

	// 按钮
	@AndroidView(R.id.btn_calculate)
	private Button calculateButton;
	@AndroidView(R.id.btn_reset)
	private Button resetButton;

	// 所有结果显示
	@AndroidView(R.id.tv_altogether)
	private TextView altogetherView;
	@AndroidView(R.id.tv_deed_tax)
	private TextView deedTaxView;
	@AndroidView(R.id.tv_sales_tax)
	private TextView salesTaxView;
	@AndroidView(R.id.tv_income_tax)
	private TextView incomeTaxView;
	@AndroidView(R.id.tv_stamp_tax)
	private TextView stampTaxView;
	@AndroidView(R.id.tv_cost_tax)
	private TextView costTaxView;
	@AndroidView(R.id.tv_land_charges)
	private TextView landChargesView;

	// 工具说明
	@AndroidView(R.id.tv_info)
	private TextView infoView;

	/**
	 * calcDeedTax, calcSalesTax and calcCostTax read this value, so calculate must set it before
	 * calling them. reset leaves it unchanged.
	 */
	int taxType = 0; // 房屋类型[0：普通住房 1：非普通住房 2：经济适用房]
	BaseActivity activity;

	/**
	 * Autowiring has to run before initViews, which uses the bound buttons and text views. The
	 * view's context is cast to BaseActivity, so a context of any other type throws
	 * ClassCastException here.
	 */
	public HouseSecondTradeView(View view) {
		AndroidAutowire.autowire(view, this);
		activity = (BaseActivity) view.getContext();
		initViews();
		initData();
	}

	private void initViews() {
		super.initBaseView();
		calculateButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		// Html.fromHtml renders the heading in the given colour, followed by a line break before
		// the plain description.
		infoView.setText(Html
				.fromHtml("<font color=#f07533> 工具说明：</font><br />"
						+ "二手房交易税费计算器可以计算买卖双方在买卖二手房时中所涉及到的主要税费数额，适用于北京、上海、广州、深圳等城市的二手房买卖交易税费计算"));
	}

	private void initData() {
	}

	/*
	 * 开始计算
	 */
	private void calculate() {
		// 获取各个输入的值
		double area = getArea();
		// The getters return -1 for an empty or malformed field, so -1 here means the field was left
		// blank or is not a number.
		if (area == -1) {
			ToastUtil.show("请输入房屋面积");
			return;
		}

		double housePrice = getHousePrice();
		if (housePrice == -1) {
			ToastUtil.show("请输入房屋总价");
			return;
		}

		double spreadPrice = getSpreadPrice();
		if (spreadPrice == -1) {
			ToastUtil.show("请输入房屋差价");
			return;
		}

		// The land charge is worked out before taxType because it reads the radio buttons
		// directly. A -1 returns before any result view is written, so the previous results stay
		// on screen.
		double landCharges = calcLandCharges();
		if (landCharges == -1) {
			ToastUtil.show("经济适用房未满5年不能交易");
			return;
		}

		// 获取税费类型
		if (houseNormalRadio.isChecked()) {
			taxType = 0;
		} else if (houseNoNormalRadio.isChecked()) {
			taxType = 1;
		} else if (houseEconomyRadio.isChecked()) {
			taxType = 2;
		}

		// 总价
		double altogetherSum = 0.0;
		// 契税
		double deedTaxSum = calcDeedTax();
		// 营业税
		double salesTaxSum = calcSalesTax();
		// 个人所得税
		double incomeTaxSum = calcIncomeTax();
		// 工本费
		double costSum = calcCostTax();

		// 显示计算结果
		deedTaxView.setText(String.format("%.2f", deedTaxSum));
		salesTaxView.setText(String.format("%.2f", salesTaxSum));
		incomeTaxView.setText(String.format("%.2f", incomeTaxSum));
		costTaxView.setText(String.format("%.2f", costSum));
		landChargesView.setText(String.format("%.2f", landCharges));

		// 增加土地出让金
		altogetherSum = deedTaxSum + salesTaxSum + incomeTaxSum
				+ costSum + landCharges;
		altogetherView.setText(String.format("%.2f", altogetherSum));
	}

	/*
	 * 计算契税
	 */
	private double calcDeedTax() {
		double deedTaxSum = 0;
		double rate = 0;

		boolean isBuyer = buyerYesCheck.isChecked();
		double area = getArea();

		// 非普通住房
		if (taxType == 1) {
			rate = 0.03;
		} else {
			if (isBuyer) {
				if (area <= 90) {
					rate = 0.01;
				} else {
					rate = 0.015;
				}
			} else {
				// 其他 3%
				rate = 0.03;
			}
		}

		double housePrice = getHousePrice();
		deedTaxSum = rate * housePrice;
		return deedTaxSum;
	}

	/*
	 * 计算营业税
	 */
	private double calcSalesTax() {
		double salesTaxSum = 0.0;
		boolean rate = houseYesCheck.isChecked();

		double housePrice = getHousePrice();
		double spreadPrice = getSpreadPrice();
		double area = getArea();

		// With houseYesCheck checked, only non-ordinary houses or areas of 140 and up pay 5.5% of
		// the difference, for example 200,000 × 0.055 = 11,000; the rest pay 0. Unchecked, those
		// same houses pay 5.5% of the full price, 82,500 on 1,500,000, and the rest pay 5.5% of
		// the difference.
		if (rate) {
			if (taxType == 1 || area >= 140) {
				salesTaxSum = spreadPrice * 0.055;
			} else {
				salesTaxSum = 0;
			}

		} else {
			if (taxType == 1 || area >= 140) {
				salesTaxSum = housePrice * 0.055;
			} else {
				salesTaxSum = spreadPrice * 0.055;
			}
		}

		return salesTaxSum;
	}

	/*
	 * 个人所得税
	 */
	private double calcIncomeTax() {
		double incomeTaxSum = 0.0;

		// 两项都选中时免征
		boolean firstHouse = houseYesCheck.isChecked();
		boolean invoice = sellerYesCheck.isChecked();
		double spreadPrice = getSpreadPrice();
		// Otherwise the tax is 20% of the difference, for example 200,000 × 0.2 = 40,000.
		if (firstHouse && invoice) {
			incomeTaxSum = 0;
		} else {
			incomeTaxSum = spreadPrice * 0.2;
		}

		return incomeTaxSum;
	}

	/*
	 * 计算土地出让金
	 */
	private double calcLandCharges() {
		double landChargesSum = 0.0;
		int houseType = 0;
		if (houseNormalRadio.isChecked()) {
			houseType = 0;
		} else if (houseNoNormalRadio.isChecked()) {
			houseType = 1;
		} else if (houseEconomyRadio.isChecked()) {
			houseType = 2;
		}
		boolean isHouse = houseYesCheck.isChecked();
		double housePrice = getHousePrice();
		// Only economy housing (type 2) is charged. Checked, it pays 10% of the price, 150,000 on
		// 1,500,000. Unchecked, it returns -1, which calculate turns into a refusal.
		if (isHouse) {
			if (houseType == 2) {
				landChargesSum = housePrice * 0.1;
			} else {
				landChargesSum = 0;
			}

		} else {
			if (houseType == 2) {
				// 经济适用房未满5年不能交易
				landChargesSum = -1;
			} else {
				// 非经济适用房
				landChargesSum = 0;
			}
		}

		return landChargesSum;
	}

	/*
	 * 计算工本费
	 */
	private double calcCostTax() {
		double costTaxSum = 0.0;
		// The fee is a fixed amount chosen only by taxType, so economy housing gets the same fee
		// as ordinary housing.
		if (taxType == 1) {
			// 非普通住房
			costTaxSum = 586;
		} else {
			// 普通住房
			costTaxSum = 128;
		}
		return costTaxSum;
	}

	/**
	 * Restores the defaults: ordinary housing is selected, every box is unchecked, and every input
	 * and result is blank.
	 */
	private void reset() {
		houseNormalRadio.setChecked(true);
		houseNoNormalRadio.setChecked(false);
		houseEconomyRadio.setChecked(false);

		houseYesCheck.setChecked(false);
		buyerYesCheck.setChecked(false);
		sellerYesCheck.setChecked(false);

		areaInput.setText("");
		housePriceInput.setText("");
		spreadPriceInput.setText("");

		altogetherView.setText("");
		deedTaxView.setText("");
		salesTaxView.setText("");
		incomeTaxView.setText("");
		stampTaxView.setText("");
		costTaxView.setText("");
		landChargesView.setText("");

	}

	/**
	 * Area is used as typed, not scaled. Returns -1 when the field is empty or not a number.
	 */
	private double getArea() {
		double area = -1f;
		String areaStr = areaInput.getText().toString();
		if (StringUtil.isEmpty(areaStr)) {
			area = -1;
		} else {
			try {
				area = Double.parseDouble(areaStr);
			} catch (NumberFormatException e) {
				area = -1;
			}
		}

		return area;
	}

	/**
	 * Input is in units of ten thousand. Example: 150 becomes 1,500,000. Returns -1 when empty or
	 * not a number.
	 */
	private double getHousePrice() {
		double price = -1f;
		String priceStr = housePriceInput.getText().toString();
		if (StringUtil.isEmpty(priceStr)) {
			price = -1;
		} else {
			// 以万为单位
			try {
				// The parsed number is scaled by 10000. A malformed number is caught and falls
				// back to -1, the same as an empty field.
				price = Double.parseDouble(priceStr) * 10000;
			} catch (NumberFormatException e) {
				price = -1;
			}
		}

		return price;
	}

	/**
	 * Same scaling as the house price: 20 becomes 200,000. Returns -1 when empty or not a number.
	 */
	private double getSpreadPrice() {
		double price = -1f;
		String priceStr = spreadPriceInput.getText().toString();
		if (StringUtil.isEmpty(priceStr)) {
			price = -1;
		} else {
			// 以万为单位
			try {
				// Scaled the same way as the house price, so 20 becomes 200,000.
				price = Double.parseDouble(priceStr) * 10000;
			} catch (NumberFormatException e) {
				price = -1;
			}
		}

		return price;
	}

	@Override
	protected void onCreateContent() {
		super.onCreateContent();
	}

	@Override
	public void onClick(View v) {
		// The two buttons are the only views registered with this listener, so any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.btn_calculate:
			calculate();
			break;
		case R.id.btn_reset:
			reset();
			break;
		}
	}

	/**
	 * Nothing needs refreshing, because every result comes from the current inputs when the button
	 * is pressed.
	 */
	@Override
	protected void onRefresh() {
	}
}
