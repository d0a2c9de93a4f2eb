/*
 * Parses the detail of one fund order: a single FundEntrustDetail under "result". It holds the
 * fund, trading account, amount, bank, serial number, confirmation, display and redemption
 * timestamps, order and payment status, and a revoke flag. Unlike FundEntrustBean, its keys use
 * camel case for fundName and fundId.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 单笔委托详情
 */
public class FundEntrustWrapper extends RootPojo {
    private static final long serialVersionUID = -8898451892215580853L;

    @JSONField(name = "result")
    public FundEntrustDetail fundEntrust;

    public static class FundEntrustDetail extends RootPojo {

        @JSONField(name = "fundName")
        public String fundName;

        @JSONField(name = "time")
        public long time;

        @JSONField(name = "fundId")
        public String fundId;

        @JSONField(name = "tradeacco")
        public String tradeacco;

        /**
         * subamt is kept as a String, like money in FundEntrust.
         */
        @JSONField(name = "subamt")
        public String subamt;

        @JSONField(name = "apkind")
        public String apkind;

        @JSONField(name = "bankName")
        public String bankName;

        @JSONField(name = "serialno")
        public String serialno;



        @JSONField(name = "confirmdt")
        public long confirmdt;

        @JSONField(name = "showdt")
        public long showdt;




        @JSONField(name = "redeemdt")
        public long redeemdt;

        @JSONField(name = "orderStatus")
        public String orderStatus;

        @JSONField(name = "payStatus")
        public String payStatus;

        @JSONField(name = "payDetail")
        public String payDetail;

        /**
         * revoke is a boolean while the list bean's cancancel is a String, so copying between them
         * needs a conversion.
         */
        @JSONField(name = "revoke")
        public boolean revoke;
    }
}
