package com.quariza.provider.bean;

/**
 * check_status is an int, so it reads 0 until set.
 */
public class ApplyNearCarBean {

    /**
     * check_status : 1
     */

    /**
     *
     * //0服务部申请中 1邮编申请中 2身份申请中
     * 3 请申请服务部
     * 4请申请邮编
     * 5请申请身份
     *
     */
    public int check_status;
}
