/*
 * Parses the reply to opening a fund account. Its "result" holds the bank binding id, read from
 * userbankid, and a serial number, both kept as Strings.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundOpenAccount extends RootPojo implements Serializable {
	private static final long serialVersionUID = -5138466096698932183L;

	@JSONField(name = "result")
	public AccountInfo result;

	public static class AccountInfo implements KeepFromObscure,Serializable {

		@JSONField(name = "userbankid")
		public String userBankId;

		@JSONField(name = "serialno")
		public String serialNo;

	}

}
