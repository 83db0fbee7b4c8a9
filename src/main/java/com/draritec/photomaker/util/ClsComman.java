package com.draritec.photomaker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The ads' default ids and requests, and the calls to the app's web service. */
public class ClsComman {
    // Google's published sample ids, used until AdverticementAPICallingService has stored the
    // app's own.
    public static final String ADV_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String ADV_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADV_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    // The web service's base URL; each call appends its method name.
    public static String WEB_SERVICE_URL = "http://localhost:8080/";

    public static AdRequest GetAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void LoadInterstitial(InterstitialAd interstitialAd) {
        interstitialAd.loadAd(GetAdRequest());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String CallWebservice(String... params) {
        return postForm(params);
    }

    public static String CallWebserviceApps(String... params) {
        return postForm(params);
    }

    /**
     * params[0] is the web method and the rest are name/value pairs, sent as a form POST. The
     * answer is the response body, or "NetworkException" when the request fails.
     */
    private static String postForm(String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 1; i + 1 < params.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(WEB_SERVICE_URL + params[0]).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "NetworkException";
        }
    }
}
