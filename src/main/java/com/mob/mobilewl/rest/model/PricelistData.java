/*
 * Describes one entry of the lists that the operator, price and rebate/agent lookups return,
 * decoded by Gson from snake_case keys. One class serves all these lists, so any field a given
 * reply omits stays null.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PricelistData {

    /**
     * operatorId is an Integer while id below is a String, so the two identifiers cannot be
     * compared directly.
     */
    @SerializedName("operator_id")
    @Expose
    private Integer operatorId;
    @SerializedName("operator_name")
    @Expose
    private String operatorName;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("pulsa_nominal")
    @Expose
    private String pulsaNominal;
    @SerializedName("pulsa_price")
    @Expose
    private String pulsaPrice;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * The user_hp and user_name keys match those in ReportData, where user_hp is also read as a
     * String.
     */
    @SerializedName("user_hp")
    @Expose
    private String userHp;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("pulsa_code")
    @Expose
    private String pulsaCode;
    /**
     * A Float keeps about seven significant digits, so a rebate sent as 1234567.89 is stored as
     * 1234567.875 and prints as 1234567.9.
     */
    @SerializedName("rebat_amount")
    @Expose
    private Float rebatAmount;

    public Integer getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Integer operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserHp() {
        return userHp;
    }

    public void setUserHp(String userHp) {
        this.userHp = userHp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPulsaCode() {
        return pulsaCode;
    }

    public void setPulsaCode(String pulsaCode) {
        this.pulsaCode = pulsaCode;
    }

    public Float getRebatAmount() {
        return rebatAmount;
    }

    public void setRebatAmount(Float rebatAmount) {
        this.rebatAmount = rebatAmount;
    }

}
