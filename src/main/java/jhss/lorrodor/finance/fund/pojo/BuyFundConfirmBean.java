/*
 * Holds the parsed reply to a fund purchase confirmation. Fastjson fills the "result" object with
 * the fund name, amount and bank, plus three timestamps read from purchasedt, ackdt and showdt.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import jhss.lorrodor.finance.pojo.RootPojo;

public class BuyFundConfirmBean extends RootPojo {
	private static final long serialVersionUID = -4048213014630651128L;

	@JSONField(name = "result")
	public BuyFundConfirm result;

	public static class BuyFundConfirm implements KeepFromObscure {

		@JSONField(name = "fundname")
		public String fundName;

		@JSONField(name = "money")
		public double money;

		@JSONField(name = "bankname")
		public String bankName;

		@JSONField(name = "purchasedt")
		public long time;

		/**
		 * The JSON keys differ from the field names: ackdt fills confirmTime and showdt fills
		 * incomeTime.
		 */
		@JSONField(name = "ackdt")
		public long confirmTime;

		@JSONField(name = "showdt")
		public long incomeTime;

	}

}
