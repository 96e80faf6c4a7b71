/*
 * Collects the endpoint addresses the client calls as string constants. Nearly all of them are
 * built by appending a path segment to the shared base address IP, so changing IP retargets every
 * derived endpoint at once. Separate base addresses are held for payment and avatar content. A few
 * entries point at bundled asset pages or standalone pages rather than the API. Fields declared
 * static final with constant initializers, including those built as IP plus a literal, are
 * compile-time constants inlined into calling classes, so those callers must be recompiled after a
 * value changes.
 */
package com.quariza.provider.config;

/**
 * 网络请求 地址
 */
public class RequestUrl {
    public static final boolean isOnLine = true;

    /**
     * A base address kept apart from IP; no constant in this class is built on it, and even the
     * payment endpoints further down concatenate IP instead.
     */
    public static final String pay_server = "https://pay.freight.example/";
    /**
     * The base ends with a slash, so each segment appended below is written without a leading one;
     * for example IP + "user_login" yields the base immediately followed by user_login.
     */
    public static final String IP = "https://api.freight.example/api2/";//网络请求主要地址
    /**
     * Base address for avatar content on its own host, independent of IP.
     */
    public static final String IP_AVATAR = "http://cdn.freight.example/";
    /**
     * This and the next two are file-scheme addresses of HTML pages bundled in the Android assets
     * folder, meant for loading into a web view rather than sending as API requests; the notice
     * constant opens the Provision page and the rules constant opens the Notice page.
     */
    public static final String INSURANCE_NOTICE = "file:///android_asset/insure.Provision.html";
    public static final String INSURANCE_RULES = "file:///android_asset/insure.Notice.html";
    public static final String YOUKA_NOTICE = "file:///android_asset/oil_card.html";
    /**
     * Written out as a full literal instead of IP plus a segment, so it does not follow a change
     * to IP.
     */
    public static final String CAR_MONITORING = "https://api.freight.example/api2/detection_car";
    /**
     * A standalone page on a different host from the API, also unaffected by IP.
     */
    public static final String CAR_LOANS="http://www.freight.example/protocol/car_loans.html";

    public static final String getBankList = IP + "user_bank_list";//获取银行卡
    public static final String GET_NEWS_NOREAD_NUM  = IP + "get_news_noread_num";//获取未读消息数量


    public static final String UPDATE_WORK_STATUS = IP + "update_work_status";//上传接单状态
    public static final String GETBANK_INFO = IP + "get_bank_info";//查询银行卡信息

    public static final String UNBAND_BAK = IP + "user_relieve_bind_bank";//解绑银行卡
    public static final String BAND_BANKCARD = IP + "user_bind_bank";//绑定银行卡
    public static final String REGISTER = IP + "user_register";//注册接口
    public static final String LOGIN = IP + "user_login";//登录接口
    public static final String FORGET_PASSWORD = IP + "user_reset_password";//忘记密码（重置密码）
    public static final String GET_PHONE_CODE = IP + "user_send_verify";//获取验证码
    public static final String OUT_LOGIN = IP + "user_logout";//退出登录
    public static final String IS_REGIST = IP + "check_user_phone";//查看用户是否存在
    public static final String AUTH_NAME = IP + "user_validate";//实名认证

    /**订单匹配*/
    public static String DELIVER_MATCHING = IP+"deliver_matching";
    /**获取物流公司小写**/
    public static String SERVER_LIST = "server_list";
    /**获取报价信息**/
    public static String ORDER_QUOTE_LIST = IP + "order_quote_list";
    /**获取当前会员信息*/
    public static String GET_QUOTE_USER_INFO = IP + "get_quote_user_info";
    /**报价中选定运输公司达成合作**/
    public static String ORDER_CONCLUSION = IP + "order_conclusion";

    /**
     * Unlike the final endpoints, this field and the other non-final ones are not compile-time
     * constants and can be reassigned at run time, so every caller reads whatever value was last
     * stored.
     */
    public static String ORDER_CHANGE_STATUS = IP + "order_change_status";

    public static String CAR_EMPTY_LIST = IP + "car_empty_list";
    public static String GET_ALIPAY_POST_DATA = IP + "get_alipay_post_data";

