package com.app.firstaidfastrrr.firstaidfastutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.firstaidfastrrr.R;

/**
 * This class has been usded to keep the data in the preferences
 */
public class FAFSharedPreferences {

    /**
     * Settings are split across several preference files. The base folder name shares the
     * database-status file with the initialised flag.
     */
    private static String SP_APPLICATION_LICENCING = "application_licensing";
    private static String SP_DATABASE_STATUS = "database_status";
    private static String SP_SOCIAL_MEDIA_LOGIN = "social_media_login";
    private static String SP_HOSPITAL_LISTING = "hospital_listing";
    private static String SP_USER="sp_user";

    // keys for the shared preferences
    private static String IS_APP_LICENCED = "is_app_licenced";
    private static String IS_DATABASE_INTIALISED = "is_database_initialised";
    private static String IS_FACEBBOK_LOGIN = "is_facebook_login";
    private static String IS_TWITTER_LOGIN = "is_twitter_login";
    private static String IS_USERID_GENERATED="is_userid_generated";
    private static String BASE_FOLDER_NAME = "base_folder_name";
    private static String PLACE_API_DISTANCE = "place_api_distance";
    private static String TIME_STAMP = "time_stamp";

    /**
     * Method to store is the app has been licensed
     *
     * @param context context of the calling activity
     * @param isAppLicensed indicates if the app has not
     */
    public static void setIsAppLicenced(Context context, boolean isAppLicensed) {

        // commit() writes synchronously and blocks the calling thread until the write finishes.
        SharedPreferences sp = context.getSharedPreferences(SP_APPLICATION_LICENCING,Context.MODE_PRIVATE);

        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(IS_APP_LICENCED, isAppLicensed);
        spe.commit();

    }

    /**
     * Method to retriev weather the app has been licensed
     *
     * @param context
     * @return
     */
    public static boolean getIsApplicationLicenced(Context context) {

        SharedPreferences sp = context.getSharedPreferences(SP_APPLICATION_LICENCING,Context.MODE_PRIVATE);

        // Defaults to false, so a fresh install reads as unlicensed until set.
        return sp.getBoolean(IS_APP_LICENCED, false);
    }

    /**
     * Method to set if the database is intilialised
     *
     * @param context
     * @param isDatabaseInitialised
     */
    public static void setIsDatabaseIntialised(Context context, boolean isDatabaseInitialised) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATABASE_STATUS,Context.MODE_PRIVATE);

        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(IS_DATABASE_INTIALISED, isDatabaseInitialised);
        spe.commit();
    }

    /**
     * Method to check is the database has been intialised or not
     *
     * @param context
     * @return true if the database has been initialised else false
     */
    public static boolean getIsDatabaseInitialised(Context context) {

        SharedPreferences sp = context.getSharedPreferences(SP_DATABASE_STATUS,Context.MODE_PRIVATE);

        // Defaults to false, so on first run the database reads as not yet initialised.
        return sp.getBoolean(IS_DATABASE_INTIALISED, false);

    }

    /**
     * Method to set the base folder name
     *
     * @param context
     * @param baseFolderName
     */
    public static void setBaseFolderName(Context context, String baseFolderName) {
        // Stored in the database-status file, not a file of its own, so clearing that file also
        // drops the folder name.
        SharedPreferences sp = context.getSharedPreferences(SP_DATABASE_STATUS,Context.MODE_PRIVATE);

        SharedPreferences.Editor spe = sp.edit();
        spe.putString(BASE_FOLDER_NAME, baseFolderName);
        spe.commit();
    }

    /**
     * Method to get the base folder name of the contents
     *
     * @param context
     * @return
     */
    public static String getBaseFolderName(Context context) {

        SharedPreferences sp = context.getSharedPreferences(SP_DATABASE_STATUS,Context.MODE_PRIVATE);

        // Returns an empty string when unzip() has not recorded a folder yet; callers must handle
        // that.
        return sp.getString(BASE_FOLDER_NAME, "");

    }

    /**
     * Method to set is facebook login successfull
     *
     * @param context
     * @param isLoginSuccessFull
     */
    public static void setIsFacebbokLogin(Context context, boolean isLoginSuccessFull) {

        SharedPreferences sp = context.getSharedPreferences(SP_SOCIAL_MEDIA_LOGIN,Context.MODE_PRIVATE);

        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(IS_FACEBBOK_LOGIN, isLoginSuccessFull);
        spe.commit();
    }

    /**
     * Methos to get thw distnace in meter which will be used by place api to
     * get radius
     *
     * @param context
     * @return
     */
    public static int getPlaceAPIDistance(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_HOSPITAL_LISTING,Context.MODE_PRIVATE);

        // Falls back to R.integer.placeAPIMinimumDistance, since nothing in this class ever writes
        // PLACE_API_DISTANCE.
        return sp.getInt(PLACE_API_DISTANCE, context.getResources()
                .getInteger(R.integer.placeAPIMinimumDistance));
    }

    /**
     * Method to set is twitter login sucessfull
     *
     * @param context
     * @param isLoginSuccessFull
     */
    public static void setIsTwitterLogin(Context context, boolean isLoginSuccessFull) {

        SharedPreferences sp = context.getSharedPreferences(SP_SOCIAL_MEDIA_LOGIN,Context.MODE_PRIVATE);

        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(IS_TWITTER_LOGIN, isLoginSuccessFull);
        spe.commit();
    }

    /**
     * Method to set the uasr login sucessfull.It will genereate unique
     * user id on success login
     *
     * @param context
     * @param isLoginSuccessFull
     */
    public static void setIsUserLogin(Context context, boolean isLoginSuccessFull) {

        SharedPreferences sp = context.getSharedPreferences(SP_USER,Context.MODE_PRIVATE);

        SharedPreferences.Editor spe = sp.edit();
        // Only records the flag passed in; no user id is generated here.
        spe.putBoolean(IS_USERID_GENERATED, isLoginSuccessFull);
        spe.commit();
    }

    /**
     * Method to get if facebook login is sucessfull or not
     *
     * @param context
     * @return
     */
    public static boolean getIsFacebookLogin(Context context) {

        SharedPreferences sp = context.getSharedPreferences(SP_SOCIAL_MEDIA_LOGIN,Context.MODE_PRIVATE);

        return sp.getBoolean(IS_FACEBBOK_LOGIN, false);
    }

    /**
     * Method to get if the twitter loing sucessfull or not
     *
     * @param context
     * @return
     */
    public static boolean getIsTwitterLogin(Context context) {

        SharedPreferences sp = context.getSharedPreferences(SP_SOCIAL_MEDIA_LOGIN,Context.MODE_PRIVATE);

        return sp.getBoolean(IS_TWITTER_LOGIN, false);
    }

    /**
     * Method to get is the user has been completely login and the generated
     * user id exixt.
     *
     * @param Context
     * @return
     */
    public static boolean getIsUserCompletelyLoginAndUsirIdGenerated(Context Context) {
        // The parameter named Context shadows the class, but Context.MODE_PRIVATE still resolves
        // as the static constant.
        SharedPreferences sp = Context.getSharedPreferences(SP_USER,Context.MODE_PRIVATE);

        return sp.getBoolean(IS_USERID_GENERATED, false);
    }

}
