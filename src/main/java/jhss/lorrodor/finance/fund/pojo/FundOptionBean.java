/*
 * Parses the user's watched fund list, a list of Fund read from the "result" key into optionList.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundOptionBean extends RootPojo {
    private static final long serialVersionUID = 7098997744370849721L;

    @JSONField(name = "result")
    public List<Fund> optionList;
}
