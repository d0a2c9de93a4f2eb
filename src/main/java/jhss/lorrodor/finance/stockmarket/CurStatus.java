/*
 * Holds one real-time Shanghai/Shenzhen quote row parsed from JSON, plus two list wrappers for
 * responses that carry such rows. After parsing, initShownTexts must be called to turn the raw
 * price strings into display text. It fills the derived numbers and picks the color resources for
 * the row by comparing each price with the previous close.
 */
package jhss.lorrodor.finance.stockmarket;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 沪深交易实时状态列表
 *
 */
public class CurStatus implements KeepFromObscure
{
	private static final String TAG = CurStatus.class.getSimpleName();

	/**
	 * Plain list wrapper with a separate count value; the count is set as received and is not
	 * derived from the list.
	 */
	public static class CurStatusListWithCountWrapper implements KeepFromObscure
	{
		public int count;
		public List<CurStatus> list;
	}

	/**
	 * Response form of the list; any common response fields come from RootPojo.
	 */
	public static class CurStatusListWrapper extends RootPojo
	{

		private static final long serialVersionUID = 1476466494781447859L;

		public List<CurStatus> list;
		
		
	}

	@JSONField(name = "code")
	public String code;


	@JSONField(name = "name")
	public String name;


	@JSONField(name = "curPriceStr")
	public String curPriceStr;


	@JSONField(name = "upDropRate")
	public String upDropRate;


	@JSONField(name = "revenue")
	public String revenue;
	
	@JSONField(name = "buyPrice")
	public String buyPrice;


	@JSONField(name = "buyAmount")
	public String buyAmount;


	@JSONField(name = "buyPrice2")
	public String buyPrice2;


	@JSONField(name = "buyAmount2")
	public String buyAmount2;


	@JSONField(name = "buyPrice3")
	public String buyPrice3;


	@JSONField(name = "buyAmount3")
	public String buyAmount3;


	@JSONField(name = "buyPrice4")
	public String buyPrice4;


	@JSONField(name = "buyAmount4")
	public String buyAmount4;


	@JSONField(name = "buyPrice5")
	public String buyPrice5;


	@JSONField(name = "buyAmount5")
	public String buyAmount5;


	@JSONField(name = "sellPrice")
	public String sellPrice;


	@JSONField(name = "sellAmount")
	public String sellAmount;


	@JSONField(name = "sellPrice2")
	public String sellPrice2;


	@JSONField(name = "sellAmount2")
	public String sellAmount2;


	@JSONField(name = "sellPrice3")
	public String sellPrice3;


	@JSONField(name = "sellAmount3")
	public String sellAmount3;


	@JSONField(name = "sellPrice4")
	public String sellPrice4;


	@JSONField(name = "sellAmount4")
	public String sellAmount4;


	@JSONField(name = "sellPrice5")
	public String sellPrice5;


	@JSONField(name = "sellAmount5")
	public String sellAmount5;


	@JSONField(name = "totalMoney")
	public String totalMoney;


	@JSONField(name = "inAmount")
	public String inAmount;


	@JSONField(name = "outAmount")
	public String outAmount;


	@JSONField(name = "totalAmount")
	public String totalAmount;


	@JSONField(name = "highPrice")
	public String highPrice;


	@JSONField(name = "lowPrice")
	public String lowPrice;


	@JSONField(name = "openPriceStr")
	public String openPriceStr;


	@JSONField(name = "closePriceStr")
	public String closePriceStr;

	@JSONField(name = "amplitude")
	public String amplitude;

	@JSONField(name = "firstType")
	public String firstType; //一级分层

	@JSONField(name = "secondType")
	public String secondType; //二级分层

	@JSONField(name = "upDropValue")
	public String upDropValue;

	/**
	 * Set by initShownTexts as a fraction, for example 0.05, while the amplitude text shows it as
	 * a percentage ("5.00%").
	 */
	@JSONField(name = "amplitudeValue")
	public double amplitudeValue;

	@JSONField(name = "swingRange")
	public  double swingRange;         //振幅

	@JSONField(name = "upDropRange")
	public  double upDropRange;        //涨跌幅

	@JSONField(name = "curAmount")
	public String curAmount;    //单笔成交量

	@JSONField(name = "time")
	public long time;          //变换时间

	@JSONField(name = "upDropValueDouble")
	public double upDropValueDouble;

	/**
	 * Unlike amplitudeValue this is already a percentage: 5.0 means 5%. It is left unchanged when
	 * the previous close is 0.
	 */
	@JSONField(name = "upDropRateDouble")
	public double upDropRateDouble;

	@JSONField(name = "amountScale")
	public String amountScale;		//量比

	@JSONField(name = "totalAmountValue")
	public double totalAmountValue;

	@JSONField(name = "totalMoneyValue")
	public double totalMoneyValue;

	/**
	 * The four color fields hold R.color resource ids, not ARGB values, so they must be resolved
	 * through resources before use.
	 */
	@JSONField(name = "openPriceColor")
	public int openPriceColor;

	@JSONField(name = "lowestPriceColor")
	public int lowestPriceColor;

	@JSONField(name = "highestPriceColor")
	public int highestPriceColor;

	@JSONField(name = "curPriceColor")
	public int curPriceColor;

	/**
	 * Direction set by initShownTexts: 1 above the previous close, 2 below it, 0 equal; it is left
	 * unchanged when the current price is missing.
	 */
	@JSONField(name = "back")
	public int back;


