/*
 * Wraps the data array as ReportData entries; the list is null, not empty, when the response has
 * no data key.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Success part of the three report calls.
 */
public class ReportSuccess {

    @SerializedName("data")
    @Expose
    private List<ReportData> data;

    public List<ReportData> getData() {
        return data;
    }
}
