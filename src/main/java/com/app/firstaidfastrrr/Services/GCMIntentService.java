package com.app.firstaidfastrrr.Services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.firstaidfastrrr.Beans.RegiterNotificationResponseBean;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * gcm service 
 */
public class GCMIntentService extends GCMBaseIntentService
{

    private static final String TAG = "GCMIntentService";

    /**
     * Sender id passed to the base service in the constructor; messages are accepted only from
     * this sender.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final int NOTIFICATION_ID = 1;

    public GCMIntentService()
    {
        super(SENDER_ID);
    }


    @Override
    protected void onRegistered(Context context, String registrationId)
    {

    }

    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
        Log.e(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
        FAFUtils.log("GCM Intent Service", "GCMINTENT");
        String message = "Notification";

        // A fixed text is used, and the intent's payload is not read.
        generateNotification(context, message);
    }

    @Override
    protected void onError(Context context, String errorId)
    {

    }

    private static void generateNotification(Context context, String message)
    {

    }

    private ApiResponseInterface<RegiterNotificationResponseBean> regiterNotificationResponseBeanApiResponseInterface=new ApiResponseInterface<RegiterNotificationResponseBean>() {
        @Override
        public void onSucess(RegiterNotificationResponseBean response) {
            // Records with GCMRegistrar whether the server accepted the registration, true on
            // success and false on failure.
            GCMRegistrar.setRegisteredOnServer(GCMIntentService.this,true);
        }

        @Override
        public void onFailure(String... error) {
            GCMRegistrar.setRegisteredOnServer(GCMIntentService.this,false);

        }

        @Override
        public Context getCurrentContext() {
            return GCMIntentService.this;
        }
    };
}
