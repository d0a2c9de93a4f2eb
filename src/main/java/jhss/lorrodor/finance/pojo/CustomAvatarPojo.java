/*
 * Carries the custom avatar URL returned under the JSON key "headpic".
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 自定义头像返回Json
 * 
 */
public class CustomAvatarPojo extends RootPojo {
	@JSONField(name = "headpic")
	public String headpic; // 自定义头像url
}
