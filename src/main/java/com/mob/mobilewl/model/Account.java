/*
 * Holds an email, name, device_token and locale set once by the constructor; the fields are
 * private with no accessors, so only reflection can read them.
 */
package com.mob.mobilewl.model;

public class Account {

    private String email;
    private String name;
    private String device_token;
    private String locale;

    public Account() {
    }

    public Account(String email, String name, String device_token, String locale) {
        this.email = email;
        this.name = name;
        this.device_token = device_token;
        this.locale = locale;
    }
}
