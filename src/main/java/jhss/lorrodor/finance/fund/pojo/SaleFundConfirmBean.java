/*
 * Parses the reply to confirming a fund redemption. "result" holds the fund, amount and bank, with
 * redeemdt read into time, exackdt into confirmTime and transferdt into accountTime.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import jhss.lorrodor.finance.pojo.RootPojo;

public class SaleFundConfirmBean extends RootPojo implements Serializable {
	private static final long serialVersionUID = -4048213014630651128L;

	@JSONField(name = "result")
	public SaleFundBean result;

	public static class SaleFundBean extends RootPojo {

		@JSONField(name = "fundname")
		public String fundName;

		@JSONField(name = "money")
		public double money;

		@JSONField(name = "bankname")
		public String bankName;

		@JSONField(name = "redeemdt")
		public long time;

		@JSONField(name = "exackdt")
		public long confirmTime;

		@JSONField(name = "transferdt")
		public long accountTime;

	}

}
