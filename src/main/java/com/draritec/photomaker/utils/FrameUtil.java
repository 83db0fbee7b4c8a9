package com.draritec.photomaker.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The state the screens of one collage share: the chosen frame, the chosen photos and the
 * screen that led to the current one. MenuActivity resets it for every new collage.
 */
public class FrameUtil {
    public static ArrayList<String> selected_image_list = new ArrayList<String>();
    public static ArrayList<String> replace_selected_image_list = new ArrayList<String>();
    // One entry per media-store image: "0" when unpicked, the image path when picked.
    public static ArrayList<String> list_select_unselect = new ArrayList<String>();
    public static Bitmap selected_frame_bitmap;
    public static String save_final_image_path = "";
    public static String last_activity = "";
    // The number of photos the chosen frame holds.
    public static int old_json_lenth;
}
