package com.welrara.pay;

import java.io.Serializable;

/**
 * A diamond product of the shop: its id, name, price in yuan, how many diamonds it holds, the pay
 * types it can be bought with (comma list of type codes) and its picture.
 */
public class Jewel implements Serializable {
	public String productId;
	public String name;
	public double costMoney;
	public int count;
	public String payTypes;
	public String productPic;

	public double getCostMoney() {
		return costMoney;
	}
}
