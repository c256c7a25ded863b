package com.mob.mobilewl.model;

/**
 * Holds a deposit amount string, method, device_token and locale, set by the constructor and
 * readable only by reflection.
 */
public class TopupDeposit {

    private String deposit;
    private String method;
    private String device_token;
    private String locale;

    public TopupDeposit() {
    }

    public TopupDeposit(String deposit, String method, String device_token, String locale) {
        this.deposit = deposit;
        this.method = method;
        this.device_token = device_token;
        this.locale = locale;
    }
}
