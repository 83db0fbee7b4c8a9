package com.draritec.photomaker.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each item a horizontal margin on both sides and a vertical one below; above too when
 * includeTop is set.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int horizontal;
    private int vertical;
    private boolean includeTop;

    public MarginDecoration(int horizontal, int vertical, boolean includeTop) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontal, includeTop ? vertical : 0, horizontal, vertical);
    }
}
