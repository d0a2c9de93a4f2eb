/*
 * Mutable holder of k, d and j for one int date, all set by the constructor, with a getter and
 * setter for each.
 */
package com.lorrodor.quote.market;

public class KDJPoint {
    /**
     * Primitive float, unlike the boxed values of the other point classes, so these can never be
     * null.
     */
    private float k;
    private float d;
    private float j;
    private int date;
    public KDJPoint(float k, float d, float j, int date) {
		super();
		this.k = k;
		this.d = d;
		this.j = j;
		this.date = date;
	}
    
	public float getD() {
		return d;
	}
	public int getDate() {
		return date;
	}
	public float getJ() {
		return j;
	}
	public float getK() {
		return k;
	}
	public void setD(float d) {
		this.d = d;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public void setJ(float j) {
		this.j = j;
	}
	public void setK(float k) {
		this.k = k;
	}
	public String toString() {
		return "KDJPoint [k=" + k + ", d=" + d + ", j=" + j + ", date=" + date
				+ "]";
	}
}
