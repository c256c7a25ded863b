package com.mob.mobilewl.model;

/**
 * Holds hp_tujuan, amount, password, device_token and locale as strings, readable only by
 * reflection.
 */
public class TransferDeposit {

    private String hp_tujuan;
    private String amount;
    private String password;
    private String device_token;
    private String locale;

    public TransferDeposit() {
    }

    /**
     * The parameters put password before amount, while the fields list amount first; callers must
     * pass the password second, or the two values are swapped.
     */
    public TransferDeposit(String hp_tujuan, String password, String amount, String device_token, String locale) {
        this.hp_tujuan = hp_tujuan;
        this.amount = amount;
        this.password = password;
        this.device_token = device_token;
        this.locale = locale;
    }
}
