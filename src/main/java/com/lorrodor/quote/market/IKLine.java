/*
 * Getters only, each a float; the interface has no setters.
 */
package com.lorrodor.quote.market;

/**
 * 一根K线：收盘价、最低价、最高价
 */
public interface IKLine {
	float getClosePrice();

	float getLowPrice();

	float getHighPrice();
}
