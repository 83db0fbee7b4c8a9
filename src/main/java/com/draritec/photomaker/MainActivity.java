/*
 * Builds the collage screen: showCollage lays the shared frame bitmap across the screen's width
 * and puts one matrix-scaled photo view over each slot listed in the "json" preference.
 * SlotTouchListener moves or scales a photo by editing a copy of its slot's matrix from
 * MenuActivity and storing it back, so the layout survives when this screen is rebuilt. A touch
 * without movement opens ImageCrop for that slot. The frame button opens PickFrmae, save renders
 * the whole collage to a PNG and hands it to DeleteShare, and back returns to MenuActivity.
 * FrameUtil carries the frame, the photos and the previous screen between these activities.
 */
package com.draritec.photomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draritec.photomaker.utils.FrameUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The collage: the chosen frame across the screen's width and, in each of its slots, a chosen
 * photo that can be dragged and pinched. Each slot's matrix is kept in MenuActivity's slots.
 */
@SuppressLint("NewApi")
public class MainActivity extends ActionBarActivity {

    /**
     * Holds the frame view at child 0 and slot i's photo at child i + 1, in the order showCollage
     * adds them.
     */
    RelativeLayout collage;
    ImageView iv_back, frame, save;
    /**
     * The "MyPref" preferences, where the frame picker's adapter writes the chosen frame's "json"
     * slots.
     */
    SharedPreferences mypref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "font/1,5_Lato-Regular.ttf"));

        collage = (RelativeLayout) findViewById(R.id.collage);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        frame = (ImageView) findViewById(R.id.frame);
        save = (ImageView) findViewById(R.id.save);
        mypref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Reads FrameUtil.selected_frame_bitmap, which the frame picker sets, so that bitmap must
        // be non-null by the time this screen is created.
        showCollage();

        iv_back.setOnClickListener(new BackClickListener());
        frame.setOnClickListener(new FrameClickListener());
        save.setOnClickListener(new SaveClickListener());
    }

    /**
     * The slots of the "json" preference are in the frame image's pixels and are scaled like
     * the frame. A slot gets a view only while there is a photo for it.
     */
    public void showCollage() {
        Bitmap frameBitmap = FrameUtil.selected_frame_bitmap;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Worked example: a 1080-pixel-wide screen and a 600-pixel frame give scale 1.8, so a slot
        // at (20,20) sized 560×270 becomes margins 36,36 and a 1008×486 view.
        float scale = (float) width / frameBitmap.getWidth();
        ImageView frameView = new ImageView(this);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameView.setImageBitmap(frameBitmap);
        collage.addView(frameView, new RelativeLayout.LayoutParams(width, Math.round(frameBitmap.getHeight() * scale)));
        try {
            JSONArray slots = new JSONArray(mypref.getString("json", "[]"));
            // Slot i always pairs with photo i, so the order of selected_image_list decides which
            // slot each photo fills.
            for (int i = 0; i < slots.length() && i < FrameUtil.selected_image_list.size(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        Math.round(slot.getInt("width") * scale), Math.round(slot.getInt("height") * scale));
                params.leftMargin = Math.round(slot.getInt("x") * scale);
                params.topMargin = Math.round(slot.getInt("y") * scale);

                // Large photos are decoded at a fraction of their size, near the slot's.
                String path = FrameUtil.selected_image_list.get(i);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Taking the smaller of the two ratios keeps the decoded photo at least as large
                // as the slot in both directions. For example, a 4000×3000 photo for a 1008×486
                // slot gives min(3, 6) = 3, while a photo smaller than the slot gives 0, which is
                // raised to 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth / params.width, options.outHeight / params.height));
                options.inJustDecodeBounds = false;
                Bitmap photo = BitmapFactory.decodeFile(path, options);

                Matrix matrix = MenuActivity.get_current_matrix(i);
                // An identity matrix is treated as a slot not yet placed. A stored non-identity
                // matrix keeps the user's earlier drag and pinch when the screen is rebuilt, and a
                // photo that failed to decode leaves the matrix as it is.
                if (matrix.isIdentity() && photo != null) {
                    // A new collage: the photo covers its slot and is centred in it.
                    float cover = Math.max((float) params.width / photo.getWidth(), (float) params.height / photo.getHeight());
                    matrix.setScale(cover, cover);
                    matrix.postTranslate((params.width - photo.getWidth() * cover) / 2,
                            (params.height - photo.getHeight() * cover) / 2);
                }
                ImageView photoView = new ImageView(this);
                photoView.setScaleType(ImageView.ScaleType.MATRIX);
                photoView.setImageBitmap(photo);
                photoView.setImageMatrix(matrix);
                // The listener gets the slot index, not the child position, so it reads and writes
                // the same stored matrix as this loop.
                photoView.setOnTouchListener(new SlotTouchListener(i));
                collage.addView(photoView, params);
            }
        } catch (JSONException e) {
            // A malformed preference leaves the frame, and any slots already added, on screen
            // without raising.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), MenuActivity.class);
        // CLEAR_TOP drops any activities above an existing MenuActivity, and finish() removes this
        // screen as well.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /** One finger drags the photo, two pinch it; a touch that does not move opens ImageCrop. */
    class SlotTouchListener implements View.OnTouchListener {
        int slot;
        /**
         * Positions and finger spacing from the previous event; each MOVE applies only the change
         * since then.
         */
        float lastX, lastY, lastDistance;
        /**
         * Set by a drag past the touch slop or by a second finger; ACTION_UP opens ImageCrop only
         * while it is false.
         */
        boolean moved;

        SlotTouchListener(int slot) {
            this.slot = slot;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Works on a fresh copy of the slot's stored matrix on every event; the edited copy is
            // shown and then written back.
            Matrix matrix = new Matrix(MenuActivity.get_current_matrix(slot));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The pinch scales relative to this spacing. A second finger also counts as
                    // movement, so a pinch never ends as a tap.
                    lastDistance = distance(event);
                    moved = true;
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger that stays goes on dragging from where it is.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(stays);
                    lastY = event.getY(stays);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        float d = distance(event);
                        // Scales by the ratio of the new spacing to the previous one, around the
                        // fingers' midpoint. For example, spacing going from 100 to 120 scales by
                        // 1.2 and the midpoint stays put.
                        matrix.postScale(d / lastDistance, d / lastDistance,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        lastDistance = d;
                    } else {
                        float dx = event.getX() - lastX, dy = event.getY() - lastY;
                        // Until the first real drag, lastX and lastY stay at the DOWN point, so
                        // small moves are ignored but count toward the first drag once it passes
                        // the slop.
                        if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(MainActivity.this).getScaledTouchSlop()) {
                            return true;
                        }
                        moved = true;
                        matrix.postTranslate(dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    ((ImageView) v).setImageMatrix(matrix);
                    // Later events, and showCollage on a rebuilt screen, start from this stored
                    // matrix.
                    MenuActivity.set_currentmatrix(slot, matrix);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        // The slot index, not the child position, goes to ImageCrop through the
                        // preference.
                        mypref.edit().putInt("selected_imageview_id", slot).apply();
                        Intent i = new Intent(getApplicationContext(), ImageCrop.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    return true;
            }
            // Returning true for every action, handled or not, keeps the rest of the gesture
            // coming to this listener.
            return true;
        }

        private float distance(MotionEvent event) {
            // Only the first two pointers count; further fingers do not affect the pinch.
            return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
    }

    class FrameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The frame picker's adapter keeps this value, so choosing a new frame from here keeps
            // the route back to the collage.
            FrameUtil.last_activity = "MainActivity";
            Intent i = new Intent(getApplicationContext(), PickFrmae.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /** Saves the collage as drawn under a name that sorts by time, then opens it in DeleteShare. */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Needs the collage to be laid out. Its current size and each photo's current matrix
            // are what end up in the file.
            Bitmap collageBitmap = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
            collage.draw(new Canvas(collageBitmap));
            // The folder is not created here. If it is missing, the stream fails and the click
            // ends with no file and no new screen.
            File imagePath = new File(Environment.getExternalStorageDirectory() + "/TreeCollageMakers/all_frame",
                    "Collage_" + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                collageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Registers the new file with the media store so gallery apps can list it.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imagePath.getAbsolutePath()}, null, null);
            // The path reaches DeleteShare through FrameUtil rather than the intent, as it does
            // from the saved-work grid.
            FrameUtil.save_final_image_path = imagePath.getAbsolutePath();
            FrameUtil.last_activity = "DeleteShare";
            Intent i = new Intent(getApplicationContext(), DeleteShare.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
