package com.welrara.pay;

import android.content.Intent;

import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.diamonds.OrderInfoActivity;
import jhss.lorrodor.finance.diamonds.SaleProduct;

/**
 * Base of the screens that sell products: pay opens the order screen, which offers the product's
 * pay types.
 */
public abstract class AccessPayReslutActivity extends ModeChangeActivity {

	public void pay(SaleProduct product, int requestCode) {
		Intent intent = new Intent(this, OrderInfoActivity.class);
		intent.putExtra("goods_id", product.id);
		intent.putExtra("goods_name", product.name);
		intent.putExtra("goods_price", product.price);
		intent.putExtra("goods_pay_type", product.payTypes);
		startActivityForResult(intent, requestCode);
	}
}
