package jhss.lorrodor.finance.stockmarket;

/**
 * Made once when the application starts; the stock market pages load nothing ahead of time.
 */
public class StockMarketLoader {
}
