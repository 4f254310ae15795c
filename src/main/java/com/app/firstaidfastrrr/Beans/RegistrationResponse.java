/*
 * Gson model of the registration reply. It maps user_id, first_name, last_name, msg and
 * emailStatus onto read-only fields.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

public class RegistrationResponse extends BaseResponse{
    @SerializedName("user_id")
    private String userId;


    public String getUserId() {
        return userId;
    }

    /**
     * The name fields are declared further down and filled only by Gson, since they have no
     * setters.
     */
    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("msg")
    private String message;

    public String getMessage() {
        return message;
    }

    @SerializedName("emailStatus")
    private String emailStatus;

    public String getEmailStatus() {
        return emailStatus;
    }
}
