/*
 * Maps a response whose result object holds five amounts as doubles. fastjson fills the nested
 * UserAssetData through the JSONField names, which keep their spelling, such as lastDayInterset.
 */
package jhss.lorrodor.finance.mycenterold.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import jhss.lorrodor.finance.pojo.RootPojo;

public class ZhiWangUserAssetBean extends RootPojo {

	/**
	 * Nested holder for the result object. Any key that is absent from the JSON leaves its field
	 * at 0.0.
	 */
	public static class UserAssetData implements KeepFromObscure {
		/** 到期本息 */
		@JSONField(name = "paybackAsset")
		public double paybackAsset;

		@JSONField(name = "lastDayInterset")
		public double lastDayInterset;

		@JSONField(name = "asset")
		public double asset;

		/** 到期利息 */
		@JSONField(name = "paybackInterset")
		public double paybackInterset;

		@JSONField(name = "interset")
		public double interset;

	}

	@JSONField(name = "result")
	public UserAssetData result;
}
