/*
 * Holds the key strings under which the app stores login state, user info, auto-login credentials,
 * empty-car state and payment choices in Android shared preferences; a writer and a reader must
 * use the same constant for a stored value to be found again.
 */
package com.quariza.provider.config;

/**
 * 此类是SP一些关键词；<br />
 */
public class SPKey {
    public static final String IS_LOGIN = "islogin";//是否登录
    public static final String USERINFO = "userinfo";//用户信息
    public static final String USER_TYPE = "user_type";//用户类型
    public static final String LOGIN_INFO = "login_info";//登录信息
    public static final String IS_FIRSTIN = "is_firstin";//应用第一次启动

    public static final String AUTO_LOGIN_UN = "auto_login_un";//是否自动登陆用户名
    public static final String AUTO_LOGIN_PW = "auto_login_pw";//是否自动登陆密码
    public static final String IS_AUTO_LOGIN = "is_auto_login";//是否自动登陆

    public  static  final  String SPCHONGZHITYPE="spchongzhitype";
    public static final String SET_EMPTYSTATE = "set_emptystate";//空车状态
    public static final String SPPAYTYPE = "sppaytype";//支付类型
    public static final String WHERE_ = "where";
    public static final String PAYBAND = "pay_band";
    public static final String USER_PORTARIT = "user_portarit";
}
