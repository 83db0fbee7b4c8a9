/*
 * Shows a grid of frame thumbnails read from the asset folder "thumb" under a banner ad, and sends
 * the user back to the screen named in FrameUtil.last_activity. onCreate creates the preference
 * helper and the analytics instance before bindAdvertisement, which reads the helper for the ad
 * unit id and whose listener logs through the analytics instance. The thumbnail paths are
 * collected into mylist and passed to AllFrameCustomGridAdapter. The back icon and the system back
 * key share one handler.
 */
package com.draritec.photomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draritec.photomaker.adapter.AllFrameCustomGridAdapter;
import com.draritec.photomaker.util.ClsComman;
import com.draritec.photomaker.util.SharePrefrClass;
import com.draritec.photomaker.utils.FrameUtil;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class PickFrmae extends ActionBarActivity {
	GridView grid;
	AssetManager assetManager;
	ImageView iv_back;
	/**
	 * Asset-relative thumbnail paths such as "thumb/a.png", in the order the asset manager lists
	 * them; this list feeds the grid adapter.
	 */
	ArrayList<String> mylist = new ArrayList<String>();
	private AdView mAdView;
	RelativeLayout rlAdContainer;
	SharePrefrClass sharePrefrClass;
	FirebaseAnalytics mFirebaseAnalytics;
	
	
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {

		return super.onCreateView(parent,name,context,attrs);
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_frmae);
		
		TextView textView_menu = (TextView) findViewById(R.id.tv_title);
		textView_menu.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/1,5_Lato-Regular.ttf"));
		

		rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(PickFrmae.this);

		// Created before bindAdvertisement, which calls isContains and getAdvBannerId on it, so
		// these two lines must stay in this order.
		sharePrefrClass = new SharePrefrClass(PickFrmae.this);
		bindAdvertisement();
		
		
		grid = (GridView) findViewById(R.id.grid);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new BackButtonClickListener());
		
		assetManager = getAssets();
		try {
			// list returns bare file names, so each one gets the "thumb/" prefix to stay openable
			// through the asset manager; if listing throws, the exception is swallowed and the
			// grid is built from an empty list.
			final String[] imageNames = assetManager.list("thumb");
			for (final String imageName : imageNames) {
				mylist.add("thumb/" + imageName);
			}
		} catch (IOException e1) {
		}

		AllFrameCustomGridAdapter adapter = new AllFrameCustomGridAdapter(getApplicationContext(), mylist);

		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pick_frmae, menu);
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
	 * Builds a smart-banner AdView in code, picks its unit id, attaches a click-out analytics
	 * listener, starts the load and only then adds the view to the container from the layout.
	 */
	public void bindAdvertisement() {

		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);

		Log.e("Check", " Check " + sharePrefrClass.isContains());

		// An id stored through SharePrefrClass takes precedence; ClsComman.ADV_BANNER_ID is used
		// when none is stored.
		if (sharePrefrClass.isContains()) {
			mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
		} else {
			mAdView.setAdUnitId(ClsComman.ADV_BANNER_ID);
		}

		AdListener adListener = new AdListener() {
			// Runs when an ad tap sends the user out of the app; it logs the standard ADD_TO_CART
			// event with the app name plus " Banner" as item id, item name and content type.
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();

				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID,
						getResources().getString(R.string.app_name) + " Banner");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
						getResources().getString(R.string.app_name) + " Banner");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
						getResources().getString(R.string.app_name) + " Banner");
				mFirebaseAnalytics.logEvent(
						FirebaseAnalytics.Event.ADD_TO_CART, bundle);
			}
		};
		mAdView.setAdListener(adListener);
		mAdView.loadAd(ClsComman.GetAdRequest());
		rlAdContainer.addView(mAdView);

	}
	
	
	// Method used when click on back button
		@Override
		public void onBackPressed() {

			// The two checks are independent: a last_activity that matches neither name leaves
			// this screen open and does nothing.
			if (FrameUtil.last_activity.equals("MenuActivity")) {
				
					Intent i = new Intent(getApplicationContext(), MenuActivity.class);
					// If the target already runs in the task, CLEAR_TOP closes the activities
					// above it; finish also removes this screen.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
				
			if (FrameUtil.last_activity.equals("MainActivity")) {
				
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
			
		}
		
		// Declared class BackButtonClickListener
		// Click on this button the user go to back activity
		class BackButtonClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Delegates to onBackPressed so the icon follows the same destination rules as the
				// hardware key.
				PickFrmae.this.onBackPressed();
			}
		}
	
}
