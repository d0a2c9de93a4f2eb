/*
 * Holds the user's fund holdings as a list under "result". Each FundAsset is one fund with its
 * balance, asset value, profit and profit ratio, trading account, and flags for reminders and
 * buying.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 基金资产/收益
 */
public class FundAssetBean extends RootPojo {

	private static final long serialVersionUID = 7092073469891668729L;

	@JSONField(name = "result")
	public List<FundAsset> result;
	
	public static class FundAsset implements KeepFromObscure{

		@JSONField(name = "fundid")
		public String fundid;
		
		/**
		 * balance is a String while assets and profit are doubles, so balance is kept as sent.
		 */
		@JSONField(name = "balance")
		public String balance;
		
		/**
		 * The key here is camel-case fundName, while Fund and FundRecord read a lower-case
		 * fundname key.
		 */
		@JSONField(name = "fundName")
		public String fundname;
		
		@JSONField(name = "invsttype")
		public int invsttype;
		
		@JSONField(name = "assets")
		public double assets;
		
		@JSONField(name = "profit")
		public double profit;
		
		@JSONField(name = "profitprop")
		public double profitprop;

		@JSONField(name = "tradeacco")
		public String tradeacco;

		@JSONField(name = "remindStatus")
		public String remindStatus;

        @JSONField(name = "isBuy")
        public int isBuy;

	}


}
