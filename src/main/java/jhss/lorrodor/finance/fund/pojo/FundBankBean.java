/*
 * Lists the user's bank cards under "result" as FundBank items. It also supplies two nested types
 * reused elsewhere: FundBank for bank choices in purchase and account replies, and FeeRootPojo for
 * the condition and fee pairs of a purchase fee table.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundBankBean extends RootPojo implements Serializable {
	private static final long serialVersionUID = 1674898582961820676L;

	public static final String PARTNER_QT = "000";
	public static final String PARTNER_ZL = "001";

	public static class FundBank extends RootPojo implements Serializable {
		public String name;
		public String logo;
		public String bankacco;
		public String no;
		@JSONField(name = "bankid")
		public String bankid;
		@JSONField(name = "partnerid")
		public String partnerid;
		@JSONField(name = "bankName")
		public String bankName;
	}

	public static class FeeRootPojo extends RootPojo implements Serializable {
		@JSONField(name = "condition")
		public String condition;
		@JSONField(name = "fee")
		public String fee;
	}

	/**
	 * Has no annotation, so fastjson binds it to the "result" key by its field name.
	 */
	public List<FundBank> result;

}
