/*
 * Gson fills the four string fields of one notification from JSON, and any field whose key is
 * missing stays null. date is kept as the server's string and is never parsed.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification: type MASS marks an announcement, status is "new" until listed once, then
 * "old".
 */
public class NotifData {

    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("status")
    @Expose
    private String status;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
