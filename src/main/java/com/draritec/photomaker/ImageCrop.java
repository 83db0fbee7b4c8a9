/*
 * Crops one image chosen from the shared selection list to a square, then writes the crop back
 * into that same list slot. onCreate reads the slot index "selected_imageview_id" from the MyPref
 * preferences, defaulting to 0, and loads that list entry into the cropper. Saving writes the crop
 * as a PNG on external storage, replaces the list entry with the new path and starts MainActivity.
 * The back button also leads to MainActivity.
 */
package com.draritec.photomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.draritec.photomaker.utils.FrameUtil;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class ImageCrop extends ActionBarActivity {

	CropImageView cropImageView;
	ImageView save_image,iv_back;
	SharedPreferences mypref;
	/**
	 * Index into FrameUtil.selected_image_list. It must be below the list's size, or the get in
	 * onCreate throws IndexOutOfBoundsException.
	 */
	int selected_image_id;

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
		setContentView(R.layout.activity_image_crop);

		TextView tv = (TextView) findViewById(R.id.tv_title);
		 Typeface typ1 = Typeface.createFromAsset( getAssets(), "font/1,5_Lato-Regular.ttf");
		    tv.setTypeface(typ1);
		    
		save_image = (ImageView) findViewById(R.id.save_image);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setGuidelines(2);
		mypref =getSharedPreferences("MyPref",Context.MODE_PRIVATE);
		selected_image_id = mypref.getInt("selected_imageview_id", 0);
		File imgFile = new File(FrameUtil.selected_image_list.get(selected_image_id));
		if (imgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(FrameUtil.selected_image_list.get(selected_image_id));
			cropImageView.setImageBitmap(myBitmap);
		}
		iv_back.setOnClickListener(new BackClickListener());
		
		cropImageView.setFixedAspectRatio(true);
		// With a fixed ratio, 4:4 works the same as 1:1, so the crop box stays square.
		cropImageView.setAspectRatio(4, 4);
		save_image.setOnClickListener(new SaveClickListener());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.image_crop, menu);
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
	@Override
	public void onBackPressed() {

		// MainActivity is started before super.onBackPressed finishes this activity; CLEAR_TOP
		// removes anything above MainActivity in the task.
		Intent i=new Intent(getApplicationContext(),MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		super.onBackPressed();
	}
	class SaveClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			Bitmap	crop_image = cropImageView.getCroppedImage();
			// For example, index 2 gives TreeCollageMakers/data/image2.png, so cropping the same
			// slot again overwrites the earlier file.
			File imagePath = new File(Environment.getExternalStorageDirectory().toString() + "/TreeCollageMakers/data","image"+selected_image_id+".png");
			// The list entry is replaced before the write is attempted, so it names the new path
			// even if writing fails.
			FrameUtil.selected_image_list.set(selected_image_id,imagePath.getAbsolutePath().toString());
			FileOutputStream fos = null;
			try 
			{
				fos = new FileOutputStream(imagePath);
				try 
				{
					crop_image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				finally
				{
					// Closing in finally releases the stream even when compress throws; an error
					// from close falls to the outer catch.
					fos.close();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// A failed save is only logged; MainActivity is started once on every path.
			Intent ii = new Intent(getApplicationContext(), MainActivity.class);
			ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ii);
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
