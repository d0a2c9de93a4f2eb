/*
 * Parses the full fund dictionary, a list of Fund read from the "result" key into fundList.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundDictionaryBean extends RootPojo {
	@JSONField(name = "result")
	public List<Fund> fundList;
}
