package com.quariza.provider.bean;

import java.io.Serializable;

/**
 * bank_code stays a string so codes with a leading zero, like 0102, keep it.
 */
public class BandBankCard implements Serializable {

    /**
     * id : 6
     * user_id : 3
     * sign :
     * sign_type : ECDSA
     * isdeleted : 0
     * bank_code : 0102
     * bank_name : 招商银行
     * card_type : D
     * bank_number : string
     * style : 2
     * pic_url : string
     */

    public String id;
    public String user_id;
    public String sign;
    public String sign_type;
    public String isdeleted;
    public String bank_code;
    public String bank_name;
    public String card_type;
    public String name;
    public String id_no;
    public String card_no;
    public String bank_number;
    public String style;
    public String pic_url;
    /**
     * is_delete is a boolean separate from the string isdeleted; nothing here keeps the two in
     * step.
     */
    public boolean is_delete;

}
