/*
 * Binds a response's funcno JSON array to a public string array field.
 */
package jhss.lorrodor.finance.mycenterold.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import jhss.lorrodor.finance.pojo.RootPojo;

public class IsShowZhiWangItemBean extends RootPojo {

	@JSONField(name = "funcno")
	public String[] funcno;

}
