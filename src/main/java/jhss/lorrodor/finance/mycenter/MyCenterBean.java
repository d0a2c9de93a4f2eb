package jhss.lorrodor.finance.mycenter;

import com.alibaba.fastjson.annotation.JSONField;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * Response wrapper. fastjson maps the JSON key "result" into the result field.
 */
public class MyCenterBean extends RootPojo {
	@JSONField(name = "result")
	public MyCenterBean$MyCenterBeanResult result;
}
