/*
 * Holds a parsed answer whose "result" array lists ad items; fastjson maps each item's "name" and
 * "picUrl" keys onto the fields of the same names.
 */
package jhss.lorrodor.finance.recommend.app;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * The recommended apps' advertisements (recommendAd): one picture each.
 */
public class AppAdsResponse extends RootPojo {

	private static final long serialVersionUID = 1L;

	public static class AppAdItem implements KeepFromObscure {
		@JSONField(name = "name")
		public String name;

		@JSONField(name = "picUrl")
		public String picUrl;
	}

	@JSONField(name = "result")
	public AppAdItem[] result;
}
