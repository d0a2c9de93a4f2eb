/*
 * Parses a response whose "result" is a list of integers.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Diamonds extends RootPojo {
	@JSONField(name = "result")
	public List<Integer> result;

}