    public static String QUOTE_CANCEL =IP + "quote_cancel";
    /**
     * Final, unlike the surrounding non-final order and quote endpoints.
     */
    public static final String POST_BALANCE_PAY= IP+ "balance_payment";

    //改变专线订单状态
    public static String  CHANGE_SPECIALLINE_ORDER_STATE =IP+ "change_specialline_order_state";
    //专线订单详情
    public  static final String SPECIAL_LINE_ORDER_DETAIL = IP +"get_specialline_order";
    //获取个人信息
    public static final String GET_USER_INFO = IP + "user";
    public static final String USER_INFO_UP_FILE_URL = IP + "user_upfile";
    /**
     * Adding and editing company information go to two different paths, even though both comments
     * describe add or modify.
     */
    public static final String COMPANY_INFO = IP + "user_add_logistics";//添加/修改公司信息
    public static final String EDIT_COMPANY_INFO = IP + "user_edit_logistics";//添加/修改公司信息


    public static final String UP_AVATAR_URL = IP + "user_upavatar";//上传头像接口
    public static final String ORDER_LIST_URL = IP + "supplier_order_list";//获取订单列表接口
    public static final String ORDER_LIST_SPECIAL_LINE = IP + "supplier_specialline_order_list";//获取专线订单
    public static final String RECEIVER_ORDER_URL = IP + "receiver_order_list";//获取订单列表接口
    public static final String SEND_ORDER_LIST_URL = IP + "buyer_order_list";//我的货源列表
    public static final String ASSIGN_ORDER_URL = IP + "supplier_assign_order_list";//待分配
    public static final String MATCH_ORDER_URL = IP + "supplier_match_order_list";//信息优配
    public static final String DETAIL_ORDER_URL = IP + "supplier_order_details";//订单详情
    public static final String DETAIL_SPECIALLINE_URL=IP + "specialline_add_quote";
    public static final String  CANCEL_QUOTE_SPECIALINE = IP+"specialline_cancel_quote";
    /**
     * This and ORRER_MONEY resolve to the same add_quote path, so quoting and changing the freight
     * price reach one server endpoint.
     */
    public static final String DETAIL_ORDER_EDIT_COST_URL = IP  + "add_quote";//报价
    public static final String ORRER_MONEY = IP  + "add_quote";//运费更改


    public static final String GET_GOODS_INFO = IP  + "get_goods_info";//获取货物详情
    public static final String GET_BUSINESS_ORDER_INFO = IP  + "get_business_order_info";//货源方获取货源详情

    public static final String MYCAR_LIST = IP + "car_list";//我的车辆列表
    public static final String GET_LIANLIANMSG = IP + "get_llpay_post_data";//获取连连支付接口
    public static final String EMPTYCAR_DETIALS = IP + "get_empty_car";//空车详情
    public static final String VIEW_NEAR_CAR = IP + "view_near_car";//查看附近空车


    public static final String ADD_CAR = IP + "car_add";//新增车辆
    public static final String EDIT_CAR = IP + "car_edit";//车辆编辑
    public static final String MYCAR_DELETE = IP + "car_del";//删除车辆
    public static final String DELETE_CAR = IP + "del_empty_car";//取消空车
    public static final String REPORT_CAR = IP + "car_empty_report";//上传空车
    public static final String DETAIL_INSURANCE_URL = IP  + "insure_get";//保险详情
    public static final String LIST_INSURANCE_URL = IP + "insure_list";//获取保险产品

    public static final String YINCANGCAR = IP + "hide_empty_car";//隐藏车辆
    public static final String MY_DRIVER_LIST = IP + "user_member_list";//我的司机列表
    public static final String ADD_MY_DRIVER = IP + "user_member_add";//添加司机
    public static final String DELETE_MY_DRIVER = IP + "user_member_del";//删除司机
    /**
     * Same path as VEHICLE_ASSIGN further down; both constants reach one endpoint.
     */
    public static final String ASSIGN_CAR_DRIVER = IP + "vehicle_assign";//分配司机和车辆

    public static final String SEND_GOODS = IP+"car_deliver";//上传发货订单

