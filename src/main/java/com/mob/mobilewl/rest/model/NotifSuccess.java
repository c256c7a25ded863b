/*
 * Gson fills data with one NotifData per element of the JSON array; the list is null when the key
 * is missing.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Success part of the notification list.
 */
public class NotifSuccess {

    @SerializedName("data")
    @Expose
    private List<NotifData> data;

    public List<NotifData> getData() {
        return data;
    }
}
