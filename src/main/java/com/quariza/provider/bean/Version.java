/*
 * Public-field data holder: mode and version_code are ints, and every other field is a String.
 */
package com.quariza.provider.bean;

public class Version {

    public String link;
    public String add_time;
    public String update_time;
    public String id;
    public int mode;
    public String device;
    public int version_code;
    public String vesion_des;
    public String state;

}
