/*
 * Wraps the replies of every endpoint returning a list, covering operators, prices, rebates and
 * agents. Gson sets success or error from the matching key and leaves the absent one null.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PricelistResponse {

    @SerializedName("success")
    @Expose
    private PricelistSuccess success;
    @SerializedName("error")
    @Expose
    private Failure error;

    public PricelistSuccess getSuccess() {
        return success;
    }

    public void setSuccess(PricelistSuccess success) {
        this.success = success;
    }

    public Failure getError() {
        return error;
    }

    public void setError(Failure error) {
        this.error = error;
    }

}
