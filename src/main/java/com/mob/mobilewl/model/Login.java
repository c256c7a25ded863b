package com.mob.mobilewl.model;

/**
 * Holds an hp, password, device_token and locale set by the constructor; with no accessors, the
 * private fields are readable only by reflection.
 */
public class Login {

    private String hp;
    private String password;
    private String device_token;
    private String locale;

    public Login() {
    }

    public Login(String hp, String password, String device_token, String locale) {
        this.hp = hp;
        this.password = password;
        this.device_token = device_token;
        this.locale = locale;
    }
}
