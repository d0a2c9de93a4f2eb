/*
 * Holds account fields that fastjson maps to and from JSON through the key named in each
 * @JSONField, and derives a V-user flag from the vtype string.
 */
package com.welrara.lorrodor.common.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.base.util.StringUtil;

import jhss.lorrodor.finance.pojo.RootPojo;

public class LoginMall extends RootPojo {
    @JSONField(name = "method")
    public int method;

    @JSONField(name = "nickname")
    public String nickname;

    @JSONField(name = "sessionid")
    public String sessionid;

    @JSONField(name = "phone")
    public String phone;
    @JSONField(name = "pwd")
    public String pwd;

    @JSONField(name = "certifySignature")
    public String certifySignature;

    @JSONField(name = "sex")
    public String sex;

    @JSONField(name = "headpic")
    public String headpic;

    @JSONField(name = "style")
    public int style;

    @JSONField(name = "userid")
    public String userid;

    @JSONField(name = "username")
    public String username;

    @JSONField(name = "signature")
    public String signature;

    /**
     * Bound to the key "head_pic", which is separate from "headpic" above, so each field is filled
     * only from its own key.
     */
    @JSONField(name = "head_pic")
    public String head_pic;

    @JSONField(name = "vtype")
    public String vtype;

    /**
     * True only when vtype is non-empty by StringUtil.isEmpty and parses to an integer above zero:
     * "2" gives true and "0" gives false. A value that is not numeric makes Integer.parseInt throw
     * NumberFormatException.
     */
    public boolean isVuser() {
        return !StringUtil.isEmpty(vtype) && Integer.parseInt(vtype) > 0;
    }
}
