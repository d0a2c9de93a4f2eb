/*
 * Holds the fund-asset response that fastjson fills from JSON: RootPojo supplies the shared
 * response fields, and "result" carries the account totals plus a list of per-fund entries. Each
 * @JSONField name gives the JSON key, so a field whose Java name differs, such as fundname reading
 * "fundName" or assetList reading "list", still binds to that key.
 */
package jhss.lorrodor.finance.mycenterold;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class FundAssetBeann extends RootPojo {
    private static final long serialVersionUID = 7092073469891668729L;
    @JSONField(name = "result")
    public FundAssetBeanResult result;

    /**
     * Public static nested classes let fastjson build them without an enclosing FundAssetBeann
     * instance.
     */
    public static class FundAssetBeanResult implements KeepFromObscure {
        @JSONField(name = "mobile")
        public String mobile;
        @JSONField(name = "countAssets")
        public double countAssets;
        @JSONField(name = "countProfit")
        public double countProfit;
        @JSONField(name = "yesterDay")
        public String yesterDay;
        @JSONField(name = "yesterDayProfit")
        public double yesterDayProfit;
        @JSONField(name = "username")
        public String username;
        /**
         * One entry per fund. Stays null if the JSON has no "list" key.
         */
        @JSONField(name = "list")
        public List<FundAsset> assetList;
    }

    public static class FundAsset implements KeepFromObscure {
        @JSONField(name = "fundName")
        public String fundname;
        @JSONField(name = "fundid")
        public String fundid;
        @JSONField(name = "balance")
        public String balance;
        @JSONField(name = "assets")
        public double assets;
        @JSONField(name = "profit")
        public double profit;
        @JSONField(name = "profitprop")
        public double profitprop;
        @JSONField(name = "invsttype")
        public int invsttype;
        @JSONField(name = "tradeacco")
        public String tradeacco;
        @JSONField(name = "remindStatus")
        public String remindStatus;
        @JSONField(name = "isBuy")
        public int isBuy;
    }
}
