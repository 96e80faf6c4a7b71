package com.quariza.provider.bean;

import java.io.Serializable;

/**
 * The signed LianLian order that get_llpay_post_data returns in data. TopayActivity parses it and
 * hands it on as JSON to MobileSecurePayer, so every key of the order is declared here: a key
 * left out would be dropped from the signed order. All values are strings; risk_item is the JSON
 * of request.RiskItemBean.
 */
public class LianLianPostBean implements Serializable {

    public String oid_partner;      //商户编号
    public String busi_partner;     //商户业务类型
    public String no_order;         //商户订单号
    public String dt_order;         //订单时间 yyyyMMddHHmmss
    public String name_goods;       //商品名称
    public String info_order;       //订单描述
    public String money_order;      //交易金额
    public String notify_url;       //异步通知地址
    public String valid_order;      //订单有效时间(分钟)
    public String user_id;          //用户编号
    public String id_type;          //证件类型
    public String id_no;            //证件号码
    public String acct_name;        //银行账号姓名
    public String card_no;          //银行卡号
    public String no_agree;         //签约协议号
    public String flag_modify;      //是否允许修改姓名和证件
    public String risk_item;        //风控参数
    public String sign_type;        //签名方式
    public String sign;             //签名

}
