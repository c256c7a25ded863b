/*
 * Wraps the replies of the transaction, receipt and deposit report endpoints, which share this
 * type. Gson sets success or error from the matching key and leaves an absent one null, so callers
 * check both.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportResponse {

    @SerializedName("success")
    @Expose
    private ReportSuccess success;
    @SerializedName("error")
    @Expose
    private Failure error;

    public ReportSuccess getSuccess() {
        return success;
    }

    public void setSuccess(ReportSuccess success) {
        this.success = success;
    }

    public Failure getError() {
        return error;
    }

    public void setError(Failure error) {
        this.error = error;
    }

}
