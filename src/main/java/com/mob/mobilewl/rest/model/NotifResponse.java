/*
 * Wraps the notification reply: Gson fills success from the success key and error from the error
 * key and leaves whichever the JSON lacks null, so callers test both before use.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotifResponse {

    @SerializedName("success")
    @Expose
    private NotifSuccess success;
    @SerializedName("error")
    @Expose
    private Failure error;

    public NotifSuccess getSuccess() {
        return success;
    }

    public void setSuccess(NotifSuccess success) {
        this.success = success;
    }

    public Failure getError() {
        return error;
    }

    public void setError(Failure error) {
        this.error = error;
    }

}
