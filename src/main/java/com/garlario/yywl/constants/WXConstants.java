/*
 * Holds the app id and the fixed scope and state strings used when building a login request.
 */
package com.garlario.yywl.constants;

public class WXConstants {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String LOGIN_REQ_SCOPE = "snsapi_userinfo"; //应用授权作用域，如获取用户个人信息则填写 snsapi_userinfo
    public static final String LOGIN_REQ_STATE = "ynwt_wx_login_test"; //用于保持请求和回调的状态
}
