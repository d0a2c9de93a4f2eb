/*
 * Adds a matchid and a list of BindStatus entries to ThirdLoginMall. Its result field has the same
 * type, so a nested "result" object parses into a second UserInfo.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.ThirdLoginMall;

import java.util.List;

public class UserInfo extends ThirdLoginMall {
	private static final long serialVersionUID = 1L;
	
    /**
     * 本期配资订单ID
     */
    @JSONField(name = "matchid")
    public String matchid;

	@JSONField(name="result")
	public UserInfo result;

	@JSONField(name = "bindArray")
	public List<BindStatus> bindArray;
}
