/*
 * Mutable holder of two nullable Float values, wr1 and wr2, for one int date, with a getter and
 * setter each and a toString listing all three.
 */
package com.lorrodor.quote.market;

public class WRPoint {
    private Float wr1;
    private Float wr2;
    private int date;
    
	public WRPoint(Float wr1, Float wr2, int date) {
		this.wr1 = wr1;
		this.wr2 = wr2;
		this.date = date;
	}

	public int getDate() {
		return date;
	}

	public Float getWr1() {
		return wr1;
	}

	public Float getWr2() {
		return wr2;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public void setWr1(Float wr1) {
		this.wr1 = wr1;
	}

	public void setWr2(Float wr2) {
		this.wr2 = wr2;
	}

	public String toString() {
		return "WRPoint [wr1=" + wr1 + ", wr2=" + wr2 + ", date=" + date + "]";
	}
}
