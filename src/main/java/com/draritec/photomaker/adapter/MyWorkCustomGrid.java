/*
 * Shows saved collage files as 200×200 centre-cropped Glide thumbnails. A tap hands the file's
 * path to DeleteShare through FrameUtil and marks "MyWorkActivity" as the screen it came from.
 */
package com.draritec.photomaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draritec.photomaker.DeleteShare;
import com.draritec.photomaker.R;
import com.draritec.photomaker.utils.FrameUtil;

import java.io.File;
import java.util.ArrayList;

/** Shows the saved collages; a tap opens one in DeleteShare. */
public class MyWorkCustomGrid extends BaseAdapter {
    private Context mContext;
    /**
     * File paths of the collages, one per grid cell by position.
     */
    private ArrayList<String> paths;

    public MyWorkCustomGrid(Context c, ArrayList<String> paths) {
        mContext = c;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.grid_image_cell, parent, false));
        // Glide loads off the main thread and replaces the request a recycled cell held, so the
        // cell does not end up showing an older file.
        Glide.with(mContext).load(new File(paths.get(position))).override(200, 200).centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameUtil.save_final_image_path = paths.get(position);
                FrameUtil.last_activity = "MyWorkActivity";
                Intent i = new Intent(mContext, DeleteShare.class);
                // NEW_TASK lets the start work when mContext is not an activity, and CLEAR_TOP
                // removes anything above a DeleteShare already on the stack.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            }
        });
        return imageView;
    }
}
