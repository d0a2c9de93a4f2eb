/*
 * Parses a response that carries one string under the JSON key "result".
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderInfo extends RootPojo {

	/**
	 * 返回的订单号
	 */
	@JSONField(name = "result")
	public String result;

}
