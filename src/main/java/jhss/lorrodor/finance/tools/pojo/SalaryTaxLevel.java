/*
 * Holds salary tax brackets parsed by fastjson: an integer taxBase plus a list of brackets.
 */
package jhss.lorrodor.finance.tools.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class SalaryTaxLevel extends RootPojo {
    
    private static final long serialVersionUID = 8388954710077231391L;
    
    @JSONField(name = "taxBase")
    public int taxBase;
    
    @JSONField(name = "taxList")
    public List<SalaryTax> taxList;
    
    /**
     * One bracket: an integer salary range from salaryStart to salaryEnd, its taxRate, an integer
     * quickDeduction and an updateTime stored as a long.
     */
    public static class SalaryTax extends RootPojo {
        
        @JSONField(name = "salaryStart")
        public int salaryStart;
        
        @JSONField(name = "salaryEnd")
        public int salaryEnd;
        
        @JSONField(name = "taxRate")
        public double taxRate;
        
        @JSONField(name = "quickDeduction")
        public int quickDeduction;
        
        @JSONField(name = "updateTime")
        public long updateTime;
        
    }
}
