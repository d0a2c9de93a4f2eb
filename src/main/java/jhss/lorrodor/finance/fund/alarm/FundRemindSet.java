/*
 * Fastjson-mapped reply that carries only a message and a status string, with no result payload.
 */
package jhss.lorrodor.finance.fund.alarm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundRemindSet extends RootPojo implements Serializable {
	@JSONField(name = "message")
	public String message;
	@JSONField(name = "status")
	public String status;
}
