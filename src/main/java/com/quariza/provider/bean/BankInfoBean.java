/*
 * Three strings naming a bank and a card type. It is Serializable, so it can be written with Java
 * serialization.
 */
package com.quariza.provider.bean;

import java.io.Serializable;

public class BankInfoBean implements Serializable {

    /**
     * bank_code : 1002
     * bank_name : 中国工商银行
     * card_type : D
     */

    public String bank_code;
    public String bank_name;
    public String card_type;
}
