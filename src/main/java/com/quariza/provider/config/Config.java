/*
 * Shared constants, mostly strings: result codes that showLoadError compares with equals, the
 * PERSONAL value compared with a user's role, and a fixed APK directory path.
 */
package com.quariza.provider.config;

public class Config {
	public static final int BASE_ID = 0;
	public static final String NONETWORK_WARRING="请检查您的网络状态";
	public static final String ERRORY="-1";
	/**
	 * Typed Object, so it can be compared with equals but not passed where a String is required.
	 */
	public final static Object JIEKOUERRROR = "1250";
	public static final String SUCCESS = "0";
	public static final String NONET="-111";
	public static final String LOGOUT="2001";
	public static final String NOTACCREDIT="401";
	public static final String NOTAUTHNAME="1042";
	public static final String NOTAUTHGONGSI="2005";
	public static final String PERSONAL="personal";
	public static final String SHIPOPERATOR="shipoperator";
	public static final String SALESMAN="salesman";
	public static final String  SPECIAL_LINE="specialline";
	public static final String  APPID = "YOUR_WECHAT_APP_ID";//微信APPID
	/**
	 * Not final, so any code can reassign it at run time.
	 */
	public static String BALANCE = "balance";
	public static final String ADDCAR="addcar";
	public static final String WITHDRAW_SUCCESS="withdraw_success";
	public static final String NOUSER="22";
	public static final String COMPANY="logistics";

	public static final int RQF_PAY = 1;
	public static final String RESULT_PAY_PROCESSING = "PROCESSING";//支付中
	public static final String RET_CODE_PROCESS = "2008";//支付订单处理中
	public static final String RET_CODE_SUCCESS = "0000";//请求成功

	/**
	 * Returns the same fixed path on every call; nothing is created or checked on disk.
	 */
	public static String getApkRootPath() {
		return "/sdcard/updatedemo/";
	}



}
