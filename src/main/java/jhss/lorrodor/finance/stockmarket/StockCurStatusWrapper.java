/*
 * Holds a list of name, code, price and change rows mapped to the "curstatus" table, and formats
 * the change values for display to two decimals.
 */
package jhss.lorrodor.finance.stockmarket;

import com.welrara.lorrodor.common.pojo.KeepFromObscure;
import com.lorrodor.codec.Column;
import com.lorrodor.codec.Table;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class StockCurStatusWrapper extends RootPojo {
	
	private static final long serialVersionUID = 2428548167344940479L;

	@ListElementType(type = StockCurStatus.class)
	public List<StockCurStatus> statusList;

	@Table(name = "curstatus")
	public static class StockCurStatus implements KeepFromObscure {
		@Column(name = "name")
		public String name;

		@Column(name = "code")
		public String code;

		@Column(name = "curPrice")
		public float curPrice;

		/**
		 * Rounds to hundredths through an int. For example, 1.236 becomes 124 and then "1.24",
		 * while 1.2 prints "1.2" because String.valueOf does not pad decimals.
		 */
		public String getChange() {
			int temp = Math.round(change * 100);
			float func = ((float) temp) / 100f;
			return String.valueOf(func);
		}

		@Column(name = "change")
		public float change;

		/**
		 * Same rounding as getChange with a "%" appended, so 3.456 gives "3.46%". The value is
		 * used as already expressed in percent.
		 */
		public String getDataPer() {
			int temp = Math.round(dataPer * 100);
			float func = ((float) temp) / 100f;
			return String.valueOf(func) + "%";
		}

		@Column(name = "dataPer")
		public float dataPer;
	}
}
