/*
 * Parses system messages. The JSON "result" array becomes a list of SystemMessage entries, each
 * with an id, title, flag, intro, ctime, msg and status, bound by their JSONField keys.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

public class SystemMessageBean extends RootPojo {
	public static final long serialVersionUID = -1278428586709872251L;

	@JSONField(name = "result")
	public List<SystemMessage> result;
	
	public static class SystemMessage implements KeepFromObscure {
		@JSONField(name = "id")
		public long id;
		@JSONField(name = "title")
		public String title;
		@JSONField(name = "flag")
		public int flag;
		@JSONField(name= "intro")
		public String intro;
		@JSONField(name= "ctime")
		public long ctime;
		@JSONField(name= "msg")
		public String msg;	
		@JSONField(name= "status")
		public int status;	
	}
}
