/*
 * Carries the data shown before redeeming a fund: name, id, bank, minimum redemption amount,
 * current balance and a reminder text under "result".
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import jhss.lorrodor.finance.pojo.RootPojo;

public class SaleFundInfoBean extends RootPojo {
	private static final long serialVersionUID = -4849105469838828635L;

	@JSONField(name = "result")
	public SaleFund result;

	public static class SaleFund extends RootPojo {

		@JSONField(name = "fundname")
		public String fundName;

		@JSONField(name = "fundid")
		public String fundId;

		@JSONField(name = "bankid")
		public String bankid;

		@JSONField(name = "bankname")
		public String bankname;

		@JSONField(name = "minredamt")
		public double minredamt;

		/**
		 * balance is a double here, while FundAsset keeps its balance as a String.
		 */
		@JSONField(name = "balance")
		public double balance;

		@JSONField(name = "remind")
		public String remind;

	}

}
