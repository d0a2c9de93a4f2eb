/*
 * Holds a list of currency conversion rates parsed by fastjson, each pairing a source currency
 * code and name with a target one.
 */
package jhss.lorrodor.finance.tools.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class ForexSearch extends RootPojo {
    
    private static final long serialVersionUID = -7866217922960141399L;
    
    @JSONField(name = "foreignList")
    public List<ForexRate> forexList;
    
    public static class ForexRate extends RootPojo {
        
        @JSONField(name = "beforeMoneyCode")
        public String beforeMoneyCode;
        
        @JSONField(name = "beforeMoneyName")
        public String beforeMoneyName;
        
        @JSONField(name = "afterMoneyCode")
        public String afterMoneyCode;
        
        @JSONField(name = "afterMoneyName")
        public String afterMoneyName;
        
        /**
         * The JSON key convertRate lands in forexRate, so renaming the field does not change the
         * parsed key.
         */
        @JSONField(name = "convertRate")
        public double forexRate;
        
        @JSONField(name = "updateTime")
        public long updateTime;
        
    }
}
