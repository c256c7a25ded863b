package com.mob.mobilewl.model;

/**
 * Holds kode, method, deposit, name, device_token and locale, all strings set by the six-argument
 * constructor and readable only by reflection.
 */
public class ConfirmDeposit {

    private String kode;
    private String method;
    private String deposit;
    private String name;
    private String device_token;
    private String locale;

    /**
     * Leaves all six fields null.
     */
    public ConfirmDeposit() {
    }

    public ConfirmDeposit(String kode, String method, String deposit, String name, String device_token, String locale) {
        this.kode = kode;
        this.method = method;
        this.deposit = deposit;
        this.name = name;
        this.device_token = device_token;
        this.locale = locale;
    }
}
