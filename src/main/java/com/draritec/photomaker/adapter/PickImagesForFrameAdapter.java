/*
 * Shows the device's images as centre-cropped thumbnails and marks the picked ones with a
 * background colour, read from FrameUtil.list_select_unselect at the same position. It sets no
 * click listener on the cells.
 */
package com.draritec.photomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draritec.photomaker.R;
import com.draritec.photomaker.model.ImageDataModel;
import com.draritec.photomaker.utils.FrameUtil;

import java.io.File;
import java.util.ArrayList;

/** Shows the media store's images; a picked one is framed in the selection colour. */
public class PickImagesForFrameAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ImageDataModel> images;

    public PickImagesForFrameAdapter(Context c, ArrayList<ImageDataModel> images) {
        mContext = c;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.grid_image_cell, parent, false));
        String path = images.get(position).getImagePath();
        Glide.with(mContext).load(new File(path)).override(200, 200).centerCrop().into(imageView);
        // Precondition: list_select_unselect holds at least as many entries as images. An entry of
        // "0" never equals a path, so it reads as unpicked.
        boolean selected = FrameUtil.list_select_unselect.get(position).equals(path);
        // Resource 0 clears the background, so a recycled cell does not keep an earlier cell's
        // highlight.
        imageView.setBackgroundResource(selected ? R.color.selected : 0);
        return imageView;
    }
}
