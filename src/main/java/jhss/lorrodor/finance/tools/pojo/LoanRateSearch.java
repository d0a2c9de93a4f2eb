/*
 * Holds per-bank loan rates parsed by fastjson; the JSON key lendingList fills rateList.
 */
package jhss.lorrodor.finance.tools.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class LoanRateSearch extends RootPojo {
    
    private static final long serialVersionUID = 8388954710077231391L;
    
    @JSONField(name = "lendingList")
    public List<LoanRate> rateList;
    
    /**
     * One bank's rates split by term band: under 6 months, 6 months to 1 year, 1 to 3 years, 3 to
     * 5 years, above 5 years, and year5Below, plus an updateTime stored as a long.
     */
    public static class LoanRate extends RootPojo {
        
        @JSONField(name = "bankCode")
        public String bankCode;
        
        @JSONField(name = "bankName")
        public String bankName;
        
        @JSONField(name = "month6Below")
        public double month6Below;
        
        @JSONField(name = "month6ToYear1")
        public double month6ToYear1;
        
        @JSONField(name = "year1ToYear3")
        public double year1ToYear3;
        
        @JSONField(name = "year3ToYear5")
        public double year3ToYear5;
        
        @JSONField(name = "year5Above")
        public double year5Above;
        
        @JSONField(name = "year5Below")
        public double year5Below;
        
        @JSONField(name = "updateTime")
        public long updateTime;
        
    }
}
