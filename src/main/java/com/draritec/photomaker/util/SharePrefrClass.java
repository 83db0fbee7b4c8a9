/*
 * Keeps the three AdMob ids in the private "AdvPref" preferences. setAdvIds writes all three
 * together, and each getter returns "" when its id is absent.
 */
package com.draritec.photomaker.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The AdMob ids that AdverticementAPICallingService fetched, kept in preferences. */
public class SharePrefrClass {
    private static final String PREF_NAME = "AdvPref";
    private static final String ADV_APP_ID = "adv_app_id";
    private static final String ADV_BANNER_ID = "adv_banner_id";
    private static final String ADV_INTER_ID = "adv_inter_id";
    private SharedPreferences preferences;

    public SharePrefrClass(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isContains() {
        // True only when all three keys exist, whatever their values, even empty strings.
        return preferences.contains(ADV_APP_ID) && preferences.contains(ADV_BANNER_ID)
                && preferences.contains(ADV_INTER_ID);
    }

    public void setAdvIds(String appId, String bannerId, String interId) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the getters see the new ids right away.
        preferences.edit().putString(ADV_APP_ID, appId).putString(ADV_BANNER_ID, bannerId)
                .putString(ADV_INTER_ID, interId).apply();
    }

    public String getAdvAppId() {
        return preferences.getString(ADV_APP_ID, "");
    }

    public String getAdvBannerId() {
        return preferences.getString(ADV_BANNER_ID, "");
    }

    public String getAdvInterId() {
        return preferences.getString(ADV_INTER_ID, "");
    }
}
