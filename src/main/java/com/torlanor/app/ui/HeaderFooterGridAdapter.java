package com.torlanor.app.ui;

import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.etsy.android.grid.StaggeredGridView;

/**
 * Header and footer adapter for a StaggeredGridView, which lays out its header and footer rows
 * across all columns.
 *
 * @param <E> type of the wrapped adapter
 */
public class HeaderFooterGridAdapter<E extends BaseAdapter> extends HeaderFooterAdapter<E> {

    public HeaderFooterGridAdapter(StaggeredGridView view, E wrapped) {
        super(wrapped);
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return new StaggeredGridView.GridLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
