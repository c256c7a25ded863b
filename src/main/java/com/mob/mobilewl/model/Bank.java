/*
 * Plain holder of a bank's id and display name, with no checks; both stay null until set.
 */
package com.mob.mobilewl.model;

/**
 * A deposit bank: id is what the server receives, name what the user sees.
 */
public class Bank {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
