/*
 * Lists the files in TreeCollageMakers/all_frame on external storage as a grid, in reverse string
 * order of their paths, with a banner ad and an interstitial ad. onCreate builds preferences and
 * both ads first, then scans the folder into mylist and hands the list to MyWorkCustomGrid.
 * Leaving goes through onBackPressed. With network and a loaded interstitial, the ad is shown and
 * its onAdClosed finishes the activity; otherwise the activity finishes at once.
 */
package com.draritec.photomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draritec.photomaker.adapter.MyWorkCustomGrid;
import com.draritec.photomaker.util.ClsComman;
import com.draritec.photomaker.util.SharePrefrClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("NewApi")
public class MyWorkActivity extends ActionBarActivity 
{

	/**
	 * Full paths of the listed files, filled once in onCreate and passed to the adapter.
	 */
	ArrayList<String> mylist = new ArrayList<String>();
	GridView grid;
	ImageView iv_back;
	RelativeLayout rlAdContainer;
	private AdView mAdView;
	SharePrefrClass sharePrefrClass;
	FirebaseAnalytics mFirebaseAnalytics;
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
		setContentView(R.layout.activity_my_work);

		TextView tv = (TextView) findViewById(R.id.tv_title);
		 Typeface typ1 = Typeface.createFromAsset( getAssets(), "font/1,5_Lato-Regular.ttf");
		    tv.setTypeface(typ1);
		    
    iv_back=(ImageView)findViewById(R.id.iv_back);
    
    rlAdContainer = (RelativeLayout)findViewById(R.id.adViewBanner);
	mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	sharePrefrClass = new SharePrefrClass(this);
	bindAdvertisement();
	setupInterstialAd();
    
		File allFrameFolder = new File(Environment.getExternalStorageDirectory()
				.toString() + "/TreeCollageMakers/all_frame");
		File[] frameFiles = allFrameFolder.listFiles();
		// listFiles returns null when the folder is missing or cannot be read, and that case
		// counts as zero files.
		int nooffiles= frameFiles == null ? 0 : frameFiles.length;
		// Turns the count into the last valid index. With 3 files the loop runs for i = 0, 1 and
		// 2; with none the index is -1 and the loop does not run.
		nooffiles=nooffiles-1;
		for (int i = 0; i<=nooffiles; i++)
		{
										
			mylist.add(frameFiles[i].toString());
		}

				// Plain reverse String order. For example, a path ending frame_2.jpg comes before
				// one ending frame_10.jpg, because the character '2' sorts after '1'.
				Collections.sort(mylist, Collections.reverseOrder());
				MyWorkCustomGrid adapter = new MyWorkCustomGrid(MyWorkActivity.this, mylist);
				grid = (GridView) findViewById(R.id.grid);
				grid.setAdapter(adapter);
        
    iv_back.setOnClickListener(new BackClickListener());
	}	

/**
 * Uses the stored banner unit id when preferences hold one, else ClsComman.ADV_BANNER_ID.
 * rlAdContainer and sharePrefrClass must already be set, as onCreate ensures.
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
	 * super is never called here; every path ends in finish, either directly or after the
	 * interstitial closes.
	 */
	@Override
	public void onBackPressed() {
		if(ClsComman.isNetworkAvailable(this)) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				finish();
			}
		}
		else
		{
			finish();
		}
	}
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

		// Loading starts during onCreate; isLoaded in onBackPressed is true only if the load has
		// finished by then.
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

			@Override
			public void onAdClosed() {
				super.onAdClosed();

				// Closing the ad carries out the finish that the back press deferred when it
				// showed the ad.
				finish();
			}
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				// A tap that leaves the app through the interstitial logs ADD_TO_CART, with the
				// app name plus " Interstitial" as item id and name.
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

		getMenuInflater().inflate(R.menu.my_work, menu);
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
	class BackClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			onBackPressed();
		}
	}
}
