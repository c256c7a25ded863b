/*
 * Describes one row of the transaction, receipt or deposit reports, decoded by Gson from
 * snake_case keys. The fields split into a tr_/pulsa_ group and a deposit_ group. Gson sets only
 * the keys a row's JSON contains, so the group that row lacks stays null, and a reader should use
 * the group that matches the report it requested.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportData {

    @SerializedName("tr_id")
    @Expose
    private String trId;
    @SerializedName("tr_datetime")
    @Expose
    private String trDatetime;
    @SerializedName("pulsa_code")
    @Expose
    private String pulsaCode;
    @SerializedName("user_hp")
    @Expose
    private String userHp;
    @SerializedName("tr_hp")
    @Expose
    private String trHp;
    /**
     * tr_status is decoded as a Float, so a status of 1 arrives as 1.0f, and equals(1) on it is
     * false because Float.equals only matches another Float.
     */
    @SerializedName("tr_status")
    @Expose
    private Float trStatus;
    @SerializedName("pulsa_nominal")
    @Expose
    private String pulsaNominal;
    /**
     * pulsa_price is a Float while pulsa_nominal stays a String. A float has a 24-bit significand,
     * so not every integer above 16,777,216 is exact; a price of 16777217 is stored as 16777216.0.
     */
    @SerializedName("pulsa_price")
    @Expose
    private Float pulsaPrice;
    @SerializedName("tr_report")
    @Expose
    private String trReport;

    @SerializedName("deposit_id")
    @Expose
    private Integer depositId;
    @SerializedName("deposit_datetime")
    @Expose
    private String depositDatetime;
    /**
     * deposit_amount has the same float precision limit as pulsa_price, while deposit_lastsaldo is
     * kept as the server's text.
     */
    @SerializedName("deposit_amount")
    @Expose
    private Float depositAmount;
    @SerializedName("deposit_note")
    @Expose
    private String depositNote;
    /**
     * This is a boxed Integer unlike tr_status, and it stays null when the key is missing, so
     * unboxing it throws NullPointerException.
     */
    @SerializedName("deposit_status")
    @Expose
    private Integer depositStatus;
    @SerializedName("deposit_method")
    @Expose
    private String depositMethod;
    @SerializedName("deposit_otodate")
    @Expose
    private String depositOtodate;
    @SerializedName("deposit_otouser")
    @Expose
    private String depositOtouser;
    @SerializedName("deposit_name")
    @Expose
    private String depositName;
    @SerializedName("deposit_norek")
    @Expose
    private String depositNorek;
    /**
     * deposit_notes is a different key from deposit_note. Typed as Object, it takes whatever shape
     * the JSON has: Gson's default handling gives a String for a string, a Double for a number, a
     * LinkedTreeMap for an object, an ArrayList for an array and null for null.
     */
    @SerializedName("deposit_notes")
    @Expose
    private Object depositNotes;
    @SerializedName("deposit_lastsaldo")
    @Expose
    private String depositLastsaldo;

    public String getTrId() {
        return trId;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public String getTrDatetime() {
        return trDatetime;
    }

    public void setTrDatetime(String trDatetime) {
        this.trDatetime = trDatetime;
    }

    public String getPulsaCode() {
        return pulsaCode;
    }

    public void setPulsaCode(String pulsaCode) {
        this.pulsaCode = pulsaCode;
    }

    public String getUserHp() {
        return userHp;
    }

    public void setUserHp(String userHp) {
        this.userHp = userHp;
    }

    public String getTrHp() {
        return trHp;
    }

    public void setTrHp(String trHp) {
        this.trHp = trHp;
    }

    public Float getTrStatus() {
        return trStatus;
    }

    public void setTrStatus(Float trStatus) {
        this.trStatus = trStatus;
    }

    public String getPulsaNominal() {
        return pulsaNominal;
    }

    public void setPulsaNominal(String pulsaNominal) {
        this.pulsaNominal = pulsaNominal;
    }

    public Float getPulsaPrice() {
        return pulsaPrice;
    }

    public void setPulsaPrice(Float pulsaPrice) {
        this.pulsaPrice = pulsaPrice;
    }

    public String getTrReport() {
        return trReport;
    }

    public void setTrReport(String trReport) {
        this.trReport = trReport;
    }

    public Integer getDepositId() {
        return depositId;
    }

    public void setDepositId(Integer depositId) {
        this.depositId = depositId;
    }

    public String getDepositDatetime() {
        return depositDatetime;
    }

    public void setDepositDatetime(String depositDatetime) {
        this.depositDatetime = depositDatetime;
    }

    public Float getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(Float depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getDepositNote() {
        return depositNote;
    }

    public void setDepositNote(String depositNote) {
        this.depositNote = depositNote;
    }

    public Integer getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(Integer depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getDepositMethod() {
        return depositMethod;
    }

    public void setDepositMethod(String depositMethod) {
        this.depositMethod = depositMethod;
    }

    public String getDepositOtodate() {
        return depositOtodate;
    }

    public void setDepositOtodate(String depositOtodate) {
        this.depositOtodate = depositOtodate;
    }

    public String getDepositOtouser() {
        return depositOtouser;
    }

    public void setDepositOtouser(String depositOtouser) {
        this.depositOtouser = depositOtouser;
    }

    public String getDepositName() {
        return depositName;
    }

    public void setDepositName(String depositName) {
        this.depositName = depositName;
    }

    public String getDepositNorek() {
        return depositNorek;
    }

    public void setDepositNorek(String depositNorek) {
        this.depositNorek = depositNorek;
    }

    public Object getDepositNotes() {
        return depositNotes;
    }

    public void setDepositNotes(Object depositNotes) {
        this.depositNotes = depositNotes;
    }

    public String getDepositLastsaldo() {
        return depositLastsaldo;
    }

    public void setDepositLastsaldo(String depositLastsaldo) {
        this.depositLastsaldo = depositLastsaldo;
    }

}
