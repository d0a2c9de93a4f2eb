/*
 * Mutable holder of two nullable Float values, ar and br, for one int date, with a getter and
 * setter for each and a toString listing all three.
 */
package com.lorrodor.quote.market;

public class BRARPoint {
    private Float ar;
    private Float br;
    private int date;
    
	public BRARPoint(Float ar, Float br, int date) {
		super();
		this.ar = ar;
		this.br = br;
		this.date = date;
	}

	public Float getAr() {
		return ar;
	}

	public Float getBr() {
		return br;
	}

	public int getDate() {
		return date;
	}

	public void setAr(Float ar) {
		this.ar = ar;
	}

	public void setBr(Float br) {
		this.br = br;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public String toString() {
		return "BRARPoint [ar=" + ar + ", br=" + br + ", date=" + date + "]";
	}
}
