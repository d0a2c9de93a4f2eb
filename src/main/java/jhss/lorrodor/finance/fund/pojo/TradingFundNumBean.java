/*
 * The "result" value is a bare int rather than an object and is read into tradingFundNum; a
 * missing key leaves it at 0.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 交易中基金笔数
 */
public class TradingFundNumBean extends RootPojo {

    private static final long serialVersionUID = 7092073469891668729L;

    @JSONField(name = "result")
    public int tradingFundNum;

}
