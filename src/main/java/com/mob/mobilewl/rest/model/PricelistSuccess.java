/*
 * Wraps the data array as PricelistData entries; the same type serves all four list calls, so the
 * request decides what the entries mean.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Success part of the operator, price, rebat and agent lists.
 */
public class PricelistSuccess {

    @SerializedName("data")
    @Expose
    private List<PricelistData> data;

    public List<PricelistData> getData() {
        return data;
    }
}
