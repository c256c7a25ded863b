/*
 * Holds the payload of a server reply as a plain Gson model. Each @SerializedName maps a
 * snake_case JSON key onto a camelCase field, and the getters and setters only read and write
 * those fields. One class covers the fields of several different replies, so for any reply only
 * the keys the server sent are filled and the rest stay null. @Expose matters only when Gson is
 * built with excludeFieldsWithoutExposeAnnotation; every field here carries it, so all fields take
 * part either way.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * This is a boxed Integer, so a missing category key leaves null, and unboxing getCategory()
     * into an int then throws NullPointerException.
     */
    @SerializedName("category")
    @Expose
    private Integer category;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * deposit and the amount fields below stay Strings exactly as received, so callers must parse
     * them before doing any arithmetic.
     */
    @SerializedName("deposit")
    @Expose
    private String deposit;
    @SerializedName("bank_name")
    @Expose
    private String bankName;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("no_rek")
    @Expose
    private String noRek;
    @SerializedName("berita")
    @Expose
    private String berita;
    @SerializedName("tr_id")
    @Expose
    private String trId;
    @SerializedName("tr_hp")
    @Expose
    private String trHp;
    @SerializedName("pulsa_nominal")
    @Expose
    private String pulsaNominal;
    /**
     * pulsa_price is a String here but a Float in ReportData, so the same JSON key is read as text
     * in this class and as a number there.
     */
    @SerializedName("pulsa_price")
    @Expose
    private String pulsaPrice;
    @SerializedName("tr_period")
    @Expose
    private String trPeriod;
    @SerializedName("tr_name")
    @Expose
    private String trName;
    @SerializedName("admin_fee")
    @Expose
    private String adminFee;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNoRek() {
        return noRek;
    }

    public void setNoRek(String noRek) {
        this.noRek = noRek;
    }

    public String getBerita() {
        return berita;
    }

    public void setBerita(String berita) {
        this.berita = berita;
    }

    public String getTrId() {
        return trId;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public String getTrHp() {
        return trHp;
    }

    public void setTrHp(String trHp) {
        this.trHp = trHp;
    }

    public String getPulsaNominal() {
        return pulsaNominal;
    }

    public void setPulsaNominal(String pulsaNominal) {
        this.pulsaNominal = pulsaNominal;
    }

    public String getPulsaPrice() {
        return pulsaPrice;
    }

    public void setPulsaPrice(String pulsaPrice) {
        this.pulsaPrice = pulsaPrice;
    }

    public String getTrPeriod() {
        return trPeriod;
    }

    public void setTrPeriod(String trPeriod) {
        this.trPeriod = trPeriod;
    }

    public String getTrName() {
        return trName;
    }

    public void setTrName(String trName) {
        this.trName = trName;
    }

    public String getAdminFee() {
        return adminFee;
    }

    public void setAdminFee(String adminFee) {
        this.adminFee = adminFee;
    }
}
