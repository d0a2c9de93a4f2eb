package com.welrara.pay;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * The diamond shop's products.
 */
public class JewelPojo extends RootPojo {
	public List<Jewel> result;
}
