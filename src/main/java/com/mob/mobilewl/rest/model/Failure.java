/*
 * Gson fills type, code and message from the error object, and message is itself an object, not a
 * string. Callers show the warning text. When type is validation_fail, LoginActivity shows a
 * generic text with the code instead of the warning.
 */
package com.mob.mobilewl.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error part of every response: message holds the warning and, for validation_fail, the
 * messages of each rejected field.
 */
public class Failure {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private Message message;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public Message getMessage() {
        return message;
    }

    public static class Message {

        /**
         * LoginActivity shows this text, and falls back to a generic message when it is null.
         */
        @SerializedName("warning")
        @Expose
        private String warning;
        /**
         * Each list named after an input holds that input's messages, and is null when the JSON
         * has no entry for it.
         */
        @SerializedName("hp")
        @Expose
        private List<String> hp;
        @SerializedName("email")
        @Expose
        private List<String> email;
        @SerializedName("name")
        @Expose
        private List<String> name;
        @SerializedName("password")
        @Expose
        private List<String> password;

        public String getWarning() {
            return warning;
        }

        public List<String> getHp() {
            return hp;
        }

        public List<String> getEmail() {
            return email;
        }

        public List<String> getName() {
            return name;
        }

        public List<String> getPassword() {
            return password;
        }
    }
}
