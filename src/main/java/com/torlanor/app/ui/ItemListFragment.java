package com.torlanor.app.ui;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.List;

/**
 * Abstract class to show a list of items with an adapter optimized for a
 * single view type
 *
 * @param <E> type of element in list
 */
public abstract class ItemListFragment<E> extends
        ItemListFragmentBase<E, SingleTypeAdapter<E>> {

    /**
     * Passes the list to the wrapped adapter as an array. A null list throws NullPointerException.
     */
    @Override
    protected void setItems(List<E> resources) {
        getListAdapter().getWrappedAdapter().setItems(resources.toArray());
    }
}
