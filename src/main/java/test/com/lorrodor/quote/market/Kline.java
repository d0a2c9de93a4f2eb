/*
 * Holds one bar's close, low and high prices as plain floats behind IKLine's getters; the setters
 * fill them with no checks.
 */
package test.com.lorrodor.quote.market;

import com.lorrodor.quote.market.IKLine;

/**
 * Util 用来组成K线序列的一根K线
 */
public class Kline implements IKLine {
	private float closePrice;
	private float lowPrice;
	private float highPrice;

	public float getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(float closePrice) {
		this.closePrice = closePrice;
	}

	public float getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(float lowPrice) {
		this.lowPrice = lowPrice;
	}

	public float getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(float highPrice) {
		this.highPrice = highPrice;
	}
}
