/*
 * Parses the fund account summary: "result" gives the holder's name, ID number, phone read from
 * the mobile key, and the bound bank cards as FundBankBean.FundBank entries.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundAccountCenter extends RootPojo implements Serializable {
	private static final long serialVersionUID = -5138466096698932183L;

	@JSONField(name = "result")
	public FundAccountData result;

	public static class FundAccountData extends RootPojo {
		public String name, idno;

		@JSONField(name = "mobile")
		public String phone;

		public List<FundBankBean.FundBank> banklist;
	}

}
