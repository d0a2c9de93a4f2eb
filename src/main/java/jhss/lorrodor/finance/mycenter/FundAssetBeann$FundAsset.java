package jhss.lorrodor.finance.mycenter;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

public class FundAssetBeann$FundAsset implements KeepFromObscure {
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
