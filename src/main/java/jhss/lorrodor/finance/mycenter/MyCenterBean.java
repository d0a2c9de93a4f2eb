/*
 * Data model for the personal-center summary. fastjson maps the JSON "result" object into
 * MyCenterBeanResult, which holds total assets and profit, yesterday's date text and profit, the
 * holding, watchlist and trade counts, and mobile and user name. Here the user name is read from
 * the key "userName".
 */
package jhss.lorrodor.finance.mycenter;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import jhss.lorrodor.finance.pojo.RootPojo;

public class MyCenterBean extends RootPojo {
	/**
	 * The nested result object under the JSON key "result"; it stays null when that key is absent.
	 */
	@JSONField(name = "result")
	public MyCenterBeanResult result;

	public static class MyCenterBeanResult implements KeepFromObscure {
		/**
		 * 总资产
		 */
		@JSONField(name = "countAssets")
		public double countAssets;
		/**
		 * 总收益
		 */
		@JSONField(name = "countProfit")
		public double countProfit;
		/**
		 * 昨日
		 */
		@JSONField(name = "yesterDay")
		public String yesterDay;
		/**
		 * 持仓
		 */
		@JSONField(name = "positionNum")
		public int positionNum;
		/**
		 * 自选
		 */
		@JSONField(name = "zxNum")
		public int zxNum;
		/**
		 * 交易
		 */
		@JSONField(name = "tranNum")
		public int tranNum;
		/**
		 * 昨日收益
		 */
		@JSONField(name = "yesterDayProfit")
		public double yesterDayProfit;

		/**
		 * 手机号
		 */
		@JSONField(name = "mobile")
		public String mobile;
		/**
		 * 用户名
		 */
		@JSONField(name = "userName")
		public String userName;

	}
}