	/**
	 * Rewrites the price strings in place for display and fills the derived values. Calling it a
	 * second time would parse the rewritten text, so it is meant to run once per parsed object.
	 */
	public void initShownTexts() {
		double closePriceDouble;
		try {
			// A null or unparsable close becomes 0, which later turns the rate and amplitude into
			// "--" instead of dividing by zero.
			closePriceDouble = closePriceStr == null ? 0d : Double.parseDouble(closePriceStr);
		} catch (Exception e) {
			e.printStackTrace();
			closePriceDouble = 0d;
		}

		double curPriceDouble;
		try {
			curPriceDouble = curPriceStr == null ? 0d : Double.parseDouble(curPriceStr);
		} catch (Exception e) {
			e.printStackTrace();
			curPriceDouble = 0d;
		}

		// A missing close also blanks the current price, because without it neither the change nor
		// its direction can be computed.
		if (curPriceStr == null || closePriceStr == null || curPriceDouble <= 0) {
			curPriceStr = "--";
			upDropRate = "--";
			upDropValue = "--";
			curPriceColor = R.color.black;
		} else {
			// Example: current 10.50 and close 10.00 give 0.50, so back=1 with red, upDropValue
			// "0.50", upDropRateDouble 5.0 and upDropRate "5.00%".
			double valueDouble = curPriceDouble - closePriceDouble;
			if (valueDouble > 0d) {
				back =1;
				curPriceColor = R.color.list_num_red;
			} else {
				if (valueDouble < 0d) {
					back = 2;
					curPriceColor = R.color.list_num_green;
				} else {
					back = 0;
					curPriceColor = R.color.black;
				}
			}
			upDropValue = String.format("%.2f", valueDouble);
			upDropValueDouble = valueDouble;
			if (closePriceDouble == 0d) {
				upDropRate = "--";
			} else {
				upDropRateDouble = valueDouble / closePriceDouble * 100;
				upDropRate = String.format("%.2f%%", upDropRateDouble);
			}
		}


		// Open, high and low use the same rule: missing, unparsable or non-positive values show
		// "--" in the plain text color, and otherwise they are red or green against the close.
		double openPriceDouble = 0;
		try { openPriceDouble = openPriceStr == null ? 0d : Double.parseDouble(openPriceStr); } catch (Exception ignored) {}
		if (openPriceStr == null || closePriceStr == null || openPriceDouble <= 0) {
			openPriceStr = "--";
			openPriceColor = R.color.common_text_color;
		} else {
			if (openPriceDouble > closePriceDouble) {
				openPriceColor = R.color.list_num_red;
			} else
				if (openPriceDouble < closePriceDouble) {
					openPriceColor = R.color.list_num_green;
				} else {
					openPriceColor = R.color.common_text_color;
				}
		}

		// The close text is replaced only after closePriceDouble was parsed, so the comparisons
		// below still use the numeric value.
		if ("0.00".equals(closePriceStr))
			closePriceStr = "--";

		// Turning "0.00" into "--" makes the parse below fail, so highPriceDouble stays 0 and the
		// branch that shows "--" is taken.
		if ("0.00".equals(highPrice)) {
			highPrice = "--";
		}

		double highPriceDouble = 0;
		try { highPriceDouble = highPrice == null ? 0d : Double.parseDouble(highPrice); } catch (Exception ignored) {}
		if (highPrice == null || closePriceStr == null || highPriceDouble <= 0) {
			highPrice = "--";
			highestPriceColor = R.color.common_text_color;
		} else {
			if (highPriceDouble > closePriceDouble) {
				highestPriceColor = R.color.list_num_red;
			} else
				if (highPriceDouble < closePriceDouble) {
					highestPriceColor = R.color.list_num_green;
				} else {
					highestPriceColor = R.color.common_text_color;
				}
		}

		double lowPriceDouble = 0;
		try { lowPriceDouble = lowPrice == null ? 0d : Double.parseDouble(lowPrice); } catch (Exception ignored) {}
		if (lowPrice == null || closePriceStr == null || lowPriceDouble <= 0) {
			lowPrice = "--";
			lowestPriceColor = R.color.common_text_color;
		} else {
			if (lowPriceDouble > closePriceDouble) {
				lowestPriceColor = R.color.list_num_red;
			} else
				if (lowPriceDouble < closePriceDouble) {
					lowestPriceColor = R.color.list_num_green;
				} else {
					lowestPriceColor = R.color.common_text_color;
				}
		}

		// Example: high 10.50, low 10.00 and close 10.00 give (0.50 / 10.00) = 0.05, shown as
		// "5.00%".
		if (lowPrice == null || closePriceStr == null || highPrice == null || closePriceDouble == 0
				|| lowPriceDouble <= 0 || highPriceDouble <= 0) {
			amplitude = "--";
			amplitudeValue = 0.0;
		} else {
			amplitudeValue = ((highPriceDouble - lowPriceDouble) / closePriceDouble);
			amplitude = String.format("%.2f%%", amplitudeValue * 100);
		}

		// If totalAmount fails to parse, totalMoney is skipped as well, and each value keeps what
		// it held before (0 on a fresh object).
		try {
			totalAmountValue = Double.parseDouble(totalAmount);
			totalMoneyValue = Double.parseDouble(totalMoney);
		} catch (Exception ignore) {}

		// Both text fields are replaced by the formatter's output, so the raw strings survive only
		// as totalAmountValue and totalMoneyValue.
		totalAmount = AmountFormatter.format(totalAmountValue, true);
		totalMoney = AmountFormatter.format(null, totalMoney);
	}
}
