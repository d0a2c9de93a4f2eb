package test.com.lorrodor.quote.market;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers that each build a list of prices and return it in reverse order.
 */
public class Util {
	/**
	 * Returns a new mutable list of 100 values on each call, so callers may change it without
	 * affecting later calls.
	 */
	public static List<Double> get_000016(){
		List<Double> ps = new ArrayList<Double>();
		ps.add(4.12);
		ps.add(3.96);
		ps.add(4.00);
		ps.add(4.00);
		ps.add(3.95);
		ps.add(4.06);
		ps.add(3.78);
		ps.add(3.81);
		ps.add(3.75);
		ps.add(3.69);
		ps.add(3.76);
		ps.add(3.84);
		ps.add(3.89);
		ps.add(3.73);
		ps.add(3.67);
		ps.add(3.87);
		ps.add(3.88);
		ps.add(3.87);
		ps.add(3.68);
		ps.add(3.67);
		ps.add(3.77);
		ps.add(3.84);
		ps.add(3.86);
		ps.add(3.8);
		ps.add(3.72);
		ps.add(3.71);
		ps.add(3.85);
		ps.add(3.78);
		ps.add(3.82);
		ps.add(3.80);
		ps.add(3.86);
		ps.add(3.92);
		ps.add(3.95);
		ps.add(4.12);
		ps.add(4.10);
		ps.add(4.07);
		ps.add(4.16);
		ps.add(4.19);
		ps.add(4.06);
		ps.add(4.03);
		ps.add(4.18);
		ps.add(3.81);
		ps.add(3.86);
		ps.add(3.78);
		ps.add(3.99);
		ps.add(4.0);
		ps.add(3.64);
		ps.add(3.63);
		ps.add(3.60);
		ps.add(3.61);
		ps.add(3.63);
		ps.add(3.66);
		ps.add(3.60);
		ps.add(3.60);
		ps.add(3.54);
		ps.add(3.45);
		ps.add(3.42);
		ps.add(3.52);
		ps.add(3.45);
		ps.add(3.44);
		ps.add(3.57);
		ps.add(3.67);
		ps.add(3.66);
		ps.add(3.66);
		ps.add(3.62);
		ps.add(3.79);
		ps.add(3.69);
		ps.add(3.70);
		ps.add(3.85);
		ps.add(3.63);
		ps.add(3.56);
		ps.add(3.62);
		ps.add(3.75);
		ps.add(3.61);
		ps.add(3.49);
		ps.add(3.47);
		ps.add(3.52);
		ps.add(3.49);
		ps.add(3.52);
		ps.add(3.48);
		ps.add(3.50);
		ps.add(3.42);
		ps.add(3.48);
		ps.add(3.45);
		ps.add(3.42);
		ps.add(3.38);
		ps.add(3.49);
		ps.add(3.52);
		ps.add(3.48);
		ps.add(3.45);
		ps.add(3.43);
		ps.add(3.45);
		ps.add(3.53);
		ps.add(3.57);
		ps.add(3.62);
		ps.add(3.56);
		ps.add(3.54);
		ps.add(3.50);
		ps.add(3.52);
		ps.add(3.54);
		// Without this reverse, callers would get the values in the opposite order: here index 0
		// becomes 3.54 and index 99 becomes 4.12.
		Collections.reverse(ps);
		return ps;
	}
	/**
	 * Nine values; after the reverse, index 0 is 29.15 and index 8 is 43.50.
	 */
	public static List<Double> get_300357(){
		List<Double> ps = new ArrayList<Double>();
		ps.add(43.50);
		ps.add(44.50);
		ps.add(42.17);
		ps.add(41.41);
		ps.add(41.90);
		ps.add(38.81);
		ps.add(35.28);
		ps.add(32.07);
		ps.add(29.15);
		Collections.reverse(ps);
		return ps;
	}
	/**
	 * Nine values; after the reverse, index 0 is 58.08 and index 8 is 56.61.
	 */
	public static List<Double> get_300358(){
		List<Double> ps = new ArrayList<Double>();
		ps.add(56.61);
		ps.add(54.92);
		ps.add(57.79);
		ps.add(58.28);
		ps.add(58.71);
		ps.add(61.70);
		ps.add(57.20);
		ps.add(53.92);
		ps.add(58.08);
		Collections.reverse(ps); 
		return ps;
	}
}
