/*
 * Holds a ranked list of loan rate levels parsed by fastjson from the key rateList.
 */
package jhss.lorrodor.finance.tools.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class HouseLoanRateLevel extends RootPojo {
    
    private static final long serialVersionUID = 8388954710077231391L;
    
    @JSONField(name = "rateList")
    public List<LoanRateLevel> rateList;
    
    public static class LoanRateLevel extends RootPojo {
        
        @JSONField(name = "rank")
        public int rank;
        
        /**
         * The JSON key discountLevel is stored under the field name.
         */
        @JSONField(name = "discountLevel")
        public String name;
        
        @JSONField(name = "value")
        public double value;
        
    }
}
