/*
 * Request body for a password change, filled only through setters and turned into JSON by Gson.
 * The SerializedName annotations give the snake_case keys, and unannotated fields keep their own
 * names. The class has no getters, so Gson reads the fields directly.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body of updatePassword; both passwords are Base64 JNCryptor ciphertexts.
 */
public class UpdatePasswordRequestBean {

    private String email;
    @SerializedName("new_password")
    private String newPassword;
    @SerializedName("old_password")
    private String oldPassword;
    @SerializedName("user_id")
    private String userId;
    /**
     * Coordinates are held as strings, not numbers. A field that is never set stays null, and Gson
     * leaves null fields out of the JSON by default.
     */
    private String latitude;
    private String longitude;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
