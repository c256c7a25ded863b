package com.mob.mobilewl.model;

/**
 * Holds an op_code, cust_no, device_token and locale set by the constructor; with no accessors,
 * the private fields are readable only by reflection.
 */
public class BillCheck {

    private String op_code;
    private String cust_no;
    private String device_token;
    private String locale;

    public BillCheck() {
    }

    public BillCheck(String op_code, String cust_no, String device_token, String locale) {
        this.op_code = op_code;
        this.cust_no = cust_no;
        this.device_token = device_token;
        this.locale = locale;
    }
}
