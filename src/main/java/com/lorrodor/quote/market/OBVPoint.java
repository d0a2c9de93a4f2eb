/*
 * Mutable holder of two nullable Long values, obv and maObv, for one int date, each with a getter
 * and setter.
 */
package com.lorrodor.quote.market;

public class OBVPoint {
   /**
    * Long rather than Float, so these values are whole numbers, and either may be null.
    */
   private Long obv;
   private Long maObv;
   private int date;
   
   public OBVPoint (Long obv, Long maObv, int date) {
	   this.obv = obv;
	   this.maObv = maObv;
	   this.date = date;
   }

   public int getDate() {
	   return date;
   }

   public Long getMaObv() {
	   return maObv;
   }

   public Long getObv() {
	   return obv;
   }

   public void setDate(int date) {
	   this.date = date;
   }

   public void setMaObv(Long maObv) {
	   this.maObv = maObv;
   }

   public void setObv(Long obv) {
	   this.obv = obv;
   }

   public String toString() {
	   return "OBVPoint [obv=" + obv + ", date=" + date + "]";
   }
}
