/*
 * Data model for a fund-asset response. fastjson maps the JSON "result" object into
 * FundAssetBeanResult, which holds total assets and profit, yesterday's date text and profit,
 * mobile and user name, and a "list" array of FundAsset entries. Each entry carries an investment
 * type, fund code and name, assets, profit, trade account, balance and flags. Fields are bound
 * through their JSONField names, which can differ from the Java names: "list" fills assetList, and
 * "fundName" fills fundname.
 */
package jhss.lorrodor.finance.mycenter;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundAssetBeann extends RootPojo {

	private static final long serialVersionUID = 7092073469891668729L;
	/**
	 * The nested result object under the JSON key "result"; it stays null when that key is absent.
	 */
	@JSONField(name = "result")
	public FundAssetBeanResult result;

	public static class FundAssetBeanResult implements KeepFromObscure {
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
		@JSONField(name = "username")
		public String username;

		/** 列表 */
		@JSONField(name = "list")
		public List<FundAsset> assetList;

	}

	public static class FundAsset implements KeepFromObscure {
		/**
		 * 投资类型
		 */
		@JSONField(name = "invsttype")
		public int invsttype;
		/**
		 * 基金代码
		 */
		@JSONField(name = "fundid")
		public String fundid;

		/**
		 * 总资产
		 */
		@JSONField(name = "assets")
		public double assets;

		/**
		 * 收益
		 */
		@JSONField(name = "profit")
		public double profit;
		@JSONField(name = "profitprop")
		public double profitprop;
		/**
		 * 交易账号
		 */
		@JSONField(name = "tradeacco")
		public String tradeacco;
		/**
		 * 基金名称
		 */
		@JSONField(name = "fundName")
		public String fundname;
		/**
		 * 可用余额
		 */
		@JSONField(name = "balance")
		public String balance;
		/** 定投标志 */
		@JSONField(name = "remindStatus")
		public String remindStatus;

		/**
		 * 购买标志
		 */
		@JSONField(name = "isBuy")
		public int isBuy;

	}
}
