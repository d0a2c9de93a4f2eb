/*
 * Parses weekly profit data. The JSON "result" array goes into mWeekProfitInfos, each entry a
 * profit double, a trade-date long and a profit-rate String.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

public class WeekProfitInfoBean extends RootPojo {
	@JSONField(name = "result")
	public List<WeekProfitInfo> mWeekProfitInfos;

	public static class WeekProfitInfo implements KeepFromObscure {
		@JSONField(name = "profit")
		public double profit;
		@JSONField(name = "tradedate")
		public long tradedate;
		@JSONField(name = "profitRate")
		public String profitRate;
	}
}
