/*
 * Maps the personal-center summary response with fastjson: RootPojo supplies the shared fields,
 * and "result" holds three int counts, the asset and profit totals, yesterday's date and profit,
 * and the user details. It has no per-fund list, and it reads the user name from "userName", where
 * the fund-asset response uses "username".
 */
package jhss.lorrodor.finance.mycenterold;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import jhss.lorrodor.finance.pojo.RootPojo;

public class MyCenterBean extends RootPojo {

    @JSONField(name = "result")
    public MyCenterBeanResult result;

    public static class MyCenterBeanResult implements KeepFromObscure {
        @JSONField(name = "positionNum")
        public int positionNum;
        @JSONField(name = "mobile")
        public String mobile;
        @JSONField(name = "tranNum")
        public int tranNum;
        @JSONField(name = "zxNum")
        public int zxNum;
        @JSONField(name = "countAssets")
        public double countAssets;
        @JSONField(name = "countProfit")
        public double countProfit;
        @JSONField(name = "yesterDay")
        public String yesterDay;
        @JSONField(name = "yesterDayProfit")
        public double yesterDayProfit;
        @JSONField(name = "userName")
        public String userName;
    }
}
