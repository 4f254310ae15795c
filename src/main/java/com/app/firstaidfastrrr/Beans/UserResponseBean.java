/*
 * Carries one user between the server's JSON, the local user table and Android components. Gson
 * fills the fields by their SerializedName keys, and the Parcelable members copy the whole object,
 * response code included, through an Intent or Bundle. The parcel constructor has to read values
 * in exactly the order writeToParcel writes them. Getters return fields as stored, except the
 * emergency number and the social-password flag.
 */
package com.app.firstaidfastrrr.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, as the login and registration replies send it and as user_table stores it.
 * The static constants are the column names of user_table.
 */
public class UserResponseBean extends BaseResponse implements Parcelable {

    /**
     * Each value equals the JSON key Gson uses for the matching field, so the same name serves
     * both the reply and the column. continentName and is_social_password_generated have no
     * annotation, so their field names are the keys.
     */
    public static String USER_ID = "user_id";
    public static String CONTINENT_NAME = "continentName";
    public static String FIRST_NAME = "first_name";
    public static String LAST_NAME = "last_name";
    public static String EMAIL = "email";
    public static String ADDRESS = "address";
    public static String COUNTRY_ID = "country_id";
    public static String FACEBOOK_ID = "facebook_id";
    public static String TWITTER_ID = "twitter_id";
    public static String HEALTH_TIPS_ALERT = "health_tips_alerts";
    public static String NEWS_ALERT = "news_alerts";
    public static String EMERGENCY_NO = "emergency_no";
    public static String IS_SOCIAL_PASSWORD_GENERATED = "is_social_password_generated";

    /**
     * Every field is a String except the social-password flag, so ids, country and alert settings
     * are held as text.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    private String address;
    @SerializedName("country_id")
    private String countryId;
    @SerializedName("facebook_id")
    private String facebookId;
    @SerializedName("twitter_id")
    private String twitterId;
    private String continentName;
    @SerializedName("health_tips_alerts")
    private String healthTipsAlerts;
    @SerializedName("news_alerts")
    private String newsAlerts;
    @SerializedName("emergency_no")
    private String emergencyNo;
    // Stored as the INTEGER column value (1 = a password exists), read back as a boolean.
    private int is_social_password_generated;

    /**
     * Used when a user is built by hand, as after a social login. Fields start null and the flag
     * starts at 0, which is_social_password_generated reports as false.
     */
    public UserResponseBean() {
    }

    /**
     * Reads thirteen strings and then one int, in the same order writeToParcel writes them, with
     * the response code first. A new field has to go at the same position in both methods, or
     * every later value lands in the wrong field.
     */
    protected UserResponseBean(Parcel in) {
        setResponseCode(in.readString());
        userId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        address = in.readString();
        countryId = in.readString();
        facebookId = in.readString();
        twitterId = in.readString();
        continentName = in.readString();
        healthTipsAlerts = in.readString();
        newsAlerts = in.readString();
        emergencyNo = in.readString();
        is_social_password_generated = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The response code comes from the base class and is written first, matching the
        // constructor's first read.
        dest.writeString(getResponseCode());
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(countryId);
        dest.writeString(facebookId);
        dest.writeString(twitterId);
        dest.writeString(continentName);
        dest.writeString(healthTipsAlerts);
        dest.writeString(newsAlerts);
        dest.writeString(emergencyNo);
        // The flag is written as its raw int, so a parcel round trip keeps whatever number was
        // stored.
        dest.writeInt(is_social_password_generated);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the object from a parcel.
     * newArray only allocates a typed array whose slots are null.
     */
    public static final Creator<UserResponseBean> CREATOR = new Creator<UserResponseBean>() {
        @Override
        public UserResponseBean createFromParcel(Parcel in) {
            return new UserResponseBean(in);
        }

        @Override
        public UserResponseBean[] newArray(int size) {
            return new UserResponseBean[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getContinentName() {
        return continentName;
    }

    public void setContinentName(String continentName) {
        this.continentName = continentName;
    }

    public String getHealthTipsAlerts() {
        return healthTipsAlerts;
    }

    public void setHealthTipsAlerts(String healthTipsAlerts) {
        this.healthTipsAlerts = healthTipsAlerts;
    }

    public String getNewsAlerts() {
        return newsAlerts;
    }

    public void setNewsAlerts(String newsAlerts) {
        this.newsAlerts = newsAlerts;
    }

    /** Empty, never null, without a stored number: it fills the call prompt and the dialer's tel part. */
    public String getEmergencyNo() {
        return emergencyNo == null ? "" : emergencyNo;
    }

    public void setEmergencyNo(String emergencyNo) {
        this.emergencyNo = emergencyNo;
    }

    /**
     * True only for the value 1. A 0, or any other number, reads as false.
     */
    public boolean is_social_password_generated() {
        return is_social_password_generated == 1;
    }

    /**
     * Takes the raw int, unlike the boolean getter, so a caller recording that a password exists
     * must pass 1.
     */
    public void setIs_social_password_generated(int is_social_password_generated) {
        this.is_social_password_generated = is_social_password_generated;
    }
}
