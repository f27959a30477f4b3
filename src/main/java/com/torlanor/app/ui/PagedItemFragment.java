/*
 * Adds page-by-page loading to a list fragment. fetch() hands the subclass the current page number
 * and advances the counter, onNext appends each page to the shared items list, and onScroll starts
 * the next fetch once the list nears its end. The loading flag stops a second request while one is
 * out, and a footer view marks a load in progress. refresh starts again from page 1.
 */
package com.torlanor.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.torlanor.app.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public abstract class PagedItemFragment<E> extends ItemListFragment<E> implements AbsListView.OnScrollListener {

    public static final int MINIMUM_PAGE_SIZE = 10;

    //number of items from the bottom before more fetched
    public static final int SCROLL_THRESHOLD = 4;

    private boolean hasMore = true;
    /**
     * Next page to request, starting at 1; fetch takes it and moves it on, and onError moves it
     * back.
     */
    private final AtomicInteger page = new AtomicInteger(1);

    private boolean loadMoreShown;
    private View moreFrameLayout;
    private boolean loading = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        moreFrameLayout = getActivity().getLayoutInflater().inflate(R.layout.load_more_item, null);
        getListView().setOnScrollListener(this);
    }

    @Override
    public void onNext(List<E> items) {
        loading = false;

        hideLoadMore();
        // A short page ends paging: 7 items sets hasMore to false, while exactly 10 keeps it on,
        // so a final full page is followed by one more fetch.
        if (items.size() < MINIMUM_PAGE_SIZE) {
            hasMore = false;
        }

        this.items.addAll(items);
        setItems(this.items);

        showList();
        pullToRefreshLayout.setRefreshComplete();
    }

    @Override
    public void onError(Throwable exception) {
        super.onError(exception);
        hideLoadMore();
        // The failed page is asked for again on the next scroll.
        loading = false;
        // For example, fetching page 3 left the counter at 4; this puts it back to 3.
        page.decrementAndGet();
    }

    @Override
    protected Observable<List<E>> fetch() {
        loading = true;
        showLoadMore();
        return fetch(page.getAndIncrement());
    }

    protected abstract Observable<List<E>> fetch(int page);

    private void hideLoadMore() {
        if (loadMoreShown) {
            getListAdapter().removeFooter(moreFrameLayout);
            loadMoreShown = false;
        }
    }

    private void showLoadMore() {
        if (items.size() > 0) {
            getListAdapter().addFooter(moreFrameLayout);
        }
        loadMoreShown = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isUsable() && hasMore && items.size() != 0 && !loading && listView != null) {
            // For example, with 25 items the next page is requested once position 21 is the last
            // visible one.
            if (listView.getLastVisiblePosition() >= items.size() - SCROLL_THRESHOLD) {
                fetchAndSubscribe();
            }
        }
    }

    @Override
    public void refresh() {
        // Reset before super.refresh, so a fetch started from there asks for page 1 with paging
        // enabled again.
        page.set(1);
        hasMore = true;

        items.clear();
        if (isUsable()) {
            setItems(items);
        }
        super.refresh();
    }
}
