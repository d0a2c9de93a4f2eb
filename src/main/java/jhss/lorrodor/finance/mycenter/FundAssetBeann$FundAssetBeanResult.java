package jhss.lorrodor.finance.mycenter;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

/**
 * Payload under "result". assetList comes from the JSON key "list". If that key is missing the
 * field stays null; an empty array gives an empty list.
 */
public class FundAssetBeann$FundAssetBeanResult implements KeepFromObscure {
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
	public List<FundAssetBeann$FundAsset> assetList;

}
