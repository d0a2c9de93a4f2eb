/*
 * Holds per-city social insurance and housing fund parameters parsed by fastjson from the key
 * socialList. Each Insurance entry carries a rate and a lower and upper bound for six items, and
 * helper methods gather those values into arrays in one fixed order: house, medical, old, work,
 * injury, birth. The helpers take an Insurance argument and read only that argument, never the
 * object they are called on.
 */
package jhss.lorrodor.finance.tools.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class SocialInsurance extends RootPojo {
    
    private static final long serialVersionUID = 8388954710077231391L;
    
    @JSONField(name = "socialList")
    public List<Insurance> socialList;
    
    /**
     * Besides the six rate, down and up groups, an entry has integer socialBase, houseBase and
     * socialMax, medicalExt, and an updateTime stored as a long.
     */
    public static class Insurance extends RootPojo {
        
        @JSONField(name = "cityCode")
        public String cityCode;
        
        @JSONField(name = "cityName")
        public String cityName;
        
        @JSONField(name = "socialBase")
        public int socialBase;
        
        @JSONField(name = "houseBase")
        public int houseBase;
        
        @JSONField(name = "socialMax")
        public int socialMax;

        @JSONField(name = "houseRate")
        public double houseRate;

        
        @JSONField(name = "houseDown")
        public double houseDown;
        
        @JSONField(name = "houseUp")
        public double houseUp;
        
        @JSONField(name = "medicalRate")
        public double medicalRate;
        
        /**
         * medicalExt is read by none of the helpers below, so it is not part of
         * getPaymentRatioTotal.
         */
        @JSONField(name = "medicalExt")
        public double medicalExt;
        
        @JSONField(name = "medicalDown")
        public double medicalDown;
        
        @JSONField(name = "medicalUp")
        public double medicalUp;
        
        @JSONField(name = "oldRate")
        public double oldRate;
        
        @JSONField(name = "oldDown")
        public double oldDown;
        
        @JSONField(name = "oldUp")
        public double oldUp;
        
        @JSONField(name = "workRate")
        public double workRate;
        
        @JSONField(name = "workDown")
        public double workDown;
        
        @JSONField(name = "workUp")
        public double workUp;
        
        @JSONField(name = "injuryRate")
        public double injuryRate;
        
        @JSONField(name = "injuryDown")
        public double injuryDown;
        
        @JSONField(name = "injuryUp")
        public double injuryUp;
        
        @JSONField(name = "birthRate")
        public double birthRate;
        
        @JSONField(name = "birthDown")
        public double birthDown;
        
        @JSONField(name = "birthUp")
        public double birthUp;
        
        @JSONField(name = "updateTime")
        public long updateTime;

        /**
         * Returns the six lower bounds of data in the house, medical, old, work, injury, birth
         * order, matching the positions of getPaymentBaseUps and getPaymentRatios.
         */
        public double[] getPaymentBaseDowns(Insurance data) {
            return new double[]{data.houseDown,
                    data.medicalDown,
                    data.oldDown,
                    data.workDown,
                    data.injuryDown,
                    data.birthDown};
        }

        /**
         * Returns the six upper bounds of data in the same order as getPaymentBaseDowns.
         */
        public double[] getPaymentBaseUps(Insurance data) {
            return new double[]{data.houseUp,
                    data.medicalUp,
                    data.oldUp,
                    data.workUp,
                    data.injuryUp,
                    data.birthUp};
        }

        /**
         * Adds the six rates of data; for example 0.12, 0.02, 0.08, 0.005, 0 and 0 give 0.225.
         */
        public double getPaymentRatioTotal(Insurance data) {
            return data.houseRate
                    + data.medicalRate
                    + data.oldRate
                    + data.workRate
                    + data.injuryRate
                    + data.birthRate;
        }

        /**
         * Returns the six rates of data in the shared order, so position 0 is houseRate and
         * position 5 is birthRate.
         */
        public double[] getPaymentRatios(Insurance data) {
            return new double[]{data.houseRate,
                    data.medicalRate,
                    data.oldRate,
                    data.workRate,
                    data.injuryRate,
                    data.birthRate};
        }

        
    }
}
