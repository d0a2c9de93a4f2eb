/*
 * Holds one account binding entry parsed from JSON: a type code plus the third-party nickname,
 * openid and token. The constants are ten distinct codes, 1 through 10, that type can be compared
 * with.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

public class BindStatus implements KeepFromObscure{
	public final static int PHONE_BINDING = 1;
	public final static int QQ_BINDING = 2;
	public final static int WEIBO_BINDING = 3;
	/**
	 * 7 falls out of numeric order in this list; PHONE_REGIST holds 4.
	 */
	public final static int WIXIN_BINDING = 7; 
	public final static int PHONE_REGIST = 4;
	public final static int QQ_BINDING_EXIST = 5;
	public final static int WEIBO_BINDING_EXIST = 6;
	public final static int WEIXIN_BINDING_EXIST = 8;
	public final static int WEIXIN_UUID_REGISTE = 9;
	public final static int WEIXIN_UUID_BIND = 10;

	@JSONField(name = "type")
	public int type;
	@JSONField(name = "thirdNickname")
	public String thirdNickname;
	@JSONField(name = "openid")
	public String openid;
	@JSONField(name = "token")
	public String token;
}
