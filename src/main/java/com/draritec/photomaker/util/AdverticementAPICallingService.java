package com.draritec.photomaker.util;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches this app's AdMob ids from the web service and stores them in SharePrefrClass, so
 * that the screens' ads use them from then on. It stops once the call is done.
 */
public class AdverticementAPICallingService extends IntentService {

    public AdverticementAPICallingService() {
        super("AdverticementAPICallingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String response = ClsComman.CallWebservice("GetAdvertisement", "AppID", "116");
        try {
            JSONObject result = new JSONObject(response);
            if (result.getString("Message").equals("")) {
                JSONObject ids = result.getJSONArray("Data").getJSONObject(0);
                new SharePrefrClass(getApplicationContext()).setAdvIds(ids.getString("AdmobAppID"),
                        ids.getString("AdmobBannerID"), ids.getString("AdmobInterstitialID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
