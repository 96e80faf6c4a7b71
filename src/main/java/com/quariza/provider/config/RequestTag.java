/*
 * Holds only public static final String constants, grouped under comment headings and dashed
 * separator lines; nothing is computed. Each value is a compile-time constant, so it can be
 * compared with equals or used as a switch case label, and only the value counts, not the constant
 * name. Several values differ from their names, so a tag should be referenced through its constant
 * rather than retyped from the name. QUOTE_CANCEL and CANCEL_QUOTE carry the same note but hold
 * different strings, and REPORTSHIP holds just report.
 */
package com.quariza.provider.config;

public class RequestTag {

    //登录
    public static final String LOGIN = "login";
    //注册
    public static final String REGISTER = "register";
    //验证手机号是否注册
    public static final String IS_REGIST = "is_regist";
    //退出登陆
    public static final String OUT_LOGIN = "out_login";
    //获取版本信息
    public static final String GET_VERSION = "get_version";

    /**
     * Sits between headings without its own note; the value is the lower-cased name.
     */
    public static final String SEND_PHONE_CODE = "send_phone_code";
    //忘记密码
    public static final String FORGET_PASSWORD = "forget_password";
    //修改密码
    public static final String RESET_PASSWORD = "reset_password";

    //---------------------------------------------------------------------------

    //发货匹配
    public static final String DELIVER_MATCHING = "deliver_matching";
    //订单改变状态
    public static final String ORDER_CHANGE_STATUS = "order_change_status";
    //我的订单
    public static final String ORDER_LIST = "order_list";

    /**
     * Pairs with ADD_MY_CAPTAIN, valued add_my_captain, and DELET_MYCAPTAIN, valued del_mycaptain,
     * so the three do not share one spelling.
     */
    public static final String MY_CAPTAIN = "my_captain";
    public static final String ADD_MY_DRIVER = "add_my_driver";
    /**
     * The value is spelled delete_my_drver, so a string rebuilt from the name would not match.
     */
    public static final String DELETE_MY_DRIVER = "delete_my_drver";


    //申请查看附近车辆
    public static final String APPLY_NEAR_CAR = "apply_view_near_car";
    /**
     * The value is APPLY_NEAR_CAR's value with a get_ prefix; APPLY_NEAR_CAR itself holds
     * apply_view_near_car, not apply_near_car.
     */
    public static final String GET_APPLY_VIEW_NEAR_CAR = "get_apply_view_near_car";
    //查看附近车辆
    public static final String VIEW_NEAR_CAR = "view_near_car";

    //查看车辆坐标
    public static final String REPORT_CAR = "report_car";
    //充值提现 金额列表
    public static final String AMOUNT_LIST = "amount_list";

    //充值提现 参数
    public static final String GET_ALIPAY_POST_DATA = "get_alipay_post_data";
    //微信参数
    public static final String GET_PAY_WEIXIN = "get_weixinpay_post_data";

    //获取新闻列表
    public static final String GET_NEWS_LIST = "get_news_list";
    //获取未读消息数量
    public static final String GET_NEWS_NOREAD_NUM = "get_news_noread_num";

    /**
     * Differs from CAR_EMPTY_LIST only by the underscore inside emptylist; the two are separate
     * tags.
     */
    public static final String CAR_EMPTYLIST="car_emptylist";
    /**
     * The value is the name in lower case.
     */
    public static final String YINCANGCAR="yincangcar";

    //余额支付
    public static final String BALANCE_PAY = "balance_pay";
    //绑定银行卡
    public static final String BAND_BANK = "band_bankcard";
    //绑定信息获取
    public static final String GET_BANK_INFO = "get_bank_info";
    //获取已绑定银行卡
    public static final String GET_BANKLIST = "get_user_banklist";
    //解绑
    public static final String UNBAND_BANK = "unband_bank";
    //提现
    public static final String WITHDRAW = "withdraw";

    //订单车辆分配车司机列表
    public static final String ORDER_ASSIGN_CAR_DRIVER_LIST = "order_list_assign";
    //货主订单
    public static final String ORDER_LIST_1 = "order_list1";
    //物流运营
    public static final String ORDER_LIST_2 = "order_list2";
    //司机
    public static final String ORDER_LIST_3 = "order_list3";

    public static final String SEARCH_MAKEORDER="search_makeorder";
    public static final String EMPTY_CARDETIALS="empty_cardetials";

    /**
     * Counterpart of CAR_EMPTYLIST, whose value has no underscore inside emptylist.
     */
    public static final String CAR_EMPTY_LIST="car_empty_list";


    //分配车-司机
    public static final String ASSIGN_CAR_DRIVER = "assign_car_driver";
    //获取订单接单报价列表
    public static final String ORDER_QUOTE_LIST = "order_quote_list";

    /**
     * Distinct from ORDER_LIST, valued order_list, and from ORDER_LIST_1 to ORDER_LIST_3, valued
     * order_list1 to order_list3.
     */
    public static final String MY_ORDER_LIST="my_order_list";

    //详情页-单量详细信息
    public static final String DETAIL_ORDER = "detail_order";
    //详情页-修改成本
    public static final String DETAIL_ORDER_EDIT_COST = "edit_cost";

    //监控
    public static final String CAR_MONITORING = "car_monitoring";


    //卖家是否上门服务
    public static final String SALESMAN_PICK_DOOR = "salesman_pick_door";
    //卖家成交
    public static final String ORDER_CONCLUSION = "order_conclusion";

    /**
     * Shares no exact string with the order list constants above.
     */
    public static final String SALESMAN_ORDER_LIST = "salesman_order_list";

