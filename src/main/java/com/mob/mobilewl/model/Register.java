package com.mob.mobilewl.model;

/**
 * Holds hp, password, email, name, device_token and locale, set by the constructor in the same
 * order as RegMaster and readable only by reflection.
 */
public class Register {

    private String hp;
    private String password;
    private String email;
    private String name;
    private String device_token;
    private String locale;

    /**
     * Leaves all six fields null.
     */
    public Register() {
    }

    public Register(String hp, String password, String email, String name, String device_token, String locale) {
        this.hp = hp;
        this.password = password;
        this.email = email;
        this.name = name;
        this.device_token = device_token;
        this.locale = locale;
    }
}
