/*
 * Mutable holder of four nullable Float values, pdi, mdi, adx and adxr, for one int date; the
 * constructor sets all five fields and each has its own getter and setter.
 */
package com.lorrodor.quote.market;

public class DMIPoint {
    /**
     * All four are boxed, so any may be null; callers unboxing them must check first.
     */
    private Float pdi;
    private Float mdi;
    private Float adx;
    private Float adxr;
    private int date; // 数据对应的日期
    
	public DMIPoint(Float pdi, Float mdi, Float adx, Float adxr, int date) {
		super();
		this.pdi = pdi;
		this.mdi = mdi;
		this.adx = adx;
		this.adxr = adxr;
		this.date = date;
	}

	public Float getAdx() {
		return adx;
	}

	public Float getAdxr() {
		return adxr;
	}

	public int getDate() {
		return date;
	}

	public Float getMdi() {
		return mdi;
	}

	public Float getPdi() {
		return pdi;
	}

	public void setAdx(Float adx) {
		this.adx = adx;
	}

	public void setAdxr(Float adxr) {
		this.adxr = adxr;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public void setMdi(Float mdi) {
		this.mdi = mdi;
	}

	public void setPdi(Float pdi) {
		this.pdi = pdi;
	}

	public String toString() {
		return "DMIPoint [pdi=" + pdi + ", mdi=" + mdi + ", adx=" + adx
				+ ", adxr=" + adxr + ", date=" + date + "]";
	}
}