    public static final String ABOUT_US = "about_us";
    public static final String MY_WALLET = "my_wallet";

    //添加保险
    public static final String ADD_INSURANCE = "add_insurance";
    //获取保险列表
    public static final String LIST_INSURANCE = "list_insurance";
    //获取保险详情
    public static final String DETAIL_INSURANCE = "detail_insurance";
    //修改当前位置人对应车坐标
    public static final String REPORT_LOCATION = "report_location";

    /**
     * CANCEL_ORDER, CANCEL_QUOTE, QUOTE_CANCEL and CANCE_OILORDER all hold different strings.
     */
    public static final String CANCEL_ORDER = "cancel_order";

    //修改工作状态
    public static final String UPDATE_WORK_STATUS = "update_work_status";

    //拒绝接单
    public static final String QUOTE_CANCEL = "quote_cancel";

    //拒绝接单
    public static final String CANCEL_QUOTE = "cancel_quote";
    public static final String GET_LIANMSG = "get_lianmsg";
    public static final String GET_QUOTE_USER_INFO = "get_quote_user_info";

    //二极管历史单量
    public static final String DIODE_LINE = "diode_line";
    //二极管新增司机详情
    public static final String ADD_DIODE_LINE = "add_diode_line";
    //二极管新增货车
    public static final String ADD_CAR_BIND_DRIVER = "add_car_bind_driver";
    /**
     * Shares the car_bind_driver part with ADD_CAR_BIND_DRIVER above.
     */
    public static final String EDIT_CAR_BIND_DRIVER = "edit_car_bind_driver";
    /**
     * The name says BAND, but the value is get_car_bind_driver_list.
     */
    public static final String BAND_DRIVER_LIST = "get_car_bind_driver_list";
    //二極管专线挂靠单详情
    public static final String ORDER_LIST_SPECIAL_WHAIT = "order_list_special_whait";
    //二极管专线发货中详情
    public static final String ORDER_LIST_SPECIAL_YIBAO = "order_list_special_yibao";
    //二极管实时力信息
    public static final String SPECIAL_LINE_NEWS = "special_line_news";
    public static final String SPECIAL_LINE_ORDER_DETAIL = "special_line_order_detail";
    //二极管专线我的司机列表
    public static final String MY_DRIVER_LIST = "my_driver_list";
    //二极管专线我的车列表
    public static final String MYCAR_LIST = "macar_list";
    //添加我的船老大
    public static final String ADD_MY_CAPTAIN = "add_my_captain";
    //删除我的老大
    public static final String DELET_MYCAPTAIN = "del_mycaptain";

    //---------------------------------------------------------------------------

    //货源广场
    public static final String SOURCE_LIST = "source_list";

    //上报定位
    public static final String REPORT_SPECIALLINE = "report_specialline";
    //专线报道
    public static final String REPORTSHIP = "report";
    public static final String UP_SHIPMSG = "up_shipmsg";
    /**
     * The name has no underscore after GET, while the value get_shiplist does.
     */
    public static final String GETSHIPLIST = "get_shiplist";
    public static final String REVAMPM_SHIP = "revampm_ship";
    public static final String CANNLE_SHIP = "cannle_ship";

    /**
     * The name starts DELET_ but the value is delete_ship; DELET_DRIVERCAR keeps delet_ in its
     * value and DELET_MYCAR holds delete_mycar, so the name's prefix does not predict the value.
     */
    public static final String DELET_SHIP = "delete_ship";
    public static final String DELET_DRIVERCAR = "delet_drivercar";
    public static final String DELET_MYCAR = "delete_mycar";
    //删除空车
    public static final String DELETE_EMPTYCAR="delete_empty_car";
    public static final String SHIP_EMPTYLIST = "ship_emptylist";
    public static final String UP_AVATAR = "up_avatar";
    /**
     * The value user_up_file leaves out the word info from the name.
     */
    public static final String USER_INFO_UP_FILE = "user_up_file";
    public static final String SEND_GOODS = "send_goods";

    /**
     * The value appoint_car has an underscore the name lacks.
     */
    public static final String APPOINTCAR="appoint_car";

    public static final String T_GET_USER_INFO = "t_get_user_info";
    /**
     * The name's _T suffix is not in the value auth_name, while COMPANY_INFO_T keeps it as
     * company_info_t and T_GET_USER_INFO keeps its t_ prefix.
     */
    public static final String AUTH_NAME_T = "auth_name";
    public static final String COMPANY_INFO_T = "company_info_t";

    public static final String GET_BUSINESS_ORDER_INFO = "get_business_order_info";

    public static final String CAR_COMPANY_AUTH = "car_company_auth";

    /**
     * Pairs with CAR_COMPANY_AUTH; the two values differ only in the last word.
     */
    public static final String CAR_COMPANY_EDIT="car_company_edit";

    //修改单子状态
    public static final String CHANGE_SPECIALLINE_ORDERSTATE = "change_specialline_orderstate";

    public static final String ORDER_MAKEMONEY = "order_makemoney";

    //使用油卡-
    public static final String BUY_OILCARD = "buy_oilcard";
    //绑定安易付
    public static final String ESYPAY = "esy_pay";
    //-购买记录
    public static final String BUG_OILCARD_LIST = "buy_oilcard_list";

    //加盟实名列表
    public static final String NOAPPROVE_SOURCE_LIST = "noapprove_source_list";

    //历史详情
    public static final String NOAPPROVE_SOURCE_DETIALS="noapprove_source_detials";

    /**
     * The value keeps the name's spelling, cance_oilorder.
     */
    public static final String CANCE_OILORDER="cance_oilorder";
}
