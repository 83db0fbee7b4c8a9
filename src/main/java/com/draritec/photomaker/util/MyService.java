package com.draritec.photomaker.util;

import android.app.IntentService;
import android.content.Intent;

/**
 * Reports a tap to the web service: KEY1 is a notification id when type is "Notification",
 * otherwise the id of the app tapped in the more-apps sheet. It stops once the call is done.
 */
public class MyService extends IntentService {

    public MyService() {
        super("MyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("Notification".equals(intent.getStringExtra("type"))) {
            ClsComman.CallWebservice("UpdateNotificationCount", "NotificationID", intent.getStringExtra("KEY1"));
        } else {
            ClsComman.CallWebservice("UpdateAppCount", "AppID", intent.getStringExtra("KEY1"));
        }
    }
}
