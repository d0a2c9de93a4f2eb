/*
 * A stock entry read from JSON, covering type codes, market, listing and delisting dates, pinyin
 * abbreviation and modification times, adapted to the StockBase accessors. The personal flag is
 * stored as an int and converted to and from boolean by isPersonal and setPersonal. getId returns
 * a fixed -1, as this type has no id field.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

/**
 * 股票
 */
public class Stock extends StockBase implements KeepFromObscure {

    public static final int NO_EXIST = -1;
    public static final int NOT_PERSONAL = 0;//0-非我的自选股,1-我的自选股
    public static final int IS_PERSONAL = 1;//0-非我的自选股,1-我的自选股

    /** 股票类型 */
    @JSONField(name = "firstType")
    public int firstType;
    @JSONField(name = "secondType")
    public int secondType;

    @JSONField(name = "decimalDigits")
    public int decimalDigits;
    
    /**是否是我的自选股,0-非我的自选股,1-我的自选股*/
    @JSONField(name = "isPersonal")
    public int isPersonal;


    @JSONField(name = "stockCode")
    public String stockCode;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "stockName")
    public String stockName;

    @JSONField(name = "sortIndex")
    public int sortIndex;

    /** 市场号 */
    @JSONField(name = "marketId")
    public int marketId;
    
    @JSONField(name = "market")
    public String market;


    /** 上市日期 */
    @JSONField(name = "openDate")
    public long openDate;

    /** 退市日期 */
    @JSONField(name = "closeDate")
    public long closeDate;

    @JSONField(name = "modifyDate")
    public long modifyDate;

    /** 拼音简称 */
    @JSONField(name = "pyjc")
    public String pyjc;

    @JSONField(name = "modifyTime")
    public String modifyTime;

    @JSONField(name = "isindex")
    public String isindex;


    @Override
    public String getCode() {
        // Returns code, whereas History.getCode returns stockCode.
        return code;
    }

    @Override
    public int getFirstType() {
        return firstType;
    }

    @Override
    public int getId() {
        // Always returns -1 (NO_EXIST), whatever was parsed.
        return NO_EXIST;
    }

    @Override
    public String getStockCode() {
        return stockCode;
    }

    @Override
    public String getStockName() {
        return stockName;
    }

    @Override
    public boolean isPersonal() {
        // Only the value 1 counts as personal; 0, or -1 if set directly, both give false.
        return isPersonal == IS_PERSONAL;
    }

    @Override
    public void setPersonal(boolean isPersonal) {
        // Writes only 1 or 0, so this setter never produces -1.
        this.isPersonal = isPersonal ? IS_PERSONAL : NOT_PERSONAL;
    }
}
