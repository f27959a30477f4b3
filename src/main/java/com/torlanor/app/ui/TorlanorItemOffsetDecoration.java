/*
 * Gives every list child the same margin on all four sides, read once in whole pixels from a
 * dimension resource. Two neighbouring tiles therefore sit twice that size apart.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space, read from a dimension resource, around every tile of a list.
 */
public class TorlanorItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int itemOffset;

    public TorlanorItemOffsetDecoration(Context context, @DimenRes int itemOffsetId) {
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set overwrites whatever the super call left in outRect.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
