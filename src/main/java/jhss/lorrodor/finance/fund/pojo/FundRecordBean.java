/*
 * Parses the fund transaction history as a list under "result". Each FundRecord holds the fund,
 * amount, action, status, time and a remark.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 基金记录
 */
public class FundRecordBean extends RootPojo {

	private static final long serialVersionUID = 7098997744370849721L;

	@JSONField(name = "result")
	public List<FundRecord> recordList;
	
	public static class FundRecord implements KeepFromObscure{

		@JSONField(name = "fundid")
		public String fundid;
		
		@JSONField(name = "fundname")
		public String fundname;
		
		/**
		 * money is a String here but a double in BuyFundConfirm, so it is kept as received.
		 */
		@JSONField(name = "money")
		public String money;
		
		@JSONField(name = "action")
		public String action;
		
		@JSONField(name = "status")
		public String status;
		
		@JSONField(name = "time")
		public long time;

		/**
		 * The traderemark key is read into the field named detail.
		 */
		@JSONField(name = "traderemark")
		public String detail;
	}

}
