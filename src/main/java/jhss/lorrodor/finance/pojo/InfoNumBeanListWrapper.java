/*
 * Binds the JSON "result" array to list, where each element is an InfoNumBean with the String
 * properties zn, plnum and cn.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;
import java.util.List;

public class InfoNumBeanListWrapper extends RootPojo {
	private static final long serialVersionUID = -4537013313129881190L;
	@JSONField(name = "result")
	public List<InfoNumBean> list;

	/**
	 * Has no JSONField names, so its JSON keys must match the property names taken from the
	 * getters and setters; renaming an accessor changes which key it reads.
	 */
	public static class InfoNumBean implements KeepFromObscure, Serializable {
		private static final long serialVersionUID = -360891929665077322L;
		private String zn;
		private String plnum;
		private String cn;

		public String getCn() {
			return cn;
		}

		public String getPlnum() {
			return plnum;
		}

		public String getZn() {
			return zn;
		}

		public void setCn(String cn) {
			this.cn = cn;
		}

		public void setPlnum(String plnum) {
			this.plnum = plnum;
		}

		public void setZn(String zn) {
			this.zn = zn;
		}
	}
}
