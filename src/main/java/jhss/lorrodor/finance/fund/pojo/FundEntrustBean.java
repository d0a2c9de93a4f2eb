/*
 * Parses the list of fund orders under "result". Each FundEntrust gives the trading account, fund,
 * amount, order time, type, serial number and whether it can be cancelled.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundEntrustBean extends RootPojo {
	private static final long serialVersionUID = -8898451892215580853L;

	@JSONField(name = "result")
	public List<FundEntrust> fundList;

	public static class FundEntrust extends RootPojo {

		@JSONField(name = "tradeacco")
		public String tradeacco;

		@JSONField(name = "fundname")
		public String fundName;

		@JSONField(name = "fundid")
		public String fundId;

		@JSONField(name = "money")
		public String money;

		/**
		 * cancancel arrives as a String rather than a boolean, unlike revoke in
		 * FundEntrustWrapper.
		 */
		@JSONField(name = "cancancel")
		public String cancancel;

		@JSONField(name = "time")
		public long time;

		@JSONField(name = "type")
		public String type;

		@JSONField(name = "mctserialno")
		public String mctserialno;
	}
	
}
