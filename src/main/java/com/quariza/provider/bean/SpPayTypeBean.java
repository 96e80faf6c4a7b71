/*
 * Pairs a payment type code with the bank card chosen when paying by card.
 */
package com.quariza.provider.bean;

import java.io.Serializable;

public class SpPayTypeBean implements Serializable {
    public int type; // 1-冻结支付 0-账户余额支付 2-快捷支付（银行卡支付）
    public BandBankCard choseCard;
}
