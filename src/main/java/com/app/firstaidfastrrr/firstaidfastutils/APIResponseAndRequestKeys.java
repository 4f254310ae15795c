/*
 * Holds compile-time constants shared across the app. The nested static classes only group related
 * key names; none of them holds state. The values include "1"/"0" string flags, JSON and intent
 * key names, file-extension strings, integer result codes and location-request settings.
 */
package com.app.firstaidfastrrr.firstaidfastutils;

/**
 * This class holds all the application specific keys which are either shared between API's and UI
 * or Between java classes.
 */
public class APIResponseAndRequestKeys {
    public static final boolean FLAG_FIRST_TIME=true;
    /**
     * key value to determine that the current build is a debug build or a production build
     */
    public static final boolean IS_DEBUG=true;

    /**
     * Notification on/off is carried as the strings "1" and "0", not as booleans, so compare with
     * equals rather than ==.
     */
    public static final String ENABLE_NOTIFICATION="1";
    public static final String DISABLE_NOTIFICATION="0";
    public static final boolean FLAG_IS_DELETED=true;
    public static class FacebookLoginKeys
    {
        public static final String EMAIL="email";
        public static final String ID="id";
        public static final String FIRST_NAME="first_name";
        public static final String LAST_NAME="last_name";
        public static final String FIELDS="fields";
    }
    public static class CountryResponseKeys
    {
        public static final String COUNTRY_ID="country_id";
        public static final String NAME="name";
        public static final String LIST_OF_COUNTRY="listOfCountries";
    }
    public static final String HTML="html";
    public static final String ZIP="zip";
    public static final String MP4="mp4";
    /**
     * The image extensions include the leading dot but HTML, ZIP and MP4 do not, so callers
     * building or matching file names must handle the two forms differently.
     */
    public static final String JPEG=".jpeg";
    public static final String JPG=".jpg";
    public static final String PNG=".png";
    /**
     * Injury deletion state uses the same "1"/"0" string convention as the notification flags.
     */
    public static final String INJURY_DELETED="1";
    public static final String INJURY_NOT_DELETED="0";
    public static class Notification_KEYS
    {
        public static final String MESSAGE="message";
        public static final String LAST_NAME="last_name";
        public static final String IS_FROM_NOTIFICATION="is_from_notification";

    }
    /**
     * CheckLisencingUtility puts APP_LICININGREQUESTSUCCESSFULL in message.what for both allow and
     * dontAllow, so handlers must read message.obj to tell them apart. It uses
     * APP_LICININGREQUESTUNSUCCESSFULL only for applicationError.
     */
    public static final int APP_LICININGREQUESTSUCCESSFULL = 0;
    public static final int APP_LICININGREQUESTUNSUCCESSFULL = 1;
    public static final int APP_EXPANSION_DOWNLOAD_ERROR = -1;


    public static class TwitterApiKeys
    {
        public static final String ID="id";
        public static final String FIRST_NAME="first_name";
        public static final String LAST_NAME="last_name";
        public static final String EMAIL="email";
    }
    public static class RegistrationMode
    {
        /**
         * Key under which one of the integer modes below (1, 2 or 3) is stored.
         */
        public static final String REGISTRATION_MODE_KEY="registration_mode";
        public static final int FACEBOOK_MODE=1;
        public static final int TWITTER_MODE=2;
        public static final int BY_EMAIL_MODE=3;
    }
    public static class UserDetailsIntent
    {
        public static  String USER_DETAILS="user_details";
    }

    public static final int SMALLEST_DISPLACEMENT = 5;
    public static final int UPDATE_INTERVAL = 60000;
    /**
     * The default coordinate is the string "0", not a number.
     */
    public static final String DEFAULT_LATITUDE_LONGITUDE="0";
    public static final int FASTEST_INTERVAL = 30000;
    public static final int RETRY_COUNT=3;
    public static final boolean FLAG_TO_SHOW_BOTTOM_TAB=true;
}
