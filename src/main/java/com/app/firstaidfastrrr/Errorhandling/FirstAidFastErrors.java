/*
 * Turns the string status codes returned by the app's server calls and local tasks into text to
 * show the user. getErrorMessage is the entry point: it matches the API name against string
 * resources loaded through the FAFApplication given at construction, then hands the code to one
 * per-API method, each a switch over the constants below. Code values are reused across APIs, so
 * the same value means different things depending on which method reads it. A code that no case
 * matches falls to that method's default failure text. The only state is the application reference
 * used to load resources.
 */
package com.app.firstaidfastrrr.Errorhandling;

import android.text.TextUtils;

import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;

public class FirstAidFastErrors {
    private FAFApplication fafApplication;
    private String errorMessage;

    /**
     * Status codes as the strings the server returns. Several share a value, which works because
     * each switch below uses at most one constant per value; two constants with the same value in
     * one switch would not compile.
     */
    public static final String REQUEST_CODE_SUCESS = "1";
    public static final String REQUEST_CODE_ERROR = "-1";
    public static final String EMPTY_COUNTRY_LIST = "2";
    public static final String REQUEST_CODE_WRONG_EMAIL_PASSWORD = "2";
    public static final String REQUEST_CODE_ACCOUNT_NOT_ACTIVATED = "3";
    public static final String EMAIL_ALREADY_IN_USE = "2";
    public static final String INVALID_EMAIL_ADDRESS = "2";
    public static final String IO_EXCEPTION = "3";
    public static final String USER_PROFILE_NOT_UPDATED = "2";
    public static final String USER_PASSWORD_NOT_UPDATED = "3";
    public static final String INAVALID_PASSWORD = "2";
    public static final String EMAIL_ADDRESS_EMPTY= "4";
    public static final String EMAIL_NOT_EXIT = "2";
    public static final String NOTIFICATION_NO_CHANGE = "3";
    public static final String MEMORY_NOT_AVALIABLE = "2";
    public static final String URL_NOT_AVALIABLE = "4";
    public static final String EMAIL_ADDRESS_USER_ID_INVALID = "3";
    public static final String STATUS_OK = "1";
    public static final String REGISTRATION_NOT_COMPLETED = "2";

    /**
     * Integer codes live apart from the string codes above, so they cannot be passed to
     * getErrorMessage, which takes strings.
     */
    public static final int FLAG_NORMAL=0;
    public static final int FLAG_UPDATE_ADD=1;
    public static final int IOEXCEPTION=10;
    public static final int ILLEGALARGUMENTEXCEPTION=11;
    public static final int GEOCODEINGSUCESS=12;
    public static final int GEOCODEINFAILED=13;

    /**
     * Every resource lookup goes through this reference, so a null argument makes any later call
     * with a non-empty API name throw.
     */
    public FirstAidFastErrors(FAFApplication fafApplication) {
        this.fafApplication=fafApplication;
    }

