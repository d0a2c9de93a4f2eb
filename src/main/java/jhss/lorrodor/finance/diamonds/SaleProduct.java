package jhss.lorrodor.finance.diamonds;

/**
 * A product on its way to the order screen: id, name, price and count as shown, and the pay types
 * it can be bought with.
 */
public class SaleProduct {
	public String id;
	public String name;
	public String price;
	public String count;
	public String payTypes;
}
