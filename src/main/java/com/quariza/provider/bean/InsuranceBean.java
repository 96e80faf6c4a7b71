/*
 * Holds an insurance money amount, nid and insure_id as plain strings.
 */
package com.quariza.provider.bean;

public class InsuranceBean {
    public String money;
    public String nid;
    public String insure_id;
}