    /**
     * Compares apiName with each resource string in turn and returns the first match's message. A
     * null or empty apiName, or a name that matches none, yields null, so callers must handle
     * null. Example: code "2" with the login API name gives textWrongEmailId, but the same "2"
     * with the registration name gives textEmailAlredyInUse.
     */
    public String getErrorMessage(String errorCode,String apiName){
       if(! TextUtils.isEmpty(apiName)){
           if(apiName.equals(fafApplication.getString(R.string.api_login))){
              return  getErrorMessageLoginAPI(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_registration))){
                return  getErrorMessageRegistrationAPI(errorCode);
           }
           else if (apiName.equals(fafApplication.getString(R.string.api_forgotpassword))){
             return  getErrorForgotPasswordAPI(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_get_country))){
               return getErrorCountryListAPI(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_social_login))){
              return  getErrorSocailLoginAPI(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_checksociallogin))){
              return  getErrorCheckSocailLoginAPI(errorCode);
           }else if(apiName.equals(fafApplication.getString(R.string.api_update_password))){
               return getErrorCheckUpdatePassword(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_change_notification_settigns))){
                return getErrorChangeNotifcationSettings(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_updateprofile))){
               return  getErrorUpdateProfile(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_extract_expansion))){
              return getErrorExtractingExpansion(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_fetch_injury_details))){
               return getErrorFetchInjuryDetails(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.baseUrlPhotoAPI))){
               return getFetchErrorHospitalImage(errorCode);
           }
           else if(apiName.equals(fafApplication.getString(R.string.api_injury_list))){
               return getFetchInjuryListError(errorCode);
           }

       }

        return null;

    }

    /**
     * Only the memory code "2" is singled out. Every other code, including the success code "1",
     * yields the generic fetch-failed text.
     */
    private String getFetchInjuryListError(String errorCode) {
        String message;
        // A switch on a String calls hashCode on errorCode, so a null code throws
        // NullPointerException here and in every handler below.
        switch (errorCode) {
            case MEMORY_NOT_AVALIABLE:
                message = fafApplication.getString(R.string.textFetchInjuryMemoryNotAvaliable);
                break;
            default:
                message = fafApplication.getString(R.string.textFetchInjuryFailed);
                break;
        }
        return message;
    }

    /**
     * Code "3" gives the I/O text and "2" reuses the injury memory text. Anything else, success
     * "1" included, returns a fixed English message that is not taken from resources.
     */
    private String getFetchErrorHospitalImage(String errorCode) {
        String message;

        switch(errorCode){
            case IO_EXCEPTION:
                message =fafApplication.getString(R.string.textIOException);
                break;
            case MEMORY_NOT_AVALIABLE:
                message=fafApplication.getString(R.string.textFetchInjuryMemoryNotAvaliable);
                break;
                default:
                    message="Unable to Fetch Hospital Image.";
                    break;
        }

        return message;
    }
    /**Error messages
     * 2-> Memory not Available
     * 3-> IO Exception
     * 4-> Url is not valid
     */

    private String getErrorFetchInjuryDetails(String errorCode) {
        String message;

        switch (errorCode){
            case MEMORY_NOT_AVALIABLE:
                    message=fafApplication.getString(R.string.textFetchInjuryMemoryNotAvaliable);
                    break;
            case IO_EXCEPTION:
                    message=fafApplication.getString(R.string.textIOException);
                    break;
            // URL_NOT_AVALIABLE has the value "4", the same as EMAIL_ADDRESS_EMPTY; in this switch
            // it is read only as a URL failure.
            case URL_NOT_AVALIABLE:
                    message   =fafApplication.getString(R.string.textUrlNotAvlaible);
                    break;
            default:
                    message="Unable to fetch injury details.";
                    break;

        }
        return message;

    }

    /***
     * Error Messages:
     * Memory not available->2
     * IO Exception -->3
     *
     *
     */

    private String getErrorExtractingExpansion(String errorCode) {
        String message;
        switch (errorCode){
            case MEMORY_NOT_AVALIABLE:
                 // Uses textMemoryNotAvaliable rather than the injury-specific memory text that
                 // the fetch handlers above use.
                 message =fafApplication.getString(R.string.textMemoryNotAvaliable);
                 break;
            case IO_EXCEPTION:
                 message=fafApplication.getString(R.string.textIOException);
                 break;
            default:
                message="Unable to extract expansion file.";
                break;
        }

        return message;
    }

    private String getErrorUpdateProfile(String errorCode) {
        String message;
        // Code "2" (INVALID_EMAIL_ADDRESS) and code "3" (IO_EXCEPTION) both resolve to
        // textInvalidEmailUpdateProfile. Any other code gets a fixed message.
        switch (errorCode){
            case INVALID_EMAIL_ADDRESS:
                message=fafApplication.getString(R.string.textInvalidEmailUpdateProfile);
                break;
            case IO_EXCEPTION:
                message=fafApplication.getString(R.string.textInvalidEmailUpdateProfile);
                break;
            default:
                message="Unable to update profile.";
                break;
        }
        return message;
    }

    //*Error messages
    //2-->Email id not exist.
   // 3-->No updation performed.

    private String getErrorChangeNotifcationSettings(String errorCode) {
        String message;
        switch (errorCode){
            case EMAIL_NOT_EXIT:
                message=fafApplication.getString(R.string.textEmailNotExiit);
                break;
            case NOTIFICATION_NO_CHANGE:
                message=fafApplication.getString(R.string.textNoUpdationPerformed);
                break;
            default:
                message="Unable to change notification settings.";
                break;

        }

        return message;
    }

    /**
     * Maps the success code "1" as well as the failures. "2" reads as an invalid password and "3"
     * as a password that was not updated, so a caller can pass any status and get text back.
     */
    private String getErrorCheckUpdatePassword(String errorCode) {
        String message;
        switch (errorCode){
            case REQUEST_CODE_SUCESS:
                message=fafApplication.getString(R.string.textApiStatusSuccessfull);
                break;
            case INAVALID_PASSWORD:
                    message =fafApplication.getString(R.string.textPasswordInvalid);
                    break;

            case USER_PASSWORD_NOT_UPDATED:
               message = fafApplication.getString(R.string.textUpdatePasswordNotDOne);
                break;
            default:
                message="Unable to check update password.";
                break;

        }
        return message;
    }

    /**
     * For login, "2" means a wrong email or password and "3" an account not yet activated. Success
     * "1" maps to the shared success text.
     */
    private String getErrorMessageLoginAPI(String errorCode) {
        String message;
        switch (errorCode) {
            case REQUEST_CODE_SUCESS:
                message = fafApplication.getString(R.string.textApiStatusSuccessfull);
                break;
            case REQUEST_CODE_WRONG_EMAIL_PASSWORD:
                message = fafApplication.getString(R.string.textWrongEmailId);
                break;
            case REQUEST_CODE_ACCOUNT_NOT_ACTIVATED:
                message = fafApplication.getString(R.string.textAccountNotActivated);
                break;
            default:
                message="Unable to login.";
                break;
        }
        return message;
    }

    /**
     * Public, like the handlers below, so callers can skip getErrorMessage and its API-name check.
     * Unlike the other defaults, this one loads the textGenericError resource.
     */
    public String getErrorMessageRegistrationAPI(String errorCode){
        String errorLabel;

        switch (errorCode){
            case REQUEST_CODE_SUCESS:
                errorLabel =fafApplication.getString(R.string.textApiStatusSuccessfull);
                break;
            case EMAIL_ALREADY_IN_USE:
                errorLabel=fafApplication.getString(R.string.textEmailAlredyInUse);
                break;
                default:
                errorLabel=fafApplication.getString(R.string.textGenericError);
                break;

        }
        return errorLabel;
    }
    public String getErrorForgotPasswordAPI(String errorCode){
        String errorLabel;

        // "2" is read as EMAIL_ALREADY_IN_USE here, although the same value means a wrong password
        // for login.
        switch (errorCode){
            case REQUEST_CODE_SUCESS:
                errorLabel =fafApplication.getString(R.string.textApiStatusSuccessfull);
                break;
            case EMAIL_NOT_EXIT:
                errorLabel=fafApplication.getString(R.string.textWmailNotExixt);
                break;
            default:
                errorLabel="Unable to process your forgot password request.";
                break;

        }
        return errorLabel;
    }

    /**
     * Code "2" maps to the empty-country text. Success "1" and any unknown code are handled as in
     * the other handlers.
     */
    public String getErrorCountryListAPI(String errorCode){
        String errorLabel;

        switch (errorCode){
            case REQUEST_CODE_SUCESS:
                errorLabel =fafApplication.getString(R.string.textApiStatusSuccessfull);
                break;
            case EMPTY_COUNTRY_LIST:
                errorLabel=fafApplication.getString(R.string.textCountryEmpty);
                break;
            default:
                errorLabel="Unable to list countries.";
                break;

        }
        return errorLabel;
    }

    /**
     * Only success "1" gets its own text. Every other code gets the same fixed failure message,
     * which the check method below also returns.
     */
    public String getErrorSocailLoginAPI(String errorCode){
        String errorLabel;

        switch (errorCode){
            case REQUEST_CODE_SUCESS:
                errorLabel =fafApplication.getString(R.string.textApiStatusSuccessfull);
                break;
            default:
                errorLabel="Unable to login using socials.";
                break;

        }
        return errorLabel;
    }
    public String getErrorCheckSocailLoginAPI(String errorCode){
        String errorLabel;

        switch (errorCode){
            case REQUEST_CODE_SUCESS:
                errorLabel =fafApplication.getString(R.string.textApiStatusSuccessfull);
                break;
           default:
                errorLabel="Unable to login using socials.";
                break;

        }
        return errorLabel;
    }

}
