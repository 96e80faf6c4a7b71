/*
 * Holds one account's money totals as strings, such as balance, freeze and cash_total, so callers
 * parse them before doing arithmetic. It is Serializable, so it can be written with Java
 * serialization.
 */
package com.quariza.provider.bean;

import java.io.Serializable;

public class AmountBean implements Serializable {
    /**
     * id : 3
     * user_id : 3
     * amount : 10769.00
     * balance : 10517.00
     * freeze : 252.00
     * bond : 0.00
     * profit : 0.00
     * experience : 0.00
     * income_total : 20000.00
     * expend_total : 10000.00
     * cash_total : 10000.00
     * freeze_cash : 0.00
     * freeze_insurance : 0.00
     * add_time : 1446617448
     * update_time : 1446788141
     */

    public String id;
    public String user_id;
    public String amount;
    public String balance;
    public String freeze;
    public String bond;
    public String profit;
    public String experience;
    public String income_total;
    public String expend_total;
    public String cash_total;
    public String freeze_cash;
    public String freeze_insurance;
    /**
     * add_time and update_time are also kept as digit strings, not as numbers.
     */
    public String add_time;
    public String update_time;

}
