package com.mob.mobilewl.model;

/**
 * Holds an email and locale set by the constructor; the fields are readable only by reflection.
 */
public class Remind {

    private String email;
    private String locale;

    public Remind() {
    }

    public Remind(String email, String locale) {
        this.email = email;
        this.locale = locale;
    }
}
