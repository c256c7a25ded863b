/*
 * Keeps the signed-in user's token, phone, name, email and category, plus the device's messaging
 * token, in one lazily created instance shared by the whole process. LoginActivity fills the user
 * fields after a successful sign-in, and RegistrationIntentService sets the device token. Until
 * those have run, readers get null strings and category 0.
 */
package com.mob.mobilewl.app;

/**
 * Process-wide session holder. authCheck stays false until the server has accepted the token.
 */
public class Auth {

    /**
     * A boxed Boolean that starts at false, so getAuthCheck returns null only if null is
     * explicitly set.
     */
    private Boolean authCheck = false;
    private String token;
    private String hp;
    private String name;
    private String email;
    private int category;
    private String deviceToken;

    private static Auth instance;

    /**
     * Private so instances come only from getInstance.
     */
    private Auth() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized Auth getInstance() {
        if (instance == null) {
            instance = new Auth();
        }
        return instance;
    }

    public Boolean getAuthCheck() {
        return authCheck;
    }

    public void setAuthCheck(Boolean authCheck) {
        this.authCheck = authCheck;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHp() {
        return hp;
    }

    public void setHp(String hp) {
        this.hp = hp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
