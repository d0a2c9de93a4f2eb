/*
 * Parses a response that holds a fromId and a "result" list of strings.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DiamondFlow extends RootPojo {

	@JSONField(name = "fromId")
	public int fromId;

	@JSONField(name = "result")
	public List<String> result;

}
