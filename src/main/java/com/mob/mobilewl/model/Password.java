package com.mob.mobilewl.model;

/**
 * Holds password, password_new, password_confirm, device_token and locale, set by the constructor
 * and readable only by reflection.
 */
public class Password {

    private String password;
    private String password_new;
    private String password_confirm;
    private String device_token;
    private String locale;

    /**
     * Leaves all five fields null; nothing in this class compares password_new with
     * password_confirm.
     */
    public Password() {
    }

    public Password(String password, String password_new, String password_confirm, String device_token, String locale) {
        this.password = password;
        this.password_new = password_new;
        this.password_confirm = password_confirm;
        this.device_token = device_token;
        this.locale = locale;
    }
}
