/*
 * Parses monthly profit data. The JSON "result" array goes into mMonthProfitInfos, and each entry
 * holds a profit double, a trade date as a long and the profit rate as a String.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

public class MonthProfitInfoBean extends RootPojo {
	@JSONField(name = "result")
	public List<MonthProfitInfo> mMonthProfitInfos;

	public static class MonthProfitInfo implements KeepFromObscure {
		@JSONField(name = "profit")
		public double profit;
		@JSONField(name = "tradedate")
		public long tradedate;
		@JSONField(name = "profitRate")
		public String profitRate;
	}
}
