package com.torlanor.app.ui;

import android.content.Context;
import android.support.annotation.DimenRes;

/**
 * Keeps the given dimension of space around every cell of a grid, as around the item tiles.
 */
public class GridOffsetDecoration extends TorlanorItemOffsetDecoration {

    public GridOffsetDecoration(Context context, @DimenRes int offsetId) {
        super(context, offsetId);
    }
}
