/*
 * Parses a diamond balance: the total, remain and frozen amounts, each kept as the String the JSON
 * supplies and not parsed.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;

public class MyDiamond extends RootPojo {
	private static final long serialVersionUID = 1L;

	/**
	 * 总共资产
	 */
	@JSONField(name = "total")
	public String total;
	/**
	 * 可用余额
	 */
	@JSONField(name = "remain")
	public String remain;
	/**
	 * 冻结钻石
	 */
	@JSONField(name = "frozen")
	public String frozen;

}
