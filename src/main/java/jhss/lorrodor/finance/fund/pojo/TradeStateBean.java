/*
 * The "result" object holds two booleans, one for purchases and one for redemptions; a missing key
 * leaves its flag false.
 */
package jhss.lorrodor.finance.fund.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 是否存在未结束订单
 */
public class TradeStateBean extends RootPojo {

	private static final long serialVersionUID = -3175170654448171567L;

	@JSONField(name = "result")
	public StateBean result;

	public static class StateBean implements KeepFromObscure{

		@JSONField(name = "purchase")
		public boolean purchase;

		@JSONField(name = "redeem")
		public boolean redeem;
	}

}
