package com.mob.mobilewl.model;

/**
 * Holds an int id, user_hp and locale; the no-argument constructor leaves id at 0 and both strings
 * null.
 */
public class NominalTopup {

    private int id;
    private String user_hp;
    private String locale;

    public NominalTopup() {
    }

    public NominalTopup(int id, String user_hp, String locale) {
        this.id = id;
        this.user_hp = user_hp;
        this.locale = locale;
    }
}
