/*
 * Holds a list of bank deposit rates parsed from JSON with fastjson, each @JSONField name mapping
 * a JSON key onto its public field.
 */
package jhss.lorrodor.finance.tools.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class DepositRate extends RootPojo {
    
    private static final long serialVersionUID = 8388954710077231391L;
    
    @JSONField(name = "depositList")
    public List<Deposit> depositList;
    
    /**
     * One bank's entry: a demand-deposit rate, fixed-term rates for 3 and 6 months and 1, 2, 3 and
     * 5 years, and an updateTime stored as a long.
     */
    public static class Deposit extends RootPojo {
        
        @JSONField(name = "bankCode")
        public String bankCode;
        
        @JSONField(name = "bankName")
        public String bankName;
        
        @JSONField(name = "currentDepositRate")
        public double currentDepositRate;
        
        @JSONField(name = "fixedDeposit3month")
        public double fixedDeposit3month;
        
        @JSONField(name = "fixedDeposit6month")
        public double fixedDeposit6month;
        
        @JSONField(name = "fixedDeposit1year")
        public double fixedDeposit1year;
        
        @JSONField(name = "fixedDeposit2year")
        public double fixedDeposit2year;
        
        @JSONField(name = "fixedDeposit3year")
        public double fixedDeposit3year;
        
        @JSONField(name = "fixedDeposit5year")
        public double fixedDeposit5year;
        
        @JSONField(name = "updateTime")
        public long updateTime;
    }
}
