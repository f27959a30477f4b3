package com.torlanor.app.ui;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Header and footer adapter for a ListView.
 *
 * @param <E> type of the wrapped adapter
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderFooterAdapter<E> {

    public HeaderFooterListAdapter(ListView view, E wrapped) {
        super(wrapped);
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
