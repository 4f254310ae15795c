/*
 * Gson model of the forgot-password reply. message is read from msg and userId from user_id, while
 * emailStatus and userName use their field names as keys. getUser_id returns userId.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordResponse extends BaseResponse{
    @SerializedName("msg")
    private String message;
    private String emailStatus;

    private String userName;

    public String getMessage() {
        return message;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public String getUserName() {
        return userName;
    }

    @SerializedName("user_id")
    private String userId;

    public String getUser_id() {
        return userId;
    }
}
