/*
 * Extends LoginMall with one more field, bound to the JSON key "password".
 */
package com.welrara.lorrodor.common.pojo;

import com.alibaba.fastjson.annotation.JSONField;

public class ThirdLoginMall extends LoginMall
{
	@JSONField(name = "password")
	public String password;
}
