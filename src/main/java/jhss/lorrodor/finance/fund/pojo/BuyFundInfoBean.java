/*
 * Carries the data shown before buying a fund: one BuyFund under "result" with name, id, minimum
 * purchase amount, a fee table and the bank cards to pay from. The last two reuse the nested types
 * of FundBankBean.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;
import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class BuyFundInfoBean extends RootPojo implements Serializable {
	private static final long serialVersionUID = -4048213014630651128L;

	@JSONField(name = "result")
	public BuyFund result;

	public static class BuyFund implements KeepFromObscure,Serializable {

		@JSONField(name = "fundname")
		public String fundName;

		/**
		 * netfee stays a String, so it is kept as sent rather than parsed into a number like
		 * minPurchaseMoney.
		 */
		@JSONField(name = "netfee")
		public String netfee;

		@JSONField(name = "fundid")
		public int fundId;

		@JSONField(name = "minPurchaseMoney")
		public double minPurchaseMoney;

		@JSONField(name = "fee")
		public List<FundBankBean.FeeRootPojo> fee;

		@JSONField(name = "banks")
		public List<FundBankBean.FundBank> banks;
	}

}
