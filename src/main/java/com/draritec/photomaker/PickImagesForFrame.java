/*
 * Lets the user pick device images for a frame, up to the count stored under "json_length" in the
 * "MyPref" preferences. gettAllImages fills the static allImages from the external and then the
 * internal MediaStore tables and appends one "0" per image to FrameUtil.list_select_unselect, so
 * slot i of that list tracks grid position i. A pick writes the image path into its slot and
 * appends it to FrameUtil.selected_image_list. The horizontal strip shows one removable thumbnail
 * per selected path, and the next button shows a count such as "02/04". The FrameUtil lists are
 * static, so selections from an earlier visit are still present on entry.
 */
package com.draritec.photomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draritec.photomaker.adapter.PickImagesForFrameAdapter;
import com.draritec.photomaker.model.ImageDataModel;
import com.draritec.photomaker.utils.FrameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class PickImagesForFrame extends ActionBarActivity {

	GridView grid;
	ImageView iv_back;
	/**
	 * Static and filled by gettAllImages; its index is the grid position used to look up slots in
	 * FrameUtil.list_select_unselect.
	 */
	public static ArrayList<ImageDataModel> allImages;
	PickImagesForFrameAdapter adapter;
	private LayoutInflater mInflater;
	SharedPreferences mypref;
	Button next;
	LinearLayout selected_image_layout;
	HorizontalScrollView horizontal_list;
	ImageView iv_next;


	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {

		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_images_for_frame);

		TextView textView_menu = (TextView) findViewById(R.id.tv_title);
		textView_menu.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/1,5_Lato-Regular.ttf"));

		mInflater = LayoutInflater.from(PickImagesForFrame.this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_next = (ImageView) findViewById(R.id.iv_next);
		grid = (GridView) findViewById(R.id.grid);
		horizontal_list = (HorizontalScrollView) findViewById(R.id.horizontal_listview);
		selected_image_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		mypref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// The frame's image limit, read once here; it is 0 when nothing is stored.
		FrameUtil.old_json_lenth = mypref.getInt("json_length", 0);

		iv_back.setOnClickListener(new BackButtonClickListener());
		iv_next.setOnClickListener(new NextButtonClickListener());

		// Must be allocated before gettAllImages, which clears and refills this static list.
		allImages = new ArrayList<ImageDataModel>();

		// The returned list is this same static list, so the result is ignored. Slot alignment
		// holds only if FrameUtil.list_select_unselect was empty before this call, because the
		// loader appends to it without clearing it.
		gettAllImages(getApplicationContext());

		// Drop selections beyond the number of images the frame holds
		if (FrameUtil.old_json_lenth < FrameUtil.selected_image_list.size()) {

			for (int i = 0; i < FrameUtil.selected_image_list.size(); i++) {
				if (i >= FrameUtil.old_json_lenth && FrameUtil.list_select_unselect
						.contains(FrameUtil.selected_image_list.get(i))) {
					// list_select_unselect holds "0" for an unpicked image and the image path for
					// a picked one. indexOf(path) therefore finds the grid slot of a selected
					// image; a cropped photo (TreeCollageMakers/data/imageN.png) has none.
					FrameUtil.list_select_unselect.set(
							FrameUtil.list_select_unselect
									.indexOf(FrameUtil.selected_image_list
											.get(i)), "0");
				}
			}
			// Truncates the selection to the first old_json_lenth paths. With a limit of 3 and 5
			// selected, indices 3 and 4 are removed, after the loop above has reset their grid
			// slots to "0".
			FrameUtil.selected_image_list.subList(FrameUtil.old_json_lenth,
					FrameUtil.selected_image_list.size()).clear();

		}

		next = (Button) findViewById(R.id.next);

		// The counter text is "0", the current count, "/0" and the limit; 2 picked of 4 gives
		// "02/04".
		next.setText("0" + Integer.toString(FrameUtil.selected_image_list.size())
				+ "/0" + FrameUtil.old_json_lenth);

		adapter = new PickImagesForFrameAdapter(PickImagesForFrame.this,
				allImages);
		grid.setAdapter(adapter);

		 // Builds strip rows for the selections that survived the trim above.
		 referh_layout();

		grid.setOnItemClickListener(new GridItemClickListener());
	}

	/**
	 * Decodes Base64 text into a Bitmap. Malformed input throws inside the try and yields null,
	 * and BitmapFactory itself returns null for bytes it cannot decode.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * Runs the same two-column query against the external and then the internal image table,
	 * wrapping each row as ImageDataModel(display name, file path) in table order.
	 */
	public static ArrayList<ImageDataModel> gettAllImages(Context context) {
		Uri uri;
		Cursor cursor;
		int column_index_data, column_index_display_name;
		String absolutePathOfImage = null;
		allImages.clear();

		ImageDataModel imageData;

		uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] projection = { MediaStore.MediaColumns.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, };

		cursor = context.getContentResolver().query(uri, projection, null,
				null, null);

		column_index_data = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		column_index_display_name = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
		while (cursor.moveToNext()) {
			absolutePathOfImage = cursor.getString(column_index_data);

			imageData = new ImageDataModel(
					cursor.getString(column_index_display_name),
					absolutePathOfImage);

			allImages.add(imageData);

			// Adds one unpicked slot per image so that slot positions match grid positions.
			FrameUtil.list_select_unselect.add("0");

		}
		cursor.close();

		uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

		cursor = context.getContentResolver().query(uri, projection, null,
				null, null);

		column_index_data = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		column_index_display_name = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
		while (cursor.moveToNext()) {
			absolutePathOfImage = cursor.getString(column_index_data);

			imageData = new ImageDataModel(
					cursor.getString(column_index_display_name),
					absolutePathOfImage);

			allImages.add(imageData);

			FrameUtil.list_select_unselect.add("0");

		}
		cursor.close();

		return allImages;
	}

	/**
	 * Builds the list from the file system instead. It collects the sorted, distinct parent
	 * folders of external images and keeps each file in them whose name contains .jpg, .jpeg or
	 * .png in lower or upper case, using the full path for both model fields.
	 */
	public ArrayList<ImageDataModel> getFilePaths() {
		allImages.clear();
		Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		Cursor c = null;
		SortedSet<String> dirList = new TreeSet<String>();

		String[] directories = null;
		if (u != null) {
			// managedQuery ties the cursor's lifecycle to this activity.
			c = managedQuery(u, projection, null, null, null);
		}

		if ((c != null) && (c.moveToFirst())) {
			do {
				String tempDir = c.getString(0);
				try {
					// A path with no slash makes lastIndexOf return -1 and substring throw; the
					// catch then skips that row.
					tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
					dirList.add(tempDir);
				} catch (Exception e) {

				}
			} while (c.moveToNext());
			directories = new String[dirList.size()];
			dirList.toArray(directories);

		}

		// directories stays null only when the cursor had no rows, and in that case dirList is
		// empty and this loop does not run.
		for (int i = 0; i < dirList.size(); i++) {
			File imagePath = new File(directories[i]);
			File[] imageList = imagePath.listFiles();
			// listFiles returns null for an unreadable folder or a non-directory, and that folder
			// is skipped.
			if (imageList == null)
				continue;

			for (File imagefile : imageList) {

				try {
					if (imagefile.getName().contains(".jpg")
							|| imagefile.getName().contains(".JPG")

							|| imagefile.getName().contains(".jpeg")
							|| imagefile.getName().contains(".JPEG")

							|| imagefile.getName().contains(".png")
							|| imagefile.getName().contains(".PNG")) {

						String path = imagefile.getAbsolutePath();
						allImages.add(new ImageDataModel(path, path));
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		return allImages;
	}

	/**
	 * Clears the strip and inflates one row per selected path whose file still exists. A missing
	 * file gets no row but stays in selected_image_list. Each row and its delete icon get the list
	 * index as id and the path as tag.
	 */
	public void referh_layout() {

		if (FrameUtil.selected_image_list.size() >= 0) {

			selected_image_layout.removeAllViews();
			for (int i = 0; i < FrameUtil.selected_image_list.size(); i++) {

				File imgFile = new File(FrameUtil.selected_image_list.get(i).toString());
				if (imgFile.exists()) {

					final View view;

					view = mInflater.inflate(R.layout.row_itme_horizontal_listview, null);
					final ImageView img = (ImageView) view.findViewById(R.id.back_image);
					final ImageView del_image = (ImageView) view.findViewById(R.id.upper_image);

					view.setId(i);
					del_image.setId(i);

					// Glide loads the thumbnail asynchronously, resized to 200 by 200 pixels and
					// cached on disk.
					Glide.with(getApplicationContext()).load(imgFile)
							.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
							.override(200, 200).into(img);

					del_image.setTag(FrameUtil.selected_image_list.get(i).toString());

					view.setTag(FrameUtil.selected_image_list.get(i).toString());
					selected_image_layout.addView(view);

					del_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The counter shows size minus one because the path is removed from
							// the list only further down.
							next.setText("0"
									+ Integer
											.toString(FrameUtil.selected_image_list
													.size() - 1)
									+ "/0"
									+ FrameUtil.old_json_lenth);

							// The grid slot is found by its content: the slot holding this path,
							// located with indexOf, goes back to "0".
							FrameUtil.list_select_unselect.set(FrameUtil.list_select_unselect
									.indexOf(v.getTag()), "0");
							adapter.notifyDataSetChanged();
							grid.invalidate();
							StringToBitMap(v.getTag().toString());
							// Removing by the path tag drops the first equal entry.
							FrameUtil.selected_image_list.remove(v.getTag());
							selected_image_layout.removeView(view);
							selected_image_layout.invalidate();
						}
					});
				}
			}
		}

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pick_images_for_frame, menu);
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
	 * Toggles one grid image. A slot equal to the image path means the image is selected, so it is
	 * deselected. Otherwise it is added if the count is below the stored limit or nothing is
	 * selected yet, which lets a first pick through even with a limit of 0. With a limit of 3 and
	 * 3 selected, tapping a fourth image selects nothing.
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {

			final View frview;

			frview = mInflater.inflate(R.layout.row_itme_horizontal_listview,
					null);
			final ImageView img = (ImageView) frview.findViewById(R.id.back_image);
			final ImageView del_image = (ImageView) frview.findViewById(R.id.upper_image);
			del_image.setImageResource(R.drawable.pu_close);

			frview.setId(position);

			if (FrameUtil.list_select_unselect.get(position).equals(allImages
					.get(position).getImagePath())) {
				

				FrameUtil.selected_image_list.remove(allImages.get(position)
						.getImagePath());

				// size - 1 + 1 is the count after the removal above.
				next.setText("0"
						+ Integer.toString(FrameUtil.selected_image_list
								.size() - 1 + 1)
						+ "/0"
						+ FrameUtil.old_json_lenth);
				
				// Rebuilding the strip from the list drops the deselected thumbnail.
				referh_layout();
				FrameUtil.list_select_unselect.set(position, "0");
				adapter.notifyDataSetChanged();
				grid.invalidate();

			} else if ((FrameUtil.selected_image_list.size() < mypref.getInt("json_length", 0))
					|| FrameUtil.selected_image_list.size() == 0) {

				File imgFile = new File(allImages.get(position).getImagePath());
				// Only files that exist on disk can be selected.
				if (imgFile.exists()) {

					next.setText("0"
							+ Integer.toString(FrameUtil.selected_image_list
									.size() + 1)
							+ "/0"
							+ FrameUtil.old_json_lenth);
					
					// Storing the path in the slot marks the image as selected for the equality
					// test above.
					FrameUtil.list_select_unselect.set(position, allImages.get(position)
							.getImagePath()); 

					adapter.notifyDataSetChanged();
					grid.invalidate();

					FrameUtil.selected_image_list
							.add(allImages.get(position).getImagePath());

					Glide.with(getApplicationContext()).load(imgFile)
							.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
							.override(150, 150).into(img);

					del_image.setTag(allImages.get(position).getImagePath()
							.toString());

					selected_image_layout.addView(frview);
					selected_image_layout.invalidate();
				}
			}

			// The row's delete icon resets the slot by the captured grid position rather than by
			// lookup, then drops the row and the tagged path.
			del_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					next.setText("0"
							+ Integer
									.toString(FrameUtil.selected_image_list.size() - 1)
							+ "/0"
							+ FrameUtil.old_json_lenth);
					
					FrameUtil.list_select_unselect.set(position, "0");
					adapter.notifyDataSetChanged();
					grid.invalidate();
					selected_image_layout.removeView(frview);
					FrameUtil.selected_image_list.remove(v.getTag());

				}
			});
		}

	}
	// Method used when click on back button
		@Override
		public void onBackPressed() {

			// Coming from MainActivity, an empty selection blocks leaving and shows a toast;
			// otherwise MainActivity is brought forward with the selection intact. This activity
			// is not finished in either case.
			if (FrameUtil.last_activity.equals("MainActivity")) {
				if(FrameUtil.selected_image_list.size()==0){
					Toast.makeText(getApplicationContext(), "Select Images", Toast.LENGTH_LONG).show();
				}else{
					Intent i = new Intent(getApplicationContext(), MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				}
				
			if (FrameUtil.last_activity.equals("PickFrame")) {
					
				// Going back to frame picking empties all three shared lists, so the next frame
				// starts with no picks and a fresh slot list.
				FrameUtil.replace_selected_image_list.clear();
				FrameUtil.selected_image_list.clear();
				FrameUtil.list_select_unselect.clear();
					
				Intent i = new Intent(getApplicationContext(), PickFrmae.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				}
			
		}
		
		class NextButtonClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Continues only when the count equals the limit exactly, read fresh from
				// preferences; any other count shows a toast naming the required number.
				if(FrameUtil.selected_image_list.size() == mypref.getInt("json_length", 0)){
					Intent i = new Intent(getApplicationContext(), MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else{
					Toast.makeText(getApplicationContext(), "Please select " + mypref.getInt("json_length", 0) + " images", Toast.LENGTH_LONG).show();
				}
				
			}
		}

		// Declared class BackButtonClickListener
		// Click on this button the user go to back activity
		class BackButtonClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				PickImagesForFrame.this.onBackPressed();
			}
		}
}
