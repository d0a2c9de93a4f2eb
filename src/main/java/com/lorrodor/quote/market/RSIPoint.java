/*
 * Holds values for one int date in a map keyed by an int n; getValue(n) reads one entry and
 * returns null when the map has none for n.
 */
package com.lorrodor.quote.market;

import java.util.Map;

/**
 * 一个RSI值点
 */
public class RSIPoint {
    private Map<Integer, Float> valueMap;
    private int date;

    public RSIPoint(Map<Integer, Float> valueMap, int date) {
	// The map is kept as passed, not copied, so later changes to it by the caller show through
	// both getters.
	this.valueMap = valueMap;
	this.date = date;
    }

    public int getDate() {
	return date;
    }

    public Float getValue(int n) {
	return valueMap.get(n);
    }

    public Map<Integer, Float> getValueMap() {
	return valueMap;
    }

    public void setDate(int date) {
	this.date = date;
    }

    public void setValueMap(Map<Integer, Float> valueMap) {
	this.valueMap = valueMap;
    }

    @Override
	public String toString() {
	return "RSIPoint [valueMap=" + valueMap + ", date=" + date + "]";
    }

}
