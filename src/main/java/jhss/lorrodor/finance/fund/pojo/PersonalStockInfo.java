/*
 * A stock in the user's watch list, read from keys such as userid, stockCode, sortIndex and
 * marketId, plus the local alarmed flag. It does not extend StockBase, so unlike Stock and History
 * it has no accessors and is read through its public fields.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

/**
 * 当前自选股
 */
public class PersonalStockInfo implements KeepFromObscure {

    public static final int NOT_PERSONAL = 0;//0-非我的自选股,1-我的自选股
    public static final int IS_PERSONAL = 1;//0-非我的自选股,1-我的自选股
    /**
     * Marks a stock that is not in the list at all, beside the 0 and 1 values above.
     */
    public static final int NO_EXIST = -1;

    /**
     * 用户帐号
     */
    @JSONField(name = "userid")
    public String userid;

    /**
     * 股票代号
     */
    @JSONField(name = "stockCode")
    public String stockCode;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "stockName")
    public String stockName;

    /**
     * 排序位置或下标
     */
    @JSONField(name = "sortIndex")
    public int sortIndex;

    /**
     * 市场号
     */
    @JSONField(name = "marketId")
    public int marketId;

    /**
     * 股票类型
     */
    @JSONField(name = "firstType")
    public int firstType;
    @JSONField(name = "secondType")
    public int secondType;

    @JSONField(name = "decimalDigits")
    public int decimalDigits;

    /**
     * 本地用的字段，是否已提醒，默认false
     */
    public boolean alarmed = false;

}
