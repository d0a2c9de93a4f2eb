/*
 * A browsed stock read from and written to the JSON keys below, which adapts its own fields to the
 * StockBase accessors so it can stand wherever a StockBase is expected. The isSelect flag serves
 * as the personal flag: isPersonal and setPersonal read and write it directly.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;

/**
 * 历史浏览的股票
 */
public class History extends StockBase implements KeepFromObscure, Serializable {

    private static final long serialVersionUID = 1L;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "stockCode")
    public String stockCode;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "stockName")
    public String stockName;
    @JSONField(name = "firstType")
    public int firstType;
    @JSONField(name = "secondType")
    public int secondType;
    @JSONField(name = "decimalDigits")
    public int decimalDigits;

    @JSONField(name = "isSelect")
    public boolean isSelect = false;// 是否为自选股票

    /**
     * Returns stockCode, not the separate code field, so getCode and getStockCode give the same
     * value; Stock returns code here instead.
     */
    @Override
    public String getCode() {
        return stockCode;
    }

    @Override
    public int getFirstType() {
        return firstType;
    }

    /**
     * Returns the stored id, whereas Stock always returns -1.
     */
    @Override
    public int getId() {
        return id;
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
        return isSelect;
    }

    @Override
    public void setPersonal(boolean isPersonal) {
        isSelect = isPersonal;
    }

    /**
     * Only id, stockName, stockCode and isSelect appear; code, the type fields and decimalDigits
     * are left out.
     */
    @Override
    public String toString() {
        return "History{" +
                "id=" + id +
                ", stockName='" + stockName + '\'' +
                ", stockCode='" + stockCode + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
