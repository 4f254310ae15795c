/*
 * Request body for a forgot-password call. Gson writes the email under the key "email", and the
 * bean has only a setter.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequestBean {

    @SerializedName("email")
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
