/*
 * Drives MenuActivity under Robolectric against a local web service that each test starts from an
 * apps JSON file, and whose port goes into ClsComman.WEB_SERVICE_URL before any activity is built.
 * The helpers grant storage permission and run the full activity setup. They also run a service
 * from the exact Intent the activity started, after checking which class that Intent names. The
 * tests cover start-up with and without storage permission, ad ids saved to preferences,
 * push-token registration, the more-apps dialog, notification intents and the back dialog. Replies
 * from background threads are awaited with TestSupport.waitFor, which idles the main looper
 * between polls.
 */
package com.draritec.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.draritec.photomaker.util.AdverticementAPICallingService;
import com.draritec.photomaker.util.ClsComman;
import com.draritec.photomaker.util.MyService;
import com.draritec.photomaker.util.SharePrefrClass;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import webservice.StandInWebService;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWebService server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The path is relative, so tests must run from
        // the project folder.
        server = serve(Paths.get("stubs/webservice/apps.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private StandInWebService serve(Path apps) throws Exception {
        StandInWebService service = StandInWebService.start(0, apps);
        // WEB_SERVICE_URL is static, so every activity or service built after this call posts to
        // this port. The server takes the request path after its first slash as the method name,
        // which is why the base URL ends in "/".
        ClsComman.WEB_SERVICE_URL = "http://localhost:" + service.port() + "/";
        return service;
    }

    private ActivityController<MenuActivity> launched(Intent intent) {
        // Granting both permissions before setup makes the activity start with storage access;
        // without the grant it takes the permission-request path that the deny test drives.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(MenuActivity.class, intent).setup();
    }

    private MenuActivity launch(Intent intent) {
        return launched(intent).get();
    }

    private <T extends Service> void runService(Class<T> service, Intent started) {
        // Fails when the next started service is a different class. A null Intent, or one with no
        // component, throws NullPointerException here.
        assertEquals(service.getName(), started.getComponent().getClassName());
        // Flags 0 and startId 1 hand the started Intent, extras included, to onStartCommand.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    @Test
    public void startWithStoragePermissionShowsHomeAndEmptiesData() throws Exception {
        // A leftover file in the data folder lets the test check that start-up empties that
        // folder.
        File stale = new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/data/image0.png");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        MenuActivity activity = launch(null);

        RelativeLayout banner = (RelativeLayout) activity.findViewById(R.id.adViewBanner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/all_frame").isDirectory());
        // list() gives null when the folder is gone, so this line also requires that the folder
        // itself survives and only its contents are removed.
        assertEquals(0, stale.getParentFile().list().length);
    }

    private ShadowActivity.PermissionsRequest deny(MenuActivity activity, boolean systemWouldAskAgain) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The activity is expected to ask for storage with request code 101.
        assertEquals(101, asked.requestCode);
        // true models a denial the system would still ask about again; false models "never ask
        // again".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, systemWouldAskAgain);
        // as the system answers: the request's result goes through dispatchActivityResult
        Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Results whose who-string starts with this prefix are routed by Activity to
        // onRequestPermissionsResult, the same way a real permission answer arrives.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 101, Activity.RESULT_OK, denied);
        return asked;
    }

    @Test
    public void deniedStoragePermissionIsAskedAgainUntilNeverAskAgain() {
        // Built without launched(), so no permission is granted and the activity must request it.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = deny(activity, true);
        // A new request object shows the activity asked again after the first denial.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        ShadowActivity.PermissionsRequest last = deny(activity, false);
        // The same object shows no further request after "never ask again", and the empty banner
        // shows no ad view was added.
        assertSame(last, shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.adViewBanner)).getChildCount());
    }

    @Test
    public void adIdsAreFetchedOnceAndUsedByTheBanners() throws Exception {
        launch(null);
        // The first service the launch starts is expected to be the ad-id fetch.
        runService(AdverticementAPICallingService.class, shadowOf(app).getNextStartedService());
        SharePrefrClass prefs = new SharePrefrClass(app);
        // The service's answer arrives on a background thread, so the test polls until preferences
        // hold the ids. They come from the GetAdvertisement reply, which lists the apps.json
        // entries whose AppID equals the posted one.
        TestSupport.waitFor(prefs::isContains);
        assertEquals("ca-app-pub-1160000000000116/1160000002", prefs.getAdvBannerId());
        assertEquals("ca-app-pub-1160000000000116/1160000003", prefs.getAdvInterId());

        shadowOf(app).clearStartedServices();
        MenuActivity again = launch(null);
        // With the ids already stored, a second launch is expected to start no fetch at all.
        assertEquals(null, shadowOf(app).getNextStartedService());
        AdView banner = (AdView) ((RelativeLayout) again.findViewById(R.id.adViewBanner)).getChildAt(0);
        assertEquals(prefs.getAdvBannerId(), banner.getAdUnitId());
    }

    @Test
    public void pushTokenIsRegisteredFiveSecondsLaterWhileTheScreenLives() throws Exception {
        ActivityController<MenuActivity> screen = launched(null);
        // A local broadcast on "tokenReceiver" carrying a token extra plays the part of a newly
        // issued push token.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("tokenReceiver").putExtra("token", "token-42"));
        // Moves the paused main looper's clock on by 5 s, which runs tasks posted with delays of
        // up to 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The registration POST (InsertDeviceID) runs in the background, so the test waits until
        // the server has recorded the token.
        TestSupport.waitFor(() -> server.devices.contains("token-42"));

        screen.destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("tokenReceiver").putExtra("token", "token-43"));
        shadowOf(Looper.getMainLooper()).idle();
        // A token broadcast after destroy is expected to leave regid unchanged.
        assertEquals("token-42", screen.get().regid);
    }

    private RecyclerView openMoreApps(MenuActivity activity) {
        activity.findViewById(R.id.my_more).performClick();
        // The list sits in the dialog that the more-apps button opens.
        return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvAppNavigations);
    }

    @Test
    public void moreAppsListsTheOtherAppsAndReportsATap() throws Exception {
        MenuActivity activity = launch(null);
        // Clearing the started services makes the next one after the tap the tap report.
        shadowOf(app).clearStartedServices();
        RecyclerView list = openMoreApps(activity);
        // The adapter is set only once the app list reply arrives.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // getAPPList leaves out the entry with the posted AppID, so two items means two other
        // entries in apps.json.
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, and without
        // this getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        list.getChildAt(0).findViewById(R.id.cardView).performClick();

        assertEquals("market://details?id=com.example.sketchpad", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals("117", report.getStringExtra("KEY1"));
        runService(MyService.class, report);
        // MyService posts UpdateAppCount with AppID 117, which the server counts under the key
        // "App 117".
        TestSupport.waitFor(() -> Integer.valueOf(1).equals(server.counts.get("App 117")));
    }

    @Test
    public void moreAppsClosesWithoutOtherAppsAndToastsWhenOffline() throws Exception {
        server.stop();
        Path onlyThisApp = Files.createTempFile("apps", ".json");
        // Only the entry with AppID 116 remains, so getAPPList answers {"Message":"No apps
        // found","Data":[]} when the app posts its own id, which this test treats as 116.
        Files.write(onlyThisApp, "[{\"AppID\":\"116\",\"AppName\":\"Photo Maker\"}]".getBytes());
        server = serve(onlyThisApp);
        MenuActivity activity = launch(null);
        openMoreApps(activity);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // With the server down the request fails, and the test expects a toast while the dialog
        // stays open.
        server.stop();
        openMoreApps(activity);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Internet connection not available. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationOpensItsStorePageAndIsReported() {
        // The extras mimic a tapped notification. The "From" value is matched exactly as spelled,
        // and the JSON carries the store URL and the notification id.
        Intent intent = new Intent(app, MenuActivity.class).putExtra("From", "NotiticationPage").putExtra("NotificationJSONObject",
                "{\"AppURL\":\"https://play.google.com/store/apps/details?id=com.example.wordpuzzle&hl=en\",\"NotificationID\":\"9\"}");
        MenuActivity activity = launch(intent);

        assertEquals("market://details?id=com.example.wordpuzzle", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent report = shadowOf(app).getNextStartedService();
        // Start-up can launch other services first, so the loop skips to the first MyService
        // Intent.
        while (!report.getComponent().getClassName().equals(MyService.class.getName())) {
            report = shadowOf(app).getNextStartedService();
        }
        assertEquals("Notification", report.getStringExtra("type"));
        assertEquals("9", report.getStringExtra("KEY1"));
    }

    @Test
    public void backAsksToRateOrLeave() {
        MenuActivity activity = launch(null);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The positive button is expected to open a page for this app's own package and keep the
        // activity alive.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains(activity.getPackageName()));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
