package com.app.firstaidfastrrr.firstaidfastutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

/**
 * This class will caller corresponding activity when application is
 * either Lisenced or Application not Lisenced if there is any
 * error it will noyify activity using Ui handler of the app
 *
 */
public class CheckLisencingUtility
{
    // Placeholder salt; replace with the app's own random bytes.
    private final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0 };

    private Activity activity;
    private String publicKeyGooglePlay;
    private Handler uiHandler;
    private LicenseChecker licenseChecker;

    /**
     * @param activity Activity This is the activity from which the call of licencing will called
     * @param publicKeyObtainedFromGooglePlay The public key obtained from Google Play store using which the licencing was done
     * @param LisencingMessageHandler This handler will be then used to update all the ui elements by using a message object.
     *              For both allow and dontAllow message.what will be APIResponseAndRequestKeys.APP_LICININGREQUESTSUCCESSFULL
     *              and message.obj holds the policy reason.
     *              On an application error message.what will be APIResponseAndRequestKeys.APP_LICININGREQUESTUNSUCCESSFULL
     */
    public CheckLisencingUtility(Activity activity,String publicKeyObtainedFromGooglePlay,Handler LisencingMessageHandler)
    {
        this.activity=activity;
        this.publicKeyGooglePlay=publicKeyObtainedFromGooglePlay;
        this.uiHandler=LisencingMessageHandler;
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Gets the application context, so the checker does not keep a reference to the activity.
        this.licenseChecker=new LicenseChecker(activity.getApplicationContext(), new ServerManagedPolicy(activity, new AESObfuscator(SALT, activity.getPackageName(), deviceId)), publicKeyGooglePlay);
    }

    /**
     * Initiates the process of licencing checking
     */


    public void checkLicensingStatus()
    {
        // The result arrives on licenseCheckerCallback, which sends a Message to uiHandler.
        licenseChecker.checkAccess(licenseCheckerCallback);

    }

    /**
     * Responsible for destrying the liencing checker which was responsible for fetching the ilicencing status
     */
    public void destroyLicencingChecker()
    {
        try
        {
            licenseChecker.onDestroy();
        }
        catch (Exception e)
        {
        }
    }




    private LicenseCheckerCallback licenseCheckerCallback=new LicenseCheckerCallback() {
        @Override
        public void allow(int policyReason) {
            //It is required to check whether the activity is finishing or not.If activity is finishing
            //dont perform any action just return.
            if(activity.isFinishing())
            {
                return;
            }
            Message message=new Message();
            // The int is boxed to an Integer in obj. Receivers must cast it back.
            message.obj=policyReason;
            message.what= APIResponseAndRequestKeys.APP_LICININGREQUESTSUCCESSFULL;
            uiHandler.sendMessage(message);
        }

        @Override
        public void dontAllow(int policyReason) {
            if(activity.isFinishing())
            {
                return;
            }
            Message message=new Message();
            message.obj=policyReason;
            message.what= APIResponseAndRequestKeys.APP_LICININGREQUESTSUCCESSFULL;
            uiHandler.sendMessage(message);
        }

        @Override
        public void applicationError(int errorCode) {
            // Unlike allow and dontAllow, this does not check isFinishing, so the message is sent
            // even while the activity is closing.
            Message message=new Message();
            message.obj=errorCode;
            message.what= APIResponseAndRequestKeys.APP_LICININGREQUESTUNSUCCESSFULL;
            uiHandler.sendMessage(message);
        }
    };




}
