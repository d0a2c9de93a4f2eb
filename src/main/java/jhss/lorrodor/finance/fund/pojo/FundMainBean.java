/*
 * Parses the fund home page reply: a list of Fund read from "result" plus a desc string.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 基金首页数据
 */
public class FundMainBean extends RootPojo {

	private static final long serialVersionUID = 1743426985272792942L;

	@JSONField(name = "result")
	public List<Fund> fundList;

	/**
	 * Has no annotation, so it binds to a "desc" key by its field name.
	 */
	public String desc;
}
