/*
 * Parses a response whose "result" is a single object, not a list. That object is an
 * OtherProfitInfo with five doubles, sz, yeb, nationalDebt, fund and deposit, each bound by its
 * JSONField key.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

public class OtherProfitInfoBean extends RootPojo {
	private static final long serialVersionUID = 4492471306471550291L;
	@JSONField(name = "result")
	public OtherProfitInfo result;

	public static class OtherProfitInfo implements KeepFromObscure {
		@JSONField(name = "sz")
		public double sz;
		@JSONField(name = "yeb")
		public double yeb;

		@JSONField(name = "nationalDebt")
		public double nationalDebt;
		@JSONField(name = "fund")
		public double fund;
		@JSONField(name = "deposit")
		public double deposit;
	}
}
