/*
 * Lists frame thumbnails from assets. A tap loads the matching full frame bitmap into FrameUtil
 * and the frame's slot JSON into the "MyPref" preferences, then opens PickImagesForFrame. The
 * thumb path decides the other two asset paths: "thumb/" becomes "frame/" for the image, and
 * ".png" becomes ".json" for the slots.
 */
package com.draritec.photomaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draritec.photomaker.PickImagesForFrame;
import com.draritec.photomaker.R;
import com.draritec.photomaker.utils.FrameUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Shows the frames' thumbs (assets thumb/<name>.png). A tap picks that frame: its image
 * frame/<name>.png and its photo slots frame/<name>.json.
 */
public class AllFrameCustomGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Asset-relative paths beginning with "thumb/"; the frame paths are derived from them by text
     * replacement.
     */
    private ArrayList<String> thumbs;

    public AllFrameCustomGridAdapter(Context c, ArrayList<String> thumbs) {
        mContext = c;
        this.thumbs = thumbs;
    }

    @Override
    public int getCount() {
        return thumbs.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; the layout's root must be an ImageView for this cast.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.grid_image_cell, parent, false));
        try {
            // The thumbnail is decoded from assets on every bind. If the asset is missing, a
            // recycled cell keeps its earlier image.
            imageView.setImageBitmap(BitmapFactory.decodeStream(mContext.getAssets().open(thumbs.get(position))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener is replaced on every bind, so a recycled cell opens the frame at its
        // current position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFrame(thumbs.get(position).replace("thumb/", "frame/"));
            }
        });
        return imageView;
    }

    private void pickFrame(String framePath) {
        try {
            FrameUtil.selected_frame_bitmap = BitmapFactory.decodeStream(mContext.getAssets().open(framePath));
            // The \A delimiter makes the whole stream one token, so next() returns the full file.
            String json = new Scanner(mContext.getAssets().open(framePath.replace(".png", ".json")), "UTF-8")
                    .useDelimiter("\\A").next();
            // json_length stores the slot count, parsed from the same text that is stored.
            mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("json", json)
                    .putInt("json_length", new JSONArray(json).length()).apply();
        } catch (IOException | JSONException e) {
            // A missing or malformed file stops here without opening the picker. The frame bitmap
            // has already been replaced by this point.
            e.printStackTrace();
            return;
        }
        // A frame change from the collage screen keeps "MainActivity", so that back returns there.
        if (!FrameUtil.last_activity.equals("MainActivity")) {
            FrameUtil.last_activity = "PickFrame";
        }
        Intent i = new Intent(mContext, PickImagesForFrame.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(i);
    }
}
