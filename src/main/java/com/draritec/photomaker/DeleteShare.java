/*
 * Shows the final saved image and lets the user share it or delete it after confirming, with a
 * banner ad and an interstitial ad on the screen. onCreate builds sharePrefrClass before the two
 * ad setup calls, then fills imgFile, which the share and delete listeners both read. Leaving goes
 * through onBackPressed. It routes either at once or, when an interstitial is shown, from that
 * ad's onAdClosed. The target depends on FrameUtil.last_activity: "DeleteShare" leads to
 * MenuActivity, "MyWorkActivity" leads to MyWorkActivity, and any other value starts nothing.
 */
package com.draritec.photomaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draritec.photomaker.util.ClsComman;
import com.draritec.photomaker.util.SharePrefrClass;
import com.draritec.photomaker.utils.FrameUtil;

import java.io.File;

@SuppressLint("NewApi")
public class DeleteShare extends ActionBarActivity {

	ImageView btn_delete, btn_share,iv_back;
	ImageView iv1;
	/**
	 * Set once in onCreate from FrameUtil.save_final_image_path, so sharing and deleting always
	 * act on the same path.
	 */
	File imgFile;
	SharePrefrClass sharePrefrClass;
	private AdView mAdView;
	RelativeLayout rlAdContainer;
	FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Created by setupInterstialAd during onCreate; onBackPressed calls isLoaded on it, so it must
	 * exist before any back press.
	 */
	private InterstitialAd mInterstitialAd;

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_share);
		// The banner container must be found before bindAdvertisement adds the AdView to it.
		rlAdContainer = (RelativeLayout)findViewById(R.id.adViewBanner);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Must be built before bindAdvertisement and setupInterstialAd, since both ask it whether
		// a stored ad unit id is present.
		sharePrefrClass = new SharePrefrClass(this);
		bindAdvertisement();
		setupInterstialAd();

		TextView tv = (TextView) findViewById(R.id.tv_title);
		 Typeface typ1 = Typeface.createFromAsset( getAssets(), "font/1,5_Lato-Regular.ttf");
		    tv.setTypeface(typ1);
		    
		iv1 = (ImageView) findViewById(R.id.iv1);
		btn_delete = (ImageView) findViewById(R.id.btn_delete);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new BackClickListener());

		imgFile = new File(FrameUtil.save_final_image_path);
		// A missing file or a decode error leaves the ImageView empty; exceptions are dropped
		// here.
		try{
		if (imgFile.exists()) {

			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
					.getAbsolutePath());
			iv1.setImageBitmap(myBitmap);

		}
		}catch(Exception e){

		}
		btn_delete.setOnClickListener(new DeleteClickListener());
		btn_share.setOnClickListener(new ShareClickListener());
	}
	/**
	 * Builds a smart banner whose unit id comes from stored preferences when isContains is true
	 * and from ClsComman.ADV_BANNER_ID otherwise. It then loads the request from
	 * ClsComman.GetAdRequest and attaches the view. Tapping out of the app through the banner logs
	 * an ADD_TO_CART event that carries the app name plus " Banner".
	 */
	public void bindAdvertisement() {
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		Log.e("Check", " Check "+ sharePrefrClass.isContains());
		if(sharePrefrClass.isContains())
		{
			mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());

		}
		else
		{

			mAdView.setAdUnitId(ClsComman.ADV_BANNER_ID);
		}
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name)+" Banner");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name)+" Banner");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name)+" Banner");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
			}
		});
		AdRequest adRequest = ClsComman.GetAdRequest();
		mAdView.loadAd(adRequest);
		rlAdContainer.addView(mAdView);
	}
	/**
	 * super.onBackPressed runs first. With network and a loaded interstitial, the ad is shown and
	 * routing waits for onAdClosed. Without network, or while the ad is not loaded, routing
	 * happens immediately. CLEAR_TOP drops any activities above the target in the task, and
	 * NEW_TASK lets the application context start it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if(ClsComman.isNetworkAvailable(this)) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				if(FrameUtil.last_activity.equals("DeleteShare"))
				{
					Intent i = new Intent(getApplicationContext(),
							MenuActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
				if(FrameUtil.last_activity.equals("MyWorkActivity"))
				{
					Intent i = new Intent(getApplicationContext(),
							MyWorkActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			}
		}
		else
		{
			if(FrameUtil.last_activity.equals("DeleteShare"))
			{
				Intent i = new Intent(getApplicationContext(),
						MenuActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
			if(FrameUtil.last_activity.equals("MyWorkActivity"))
			{
				Intent i = new Intent(getApplicationContext(),
						MyWorkActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}
	}
	/**
	 * Uses the same stored-or-default id choice as the banner. The ad starts loading here in
	 * onCreate, so isLoaded can already be true when back is pressed.
	 */
	private void setupInterstialAd() {

		mInterstitialAd = new InterstitialAd(this);

		if(sharePrefrClass.isContains())
		{
			mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());

		}
		else
		{

			mInterstitialAd.setAdUnitId(ClsComman.ADV_INTERSTITIAL_ID);
		}

		ClsComman.LoadInterstitial(mInterstitialAd);
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

			// Repeats the last_activity routing from onBackPressed, so closing the ad lands the
			// user in the same place as the path without an ad.
			@Override
			public void onAdClosed() {
				super.onAdClosed();

				if(FrameUtil.last_activity.equals("DeleteShare"))
				{
					Intent i = new Intent(getApplicationContext(),
							MenuActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
				if(FrameUtil.last_activity.equals("MyWorkActivity"))
				{
					Intent i = new Intent(getApplicationContext(),
							MyWorkActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			}
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.app_name)+" Interstitial");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name)+" Interstitial");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"Interstitial");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.delete_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Wraps imgFile in a file Uri and sends it as an image/jpeg stream through a chooser titled
	 * "Share image using". The file is not checked before sending.
	 */
	class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri screenshotUri = Uri.fromFile(imgFile);

			sharingIntent.setType("image/jpeg");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share image using"));

		}
	}

	/**
	 * Asks for confirmation in a titleless dialog built from alert_dialog. Only "yes" deletes;
	 * "no" just dismisses. An exception while building or showing the dialog is dropped, and
	 * nothing appears.
	 */
	class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				
				final Dialog dialog = new Dialog(DeleteShare.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.alert_dialog);
				dialog.setTitle("Pick Background Image");
				Button no = (Button) dialog.findViewById(R.id.no);
				Button yes = (Button) dialog.findViewById(R.id.yes);
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						try {

							// The file is deleted first, so that the scan request and the scan
							// broadcast that follow drop it from the gallery. Only the toast depends
							// on delete() returning true. Leaving the screen happens either way.
							if (imgFile.exists()) {
								if (imgFile.delete()) {
									Toast.makeText(getApplicationContext(),"Image successfully Deleted", Toast.LENGTH_LONG).show();
								}
								MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imgFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
									@Override
									public void onScanCompleted(String path, Uri uri) {
									}
								});
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
								// This is reached only when the file existed before the delete; if
								// it was already gone, the dialog closes and the screen stays
								// open.
								onBackPressed();
							}

						} catch (Exception e) {
						}
					}
				});
				no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

			} catch (Exception ae) {

			}
		}
	}
	class BackClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			onBackPressed();
		}
	}
}
