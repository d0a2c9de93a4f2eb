/*
 * Mutable holder of three nullable Float values, mid, upper and lower, tied to one int date; the
 * constructor sets all four and each has a plain getter and setter.
 */
package com.lorrodor.quote.market;

public class BOLLPoint {
	/**
	 * Boxed, so unboxing a null value from a getter into a float throws NullPointerException.
	 */
	private Float mid;

	private Float upper;

	private Float lower;

	private int date; // 数据对应的日期

    public BOLLPoint(Float mid, Float upper, Float lower, int date) {
		super();
		this.mid = mid;
		this.upper = upper;
		this.lower = lower;
		this.date = date;
	}

	public int getDate() {
		return date;
	}

	public Float getLower() {
		return lower;
	}

	public Float getMid() {
		return mid;
	}

	public Float getUpper() {
		return upper;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public void setLower(Float lower) {
		this.lower = lower;
	}

	public void setMid(Float mid) {
		this.mid = mid;
	}

	public void setUpper(Float upper) {
		this.upper = upper;
	}

	public String toString() {
		return "BOLLPoint [mid=" + mid + ", upper=" + upper + ", lower="
				+ lower + ", date=" + date + "]";
	}
}
