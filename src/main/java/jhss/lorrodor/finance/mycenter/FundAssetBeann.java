package jhss.lorrodor.finance.mycenter;

import com.alibaba.fastjson.annotation.JSONField;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * Response wrapper. fastjson maps the JSON key "result" into the result field.
 */
public class FundAssetBeann extends RootPojo {

	/**
	 * Keep this value fixed so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 7092073469891668729L;
	@JSONField(name = "result")
	public FundAssetBeann$FundAssetBeanResult result;

}
