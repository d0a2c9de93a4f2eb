/*
 * Binds a response's result JSON string to the public url field.
 */
package jhss.lorrodor.finance.mycenterold.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import jhss.lorrodor.finance.pojo.RootPojo;

public class ZhiWangH5UrlBean extends RootPojo {

	@JSONField(name = "result")
	public String url;

}
