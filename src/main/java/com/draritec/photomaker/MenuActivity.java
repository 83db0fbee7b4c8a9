/*
 * The app's home screen. It asks for storage permission and then calls initUI, which wires the
 * buttons, starts the banner ad, handles a launch from a notification, resets the shared editing
 * state in FrameUtil and the ten static matrices, creates the working folders and empties the data
 * folder. callHomeScreenData runs CheckVersion five seconds later to send the device token to the
 * web service. The more-apps bottom sheet is built on each tap; it either reuses AppJsonArray or
 * runs getHomeAppData to fill it, and AppListAdapter then renders it. The click handlers and
 * network tasks use fields that initUI or the sheet set first, so initUI must run before any of
 * them.
 */
package com.draritec.photomaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.draritec.photomaker.util.AdverticementAPICallingService;
import com.draritec.photomaker.util.ClsComman;
import com.draritec.photomaker.util.MarginDecoration;
import com.draritec.photomaker.util.MyService;
import com.draritec.photomaker.util.SharePrefrClass;
import com.draritec.photomaker.utils.FrameUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MenuActivity extends ActionBarActivity {
    /**
     * Ten matrices, one per slot index 0 to 9, reached through get_current_matrix and
     * set_currentmatrix. They are static, so they outlive this activity instance, and initUI
     * resets each of them to identity.
     */
    public static Matrix matrix0 = new Matrix();
    public static Matrix matrix1 = new Matrix();
    public static Matrix matrix2 = new Matrix();
    public static Matrix matrix3 = new Matrix();
    public static Matrix matrix4 = new Matrix();
    public static Matrix matrix5 = new Matrix();
    public static Matrix matrix6 = new Matrix();
    public static Matrix matrix7 = new Matrix();
    public static Matrix matrix8 = new Matrix();
    public static Matrix matrix9 = new Matrix();
    LinearLayout button_more_apps;
    ImageView select_frame, mycreation, my_more;
    SharePrefrClass sharePrefrClass;
    /**
     * Stays empty until tokenReceiver gets a broadcast. CheckVersion reads it when its delayed
     * Runnable runs.
     */
    String regid = "";
    /**
     * Set in initUI and parsed with the dd/MM/yyyy pattern to decide whether the more-apps button
     * is visible.
     */
    String date = "";
    /**
     * Registered in initUI on the local action "tokenReceiver" and unregistered in onDestroy. It
     * stores the "token" extra of the latest broadcast in regid, overwriting any earlier value.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            regid = intent.getStringExtra("token");
        }
    };
    FirebaseAnalytics mFirebaseAnalytics;
    AdView mAdView;
    RelativeLayout rlAdContainer;
    BottomSheetDialog bottomSheetDialog;
    AppListAdapter adapterApp;
    /**
     * Holds the app list from getHomeAppData. While it is empty, each opening of the sheet fetches
     * again; once it has entries, later openings reuse it with no network call.
     */
    JSONArray AppJsonArray = new JSONArray();
    /**
     * These sheet views are re-inflated on each tap of my_more. getHomeAppData's onPostExecute
     * updates whichever set of views the latest tap assigned.
     */
    RecyclerView mListViewbottomSheet;
    RelativeLayout progress_containerAppList;
    GridLayoutManager gLayout;

    /**
     * Needs sharePrefrClass, rlAdContainer and mFirebaseAnalytics to be set first, and initUI
     * assigns all three before calling this. The ad unit id comes from saved preferences when they
     * exist and otherwise from the ClsComman constant. Each call adds one more AdView to the
     * container.
     */
    public void bindAdvertisement() {
        mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        Log.e("Check", " Check " + sharePrefrClass.isContains());
        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsComman.ADV_BANNER_ID);
        }
        // Logs an analytics event when a banner tap takes the user out of the app. The item id,
        // name and content type all carry the app name followed by " Banner".
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }
        });
        mAdView.loadAd(ClsComman.GetAdRequest());
        rlAdContainer.addView(mAdView);
    }

    /**
     * The request code 101 is what onRequestPermissionsResult switches on. Read permission is
     * listed first, so it is grantResults[0].
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Checks only the write permission. Asking for both permissions therefore happens exactly when
     * write access is missing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The image loader must be initialised before AppListAdapter calls displayImage. Until an
        // image arrives, the launcher icon is shown, and results are cached in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(ContextCompat.getDrawable(this, R.mipmap.ic_launcher)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        permitionCalling();
    }

    /**
     * Below Android M, storage permissions are granted at install time, so the UI starts at once.
     */
    public void permitionCalling() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                initUI();
            }
        } else {
            initUI();
        }
    }

    /**
     * Only grantResults[0] is checked, which is READ_EXTERNAL_STORAGE, the first entry requested.
     * A denial the system would still ask about goes back through permitionCalling and asks
     * again; after "never ask again" it is not asked, so initUI runs only after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initUI();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permitionCalling();
                }
                break;
            default:
                // Request codes other than 101 are passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Runs once per activity instance, either after permission is granted or straight from
     * permitionCalling. The views and sharePrefrClass assigned here are used by every later
     * handler and task.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void initUI() {
        select_frame = (ImageView) findViewById(R.id.select_frame);
        mycreation = (ImageView) findViewById(R.id.my_creation);
        button_more_apps = (LinearLayout) findViewById(R.id.button_more_apps);
        my_more = (ImageView) findViewById(R.id.my_more);
        my_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog and layout are built on each tap. Because the RecyclerView is new
                // each time, the single MarginDecoration added below never stacks.
                bottomSheetDialog = new BottomSheetDialog(MenuActivity.this);
                View bottomSheetLayout = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
                mListViewbottomSheet = (RecyclerView) bottomSheetLayout.findViewById(R.id.rvAppNavigations);
                TextView txtCancel = (TextView) bottomSheetLayout.findViewById(R.id.txtCancel);
                txtCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                    }
                });
                progress_containerAppList = (RelativeLayout) bottomSheetLayout.findViewById(R.id.progress_container);
                mListViewbottomSheet.addItemDecoration(new MarginDecoration(1, 1, false));
                mListViewbottomSheet.setHasFixedSize(true);
                // The sheet's grid has three columns.
                gLayout = new GridLayoutManager(MenuActivity.this, 3);
                mListViewbottomSheet.setLayoutManager(gLayout);
                bottomSheetDialog.setContentView(bottomSheetLayout);
                bottomSheetDialog.show();
                // Cached entries are shown immediately. Otherwise callHomeScreenDataApp shows the
                // progress view, and getHomeAppData later fills this same RecyclerView through the
                // fields set above.
                if (AppJsonArray.length() > 0) {
                    mListViewbottomSheet.setVisibility(View.VISIBLE);
                    adapterApp = new AppListAdapter(MenuActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                } else {
                    callHomeScreenDataApp();
                }
            }
        });
        date = "21/07/2017";
        sharePrefrClass = new SharePrefrClass(getApplicationContext());
        // When saved ad ids exist, the stored app id is used. Otherwise the default id is used and
        // AdverticementAPICallingService is started.
        if(sharePrefrClass.isContains()){
            MobileAds.initialize(this, sharePrefrClass.getAdvAppId());
        }else{
            MobileAds.initialize(this, ClsComman.ADV_APP_ID);
            Intent i_adv = new Intent(MenuActivity.this, AdverticementAPICallingService.class);
            startService(i_adv);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
        bindAdvertisement();
        // The receiver is registered after the ad setup and before callHomeScreenData schedules
        // the token upload that reads regid.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        Intent intent = getIntent();
        try {
            // The notification path needs both the "From" extra and a "NotificationJSONObject"
            // string extra holding JSON.
            if (intent != null && intent.hasExtra("From") && intent.getStringExtra("From").equals("NotiticationPage")) {
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("NotificationJSONObject"));

                // An empty AppURL opens nothing, but MyService is still told about the
                // notification below.
                if (!jsonObject.getString("AppURL").equals("")) {
                    // The package id is the text between the first '=' and the next '&'. For a
                    // query "id=com.example.app&hl=en", split("=") gives strings[1]
                    // "com.example.app&hl", and split("&")[0] gives "com.example.app".
                    if (jsonObject.getString("AppURL").contains("play.google.com")) {
                        String[] strings = jsonObject.getString("AppURL").split("=");
                        String[] strings1 = strings[1].split("&");
                        openStorePage(strings1[0]);
                    } else {
                        // Any other URL is handed to whichever app handles ACTION_VIEW for it.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(jsonObject.getString("AppURL")));
                        startActivity(i);
                    }
                }
                // MyService receives the NotificationID as KEY1 with type "Notification". This is
                // reached only if every getString above found its key.
                Intent mServiceIntent = new Intent(MenuActivity.this, MyService.class);
                mServiceIntent.putExtra("KEY1", jsonObject.getString("NotificationID"));
                mServiceIntent.putExtra("type", "Notification");
                startService(mServiceIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The more apps button is shown only once the fixed date has passed
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        // Today is formatted and parsed again with the same pattern, which drops the time of day
        // so both Dates fall at midnight. compareTo is below zero only when the fixed date is
        // strictly before today, so on that day itself the button stays hidden; a ParseException
        // leaves its layout visibility unchanged.
        try {
            Date admin_date = formatter.parse(date);
            Date c = new Date();
            String formattedDate = formatter.format(c);
            Date current = formatter.parse(formattedDate);
            if (admin_date.compareTo(current) < 0) {
                button_more_apps.setVisibility(View.VISIBLE);
            } else {
                button_more_apps.setVisibility(View.GONE);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Only schedules the token upload; nothing is sent here.
        callHomeScreenData();
        // Clears the selections, frame bitmap, saved path and matrices left by an earlier editing
        // session, so the next session starts empty.
        FrameUtil.replace_selected_image_list.clear();
        FrameUtil.selected_image_list.clear();
        FrameUtil.list_select_unselect.clear();
        FrameUtil.selected_frame_bitmap = null;
        FrameUtil.save_final_image_path = "";
        FrameUtil.last_activity = "";
        FrameUtil.old_json_lenth = 0;
        matrix0.reset();
        matrix1.reset();
        matrix2.reset();
        matrix3.reset();
        matrix4.reset();
        matrix5.reset();
        matrix6.reset();
        matrix7.reset();
        matrix8.reset();
        matrix9.reset();
        // mkdirs creates the parent folder when needed. Its boolean result is ignored, which is
        // what the SuppressWarnings on initUI covers.
        File myDir = new File(Environment.getExternalStorageDirectory() + "/TreeCollageMakers");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/TreeCollageMakers/all_frame");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File dataFolder = new File(Environment.getExternalStorageDirectory() + "/TreeCollageMakers/data");
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        // Deletes each entry in the data folder. scanFile is then called on each path so the media
        // store updates its record for it; the listener ignores the result.
        ArrayList<File> fileList = getFilePaths();
        if (fileList.size() > 0) {
            for (int i = 0; i <= fileList.size() - 1; i++) {
                File delfile = new File(fileList.get(i).toString());
                if (delfile.exists()) {
                    delfile.delete();
                }
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{delfile.getAbsolutePath()}, null, new ScanCompletedListener());
            }
        }
        // The two listeners are attached last, so taps only act after the setup above has
        // finished.
        select_frame.setOnClickListener(new PickFrameClickListener());
        mycreation.setOnClickListener(new MyWorkClickListener());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initUI.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    /**
     * The callback body is empty; completion of each scan is ignored.
     */
    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    /**
     * Uses progress_containerAppList and bottomSheetDialog, which exist only after the sheet has
     * been opened, so it is called only from the my_more handler. The task arguments are the
     * service method name followed by key/value pairs. When offline, the sheet closes with no
     * message.
     */
    public void callHomeScreenDataApp() {
        if (isInternetAvailable()) {
            Log.e("Netowrk available", "available");
            try {
                progress_containerAppList.setVisibility(View.VISIBLE);
                new getHomeAppData().execute("getAPPList",
                        "AppID",
                        "116");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bottomSheetDialog.dismiss();
            progress_containerAppList.setVisibility(View.GONE);
        }
    }

    /**
     * regid is read when the Runnable runs 5000 ms later, not when it is scheduled, so a token
     * that arrives in that window is sent. When offline nothing is scheduled and nothing retries.
     */
    public void callHomeScreenData() {
        if (isInternetAvailable()) {
            Handler redrawHandler = new Handler();
            redrawHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CheckVersion().execute(
                            "InsertDeviceID",
                            "DeviceID",
                            regid,
                            "DeviceType",
                            "Android",
                            "AppID",
                            "116");
                }
            }, 5000);
        }
    }

    /**
     * A network that is still connecting also counts as available.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Opens the store's details page for the given package id with ACTION_VIEW; no
     * ActivityNotFoundException is caught here.
     */
    public void openStorePage(String packageId) {
        // The bare package id is appended to the market details URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
    }

    class MyWorkClickListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            Intent i = new Intent(getApplicationContext(), MyWorkActivity.class);
            // CLEAR_TOP removes activities above an existing MyWorkActivity instead of stacking a
            // second one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Both onCreateView overrides only pass through to the superclass.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Returns an empty list when the data folder does not exist. Only direct children are listed,
     * and sub-folders appear as File entries like files.
     */
    public ArrayList<File> getFilePaths() {
        ArrayList<File> filePaths = new ArrayList<>();
        File directory = new File(Environment.getExternalStorageDirectory().toString() + "/TreeCollageMakers/data");
        if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            if (listFiles.length > 0) {
                for (File file : listFiles) {
                    filePaths.add(file);
                }
            }
        }
        return filePaths;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the stored Matrix object itself, so changes by the caller alter the shared slot. For
     * example, position 3 returns matrix3, while position 12 returns a new identity Matrix that is
     * not stored anywhere.
     */
    public static Matrix get_current_matrix(int position) {
        Matrix ma = new Matrix();
        switch (position) {
            case 0:
                ma = matrix0;
                break;
            case 1:
                ma = matrix1;
                break;
            case 2:
                ma = matrix2;
                break;
            case 3:
                ma = matrix3;
                break;
            case 4:
                ma = matrix4;
                break;
            case 5:
                ma = matrix5;
                break;
            case 6:
                ma = matrix6;
                break;
            case 7:
                ma = matrix7;
                break;
            case 8:
                ma = matrix8;
                break;
            case 9:
                ma = matrix9;
                break;
        }
        return ma;
    }

    /**
     * Replaces the slot's reference rather than copying values, so the caller and the slot share
     * one object afterwards, and a later reset in initUI also resets the caller's object.
     * Positions outside 0 to 9 are ignored.
     */
    public static void set_currentmatrix(int position, Matrix ma) {
        switch (position) {
            case 0:
                matrix0 = ma;
                break;
            case 1:
                matrix1 = ma;
                break;
            case 2:
                matrix2 = ma;
                break;
            case 3:
                matrix3 = ma;
                break;
            case 4:
                matrix4 = ma;
                break;
            case 5:
                matrix5 = ma;
                break;
            case 6:
                matrix6 = ma;
                break;
            case 7:
                matrix7 = ma;
                break;
            case 8:
                matrix8 = ma;
                break;
            case 9:
                matrix9 = ma;
                break;
        }
    }

    /**
     * Back shows the exit dialog instead of closing the activity directly.
     */
    @Override
    public void onBackPressed() {
        ExitAlertDialogBox();
    }

    /**
     * "Later" finishes the activity, and "Rate" calls rateApp and leaves the activity open.
     * Cancelling the dialog with back or an outside tap just closes it.
     */
    public void ExitAlertDialogBox() {
        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage("Like " + getResources().getString(R.string.app_name) + "? Please share it with your friends.")
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        rateApp();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * First tries ACTION_VIEW on a Uri made from the package name alone. If starting it throws, it
     * falls back to the store details intent built by rateIntentForUrl.
     */
    public void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getPackageName()));
            startActivity(rateIntent);
        } catch (Exception e) {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        }
    }

    /**
     * Builds the Uri as the given url, then "?id=", then this app's package name. NO_HISTORY keeps
     * the opened page out of the back stack. From Lollipop on, NEW_DOCUMENT is added; earlier
     * versions get CLEAR_WHEN_TASK_RESET, its older name.
     */
    @SuppressLint("InlinedApi")
    private Intent rateIntentForUrl(String url) {
        Log.e("rateIntentForUrl", "" + Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Clears the three selection lists and records this screen in FrameUtil.last_activity before
     * opening PickFrmae.
     */
    class PickFrameClickListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            FrameUtil.replace_selected_image_list.clear();
            FrameUtil.selected_image_list.clear();
            FrameUtil.list_select_unselect.clear();
            FrameUtil.last_activity = "MenuActivity";
            Intent i = new Intent(getApplicationContext(), PickFrmae.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Succeeds only when the call returns without throwing and the response is neither the error
     * marker nor "NetworkException". The outcome is only logged.
     */
    public class CheckVersion extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        String response = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = ClsComman.CallWebservice(params);
                Log.d("response", "RESPONSE " + response);
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                }
                if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.e("1", "Updated");
            } else {
                Log.e("2", "not Updated");
            }
        }

        @Override
        protected void onCancelled() {
        }

        //Starting another app on device
        private boolean MyStartActivity(Context context, Intent aIntent) {
            try {
                context.startActivity(aIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * Renders the given JSONArray by reading AppName, ImagePath, AppURL and AppID from each
     * element. getItemCount follows the array length at the time of each call.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {
        JSONArray array;
        private Context mContext;

        AppListAdapter(Context c, JSONArray array) {
            mContext = c;
            this.array = array;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single_app_list, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                TextView textView = ((TextView) holder.grid.findViewById(R.id.grid_text));
                textView.setText(array.getJSONObject(position).getString("AppName"));
                loadImageHorizontalList(array.getJSONObject(position).getString("ImagePath"), holder.imgView);
                holder.imgView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String[] strings = array.getJSONObject(position).getString("AppURL").split("=");
                            String[] strings1 = strings[1].split("&");
                            openStorePage(strings1[0]);
                            Intent mServiceIntent = new Intent(MenuActivity.this, MyService.class);
                            mServiceIntent.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                            mServiceIntent.putExtra("type", "");
                            startService(mServiceIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.cardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            String[] strings = array.getJSONObject(position).getString("AppURL").split("=");
                            String[] strings1 = strings[1].split("&");
                            openStorePage(strings1[0]);

                            Intent mServiceIntent = new Intent(MenuActivity.this, MyService.class);
                            mServiceIntent.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                            mServiceIntent.putExtra("type", "");
                            startService(mServiceIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null URL clears the image. A load in progress or an empty URI shows the launcher icon,
         * and loaded images are cached in memory and on disk.
         */
        public void loadImageHorizontalList(String imgURL, ImageView imgview) {
            try {
                if (imgURL != null) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_launcher)
                            .showImageForEmptyUri(R.mipmap.ic_launcher)
                            .cacheInMemory(true).cacheOnDisk(true)
                            .build();
                    ImageLoader.getInstance()
                            .displayImage(imgURL, imgview, options);
                } else {
                    imgview.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return array.length();
        }

        /**
         * Looks up the row's three views once, when the holder is created.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout cardView;
            ImageView imgView;
            TextView grid;

            MyViewHolder(View view) {
                super(view);
                grid = (TextView) view.findViewById(R.id.grid_text);
                cardView = (LinearLayout) view.findViewById(R.id.cardView);
                imgView = (ImageView) view.findViewById(R.id.imgView);
            }
        }
    }

    /**
     * doInBackground replaces AppJsonArray off the main thread. An empty "Message" copies the
     * "Data" array by re-parsing its text; any other message stores an empty array.
     */
    public class getHomeAppData extends AsyncTask<String, Void, Boolean> {
        JSONObject ResultJsonObject = new JSONObject();
        boolean noInternet = false;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String response = ClsComman.CallWebserviceApps(params);
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                }
                ResultJsonObject = new JSONObject(response);
                if (ResultJsonObject.getString("Message").equals("")) {
                    AppJsonArray = new JSONArray(ResultJsonObject.getJSONArray("Data").toString());
                } else {
                    AppJsonArray = new JSONArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (AppJsonArray.length() > 0) {
                    progress_containerAppList.setVisibility(View.GONE);
                    mListViewbottomSheet.setVisibility(View.VISIBLE);
                    adapterApp = new AppListAdapter(MenuActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                } else {
                    bottomSheetDialog.dismiss();
                }
            } else {
                if (noInternet) {
                    progress_containerAppList.setVisibility(View.GONE);
                    Toast.makeText(MenuActivity.this, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            progress_containerAppList.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            // Hides the spinner so a cancelled load does not leave it showing.
            progress_containerAppList.setVisibility(View.GONE);
        }
    }
}
