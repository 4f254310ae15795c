/*
 * Collects the sign-up body for Gson. Each field has a setter only, so the object is built and
 * serialised but never read through this class.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body of registration; the password is a Base64 JNCryptor ciphertext.
 */
public class RegistrationRequest {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * emailUser goes out under the key email.
     */
    @SerializedName("email")
    private String emailUser;
    @SerializedName("facebook_id")
    private String facebookId;
    @SerializedName("twitter_id")
    private String twitterId;
    /**
     * Set by the caller; nothing in this class checks it against the country table.
     */
    @SerializedName("country_id")
    private String countryId;
    /**
     * No annotation, so the key is password; the value is kept exactly as the caller gives it.
     */
    private String password;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmailUser(String emailUser) {
        this.emailUser = emailUser;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
