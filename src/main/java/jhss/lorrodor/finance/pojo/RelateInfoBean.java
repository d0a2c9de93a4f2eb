/*
 * Parses related items. The JSON "result" array becomes list, and each RelateInfo holds a title,
 * an infoId and a channelId, all as Strings. RelateInfo itself also implements Serializable.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.io.Serializable;
import java.util.List;

public class RelateInfoBean extends RootPojo {
	private static final long serialVersionUID = -5362638722490000760L;
	@JSONField(name="result")
	public List<RelateInfo> list;
	
	public static class RelateInfo implements KeepFromObscure,Serializable{
		@JSONField(name="title")
		public String title;
		@JSONField(name="infoId")
		public String infoId;
		@JSONField(name="channelId")
		public String channelId;
	}
}
