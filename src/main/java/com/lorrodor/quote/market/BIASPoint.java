/*
 * Holds three nullable Float values (bias, bias2, bias3) for one int date, all set through the
 * constructor and each changeable through its own setter; toString lists all four fields.
 */
package com.lorrodor.quote.market;

public class BIASPoint {
	/**
	 * Boxed Float, so any of the three values may be null and a getter may hand back null.
	 */
	private Float bias;
	private Float bias2;
	private Float bias3;
	private int date; // 数据对应的日期

	public BIASPoint(Float bias, Float bias2, Float bias3, int date) {
		this.bias = bias;
		this.bias2 = bias2;
		this.bias3 = bias3;
		this.date = date;
	}

	public Float getBias() {
		return bias;
	}

	public Float getBias2() {
		return bias2;
	}

	public Float getBias3() {
		return bias3;
	}

	public int getDate() {
		return date;
	}

	public void setBias(Float bias) {
		this.bias = bias;
	}

	public void setBias2(Float bias2) {
		this.bias2 = bias2;
	}

	public void setBias3(Float bias3) {
		this.bias3 = bias3;
	}

	public void setDate(int date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return "BIASPoint [bias=" + bias + ", bias2=" + bias2 + ", bias3="
				+ bias3 + ", date=" + date + "]";
	}
}
