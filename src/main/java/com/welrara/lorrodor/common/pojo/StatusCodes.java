/*
 * Defines four-character status codes as public static final String constants. Because they are
 * compile-time constants, they are inlined into any class that reads them.
 */
package com.welrara.lorrodor.common.pojo;

public class StatusCodes {

    /**
     * 成功：0000
     */
    public static final String RESLUT_SUCCEED = "0000";

    /**
     * 帐号已绑定
     */
    public static final String ACCOUNT_BIND_ALREADY = "0001";

    /**
     * 稻子不够
     */
    public static final String JEWEL_NOT_ENOUGH = "0002";

    /**
     * 没有跟单权限
     */
    public static final String NONE_TRACK_COMPETENCE = "0299";

    /**
     * 您的帐号已被禁言
     */
    public static final String RESLUT_BAN = "0603";

    /**
     * 第三方登录的时候，还没有绑定的状态码
     */
    public static final String THIRD_LOGIN_WITHOUT_BIND = "1010";
}
