/*
 * Fastjson-mapped reply for a fund reminder query, carrying a message, a status string and a
 * nested result with the fund's rates, net value and profit and loss figures.
 */
package jhss.lorrodor.finance.fund.alarm;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundRemind extends RootPojo implements Serializable {
	@JSONField(name = "message")
	public String message;
	@JSONField(name = "result")
	public FundRemindInfo result;
	@JSONField(name = "status")
	public String status;

	/**
	 * Every numeric field is a primitive, so a key missing from the JSON leaves it at 0 rather
	 * than null.
	 */
	public static class FundRemindInfo implements KeepFromObscure, Serializable {
		@JSONField(name = "dayrate")
		public double dayrate;
		@JSONField(name = "fundType")
		public int fundType;
		@JSONField(name = "loss")
		public double loss;
		@JSONField(name = "lossRate")
		public double lossRate;
		@JSONField(name = "netvalue")
		public double netvalue;
		@JSONField(name = "profit")
		public double profit;
		@JSONField(name = "profitRate")
		public double profitRate;
	}
}
