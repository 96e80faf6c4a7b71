package com.quariza.provider.bean;

/**
 * order_status carries order, driver or logistics codes per the list below, so its meaning depends
 * on the kind of message.
 */
public class PushOrderBean{
	public String nid;
	public String type_mode;//消息 订单状态
	    /*1-单车匹配模式
       2-定向配送模式*/
	public String cer_id;
	public String order_number;
	   /* 任务类型
                    订单状态：0-关闭，1-未匹配，2-已匹配，3-已订舱，4-已装货，5-在途，6-签收，7-已完结
                    司机状态：0-未认证，1-认证中，2-已认证
                    物流状态：0-未认证，1-认证中，2-已认证*/
	public String order_status;
	    /*transport_mode 运输方式
                    0-海运，1-汽运，2-陆运*/
	public String transport_mode;
	public String customer_id;
	public String push_type;
}
