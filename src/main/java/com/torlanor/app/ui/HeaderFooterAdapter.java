package com.torlanor.app.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows header views before its rows and footer views after them.
 * Headers and footers may be added and removed while the adapter is in use; positions past the
 * headers map to the wrapped adapter's rows.
 *
 * @param <E> type of the wrapped adapter
 */
public abstract class HeaderFooterAdapter<E extends BaseAdapter> extends BaseAdapter {

    private final E wrapped;

    private final List<View> headers = new ArrayList<View>();

    private final List<View> footers = new ArrayList<View>();

    protected HeaderFooterAdapter(E wrapped) {
        this.wrapped = wrapped;
        // The list observes this adapter, so changes of the wrapped one are passed on.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Layout parameters that make a header or footer as wide as the list.
     */
    protected abstract ViewGroup.LayoutParams createLayoutParams();

    public E getWrappedAdapter() {
        return wrapped;
    }

    /**
     * A null view, or one already shown, is ignored.
     */
    public void addHeader(View view) {
        if (view != null && !headers.contains(view)) {
            prepare(view);
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    /**
     * A null view, or one not shown, is ignored.
     */
    public void removeHeader(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    /**
     * A null view, or one already shown, is ignored.
     */
    public void addFooter(View view) {
        if (view != null && !footers.contains(view)) {
            prepare(view);
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    /**
     * A null view, or one not shown, is ignored.
     */
    public void removeFooter(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    private void prepare(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(createLayoutParams());
        }
    }

    private boolean isHeader(int position) {
        return position < headers.size();
    }

    private boolean isFooter(int position) {
        return position >= headers.size() + wrapped.getCount();
    }

    private View getHeaderOrFooter(int position) {
        return isHeader(position) ? headers.get(position)
                : footers.get(position - headers.size() - wrapped.getCount());
    }

    @Override
    public int getCount() {
        return headers.size() + wrapped.getCount() + footers.size();
    }

    @Override
    public Object getItem(int position) {
        if (isHeader(position) || isFooter(position)) {
            return null;
        }
        return wrapped.getItem(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return -1;
        }
        return wrapped.getItemId(position - headers.size());
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    /**
     * Headers and footers are never recycled, and the grid lays them out across all columns.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position) || isFooter(position)) {
            return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }
        return wrapped.getItemViewType(position - headers.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeader(position) || isFooter(position)) {
            return getHeaderOrFooter(position);
        }
        return wrapped.getView(position - headers.size(), convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return headers.isEmpty() && footers.isEmpty() && wrapped.areAllItemsEnabled();
    }

    /**
     * Headers and footers cannot be tapped.
     */
    @Override
    public boolean isEnabled(int position) {
        if (isHeader(position) || isFooter(position)) {
            return false;
        }
        return wrapped.isEnabled(position - headers.size());
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
}