    public static final String REPORT_ADDRESS = IP+"report_location";//上传地址
    public static final String SALESMAN_ORDER_LIST = IP+"salesman_order_list";//揽货单列表
    public static final String SALESMAN_PICK_DOOR = IP+"salesman_pick_door";//揽货上门
    public static final String ADD_SHIPMSG = IP+"ship_add";//添加/修改船舶信息
    public static final String GET_CHIPLIST = IP+"vehicle_ship_list";//船舶信息列表
    public static final String DELETE_SHIP = IP+"ship_del";//删除船舶

    public static final String GET_EMPTYCAR_LIST = IP + "get_empty_car_list";//空车上报列表

    public static final String EDIT_CAR_BIND_DRIVER = IP + "edit_car_bind_driver";
    public static final String DELET_DRIVERCAR = IP + "del_car_bind_driver";
    public static final String ADD_CAR_BIND_DRIVER = IP + "add_car_bind_driver";

    public static final String BAND_DRIVER_LIST = IP + "get_car_bind_driver_list";
    public static final String VEHICLE_ASSIGN = IP + "vehicle_assign";
    public static final String ORDER_ASSIGN_CAR_DRIVER_LIST = IP + "vehicle_assign_list";
    public static final String CANCE_OILORDER = IP + "oilcard_cancel";
    public static final String UPDATE_CAR_EMPTY_REPORT = IP + "update_car_empty_report";
    public static final String SHIP_EDIT = IP + "ship_edit";
    public static final String GET_VERSION = IP+"get_version";
    public static final String UPBAOEMPTY_SHIP = IP+"ship_empty_create";
    public static final String DELET_SHIPURL = IP+"boatman_del";
    public static final String MY_CAPTAIN_URL = IP+"boatman_list";
    public static final String ADD_MY_CAPTAIN_URL = IP+"boatman_add";

    public static final String OILCARD_CREATE = IP+"oilcard_create";
    public static final String BUG_OILCARD_LIST = IP+"oilcard_list";
    public static final String GET_NEWS_LIST = IP + "get_news_list";

    //船期路线
    public static final String DIODE_LINE_URL = IP +"ship_line_list";
    //添加船期路线
    public static final String ADD_DIODE_LINE_URL = IP + "ship_line_add";
    public static final String MODIFY_DIODE_LINE_URL = IP + "ship_line_edit";
    public static final String ADD_INSURANCE_URL = IP + "insure_create";
    public static final String INSURANCE_ORDERLIST_URL = IP + "insure_order_list";
    public static String INSURE_CANCEL = IP + "insure_cancel";
    /**
     * Holds only the base address with no path segment, so a caller must append the segment it
     * needs before sending a request.
     */
    public static final String SPECIAL_LINE_NEWS = IP;
    public static final String CANNLE_SHIP = IP+"ship_empty_cancel";
    /**
     * Resolves to the same supplier_order_list path as ORDER_LIST_URL.
     */
    public static final String GET_MYORDER = IP+"supplier_order_list";
    public static final String GET_MYWALLET = IP+"user_amount";
    public static final String GET_AMOUNT_LIST = IP+"amount_log_list";
    public static final String TIXIAN = IP+"apply_cash";
    public static final String TIXIAN_LIST = IP+"cash_list";
    public static final String CANCEL_ORDER = IP+"order_cancel";
    /**
     * This and GET_NOAPPROVE_LIST hold the identical unauthorized_goods_list path.
     */
    public static final String GET_NOAPPROVE = IP+"unauthorized_goods_list";
    public static final String GET_NOAPPROVE_LIST = IP+"unauthorized_goods_list";

    //============================支付
    /**
     * 支付 易宝
     */
    public static final String POST_EASYPAY = IP + "get_yeepay_post_data";
    /**
     * Non-final, while the neighbouring payment endpoint POST_EASYPAY is final.
     */
    public static String GET_PAY_WEIXIN =IP+"get_weixinpay_post_data";
    //申请附近空车报价
    public static String APPLY_VIEW_NEAR_CAR = IP+"apply_view_near_car";

    //实时获取附近空车报价列表
    public static String GET_APPLY_VIEW_NEAR_CAR =IP+"get_apply_view_near_car";

}
