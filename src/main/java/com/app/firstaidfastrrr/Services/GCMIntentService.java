/*
 * Receives GCM push messages and turns each one into a system notification that opens
 * SettingsActivity. The GCM base service calls onMessage, which hands a fixed text to
 * generateNotification. That method builds a PendingIntent flagged as coming from a notification,
 * creates the channel on Android 8 and later, and posts the notification under one fixed id. A
 * separate listener field records in GCMRegistrar whether a server-side registration request
 * succeeded or failed.
 */
package com.app.firstaidfastrrr.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.firstaidfastrrr.Beans.RegiterNotificationResponseBean;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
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

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Every post reuses this id, so a new message replaces the notification already shown instead
     * of adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "messages";

    public GCMIntentService()
    {
        // The GCM base service is given this sender id to use for registration.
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
        // The intent's payload is never read, so every message shows this same text.
        String message = "Notification";

        generateNotification(context, message);
    }

    @Override
    protected void onError(Context context, String errorId)
    {

    }

    private static void generateNotification(Context context, String message)
    {
        // The notification opens the messages screen of the settings.
        Intent notificationIntent = new Intent(context, SettingsActivity.class);
        // SettingsActivity reads this flag in initView to open MessageFragment first, and in
        // onBackPressed to close itself instead of starting the home screen.
        notificationIntent.putExtra(APIResponseAndRequestKeys.Notification_KEYS.IS_FROM_NOTIFICATION, true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts and
        // refreshes its extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.textNotifications), NotificationManager.IMPORTANCE_DEFAULT));
        // setAutoCancel makes a tap on the notification dismiss it as well as open the activity.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.icon_placeholder)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(message)
                .setContentIntent(pendingIntent).setAutoCancel(true).build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Callback for a registration API request: success marks the device as registered on the
     * server in GCMRegistrar, failure clears that mark, and the service itself supplies the
     * context.
     */
    private ApiResponseInterface<RegiterNotificationResponseBean> regiterNotificationResponseBeanApiResponseInterface=new ApiResponseInterface<RegiterNotificationResponseBean>() {
        @Override
        public void onSucess(RegiterNotificationResponseBean response) {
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
