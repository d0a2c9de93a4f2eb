/*
 * Parses a daily profit response: the user id, an overall profit kept as a String, and a "result"
 * list of DayProfitInfo entries. Each entry holds its trade date as a long, profit and amount as
 * doubles, and profitRate as a String.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

public class DayProfitInfoBean extends RootPojo {
	private static final long serialVersionUID = 6050757354312543320L;
	@JSONField(name = "userid")
	public int userid;
	@JSONField(name = "profit")
	public String profit;
	@JSONField(name = "result")
	public List<DayProfitInfo> result;

	public static class DayProfitInfo implements KeepFromObscure {
		@JSONField(name = "tradedate")
		public long tradedate;
		@JSONField(name = "profit")
		public double profit;
		@JSONField(name = "profitRate")
		public String profitRate;
		@JSONField(name = "amount")
		public double amount;
	}
}
