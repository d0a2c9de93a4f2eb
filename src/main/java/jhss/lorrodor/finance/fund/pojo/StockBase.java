package jhss.lorrodor.finance.fund.pojo;

/**
 * What a stock and a stock seen in the browsing history both answer.
 */
public abstract class StockBase {

    public abstract String getCode();

    public abstract int getFirstType();

    public abstract int getId();

    public abstract String getStockCode();

    public abstract String getStockName();

    public abstract boolean isPersonal();

    public abstract void setPersonal(boolean isPersonal);
}
