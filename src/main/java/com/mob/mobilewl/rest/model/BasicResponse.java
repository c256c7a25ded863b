/*
 * Gson maps the response JSON onto this class by the SerializedName keys. Callers test getSuccess
 * for null first and fall back to getError, as LoginActivity does. Success carries the status
 * fields, the session token from a sign-in and the user's Data.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the single-object calls; success or error is null when the JSON lacks its key.
 */
public class BasicResponse {

    @SerializedName("success")
    @Expose
    private Success success;
    @SerializedName("error")
    @Expose
    private Failure error;

    public Success getSuccess() {
        return success;
    }

    public Failure getError() {
        return error;
    }

    public static class Success {

        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Filled by a sign-in response; LoginActivity stores it as the session token.
         */
        @SerializedName("token")
        @Expose
        private String token;
        /**
         * After a login, LoginActivity reads name, email and category from this object.
         */
        @SerializedName("data")
        @Expose
        private Data data;

        public String getType() {
            return type;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getToken() {
            return token;
        }

        public Data getData() {
            return data;
        }
    }
}
