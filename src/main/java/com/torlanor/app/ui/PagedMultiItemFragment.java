/*
 * Applies the same paging scheme to a RecyclerView. A scroll listener starts the next fetch near
 * the end of the list, onNext appends pages, and onError rolls the page counter back. The end
 * check counts itemsWithAds, while pages are appended to items. Each qualifying scroll also passes
 * the first visible position to the subclass through onScroll.
 */
package com.torlanor.app.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlanor.app.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public abstract class PagedMultiItemFragment<E> extends MultiItemListFragmentBase<E> {

    public static final int MINIMUM_PAGE_SIZE = 10;

    //number of items from the bottom before more fetched
    public static final int SCROLL_THRESHOLD = 4;

    private boolean hasMore = true;
    private final AtomicInteger page = new AtomicInteger(1);

    private boolean loadMoreShown;
    private View moreFrameLayout;
    private boolean loading = false;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        moreFrameLayout = getActivity().getLayoutInflater().inflate(R.layout.load_more_item, null);

        getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isUsable() && itemsWithAds.size() != 0 && !loading) {
                    // Both casts require the RecyclerView to use a LinearLayoutManager or a
                    // subclass of it; any other layout manager throws ClassCastException here.
                    final int lastVisiblePosition = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
                    final int firstVisiblePosition = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();

                    if (hasMore && listView != null) {
                        // Positions are adapter rows, so they are compared with the itemsWithAds
                        // size: with 30 rows, row 26 becoming the last visible one triggers a
                        // fetch.
                        if (lastVisiblePosition >= itemsWithAds.size() - SCROLL_THRESHOLD) {
                            fetchAndSubscribe();
                        }
                    }

                    // Called on every scroll that passes the outer check, whether or not a fetch
                    // started, so subclasses get no calls while a page is loading.
                    PagedMultiItemFragment.this.onScroll(firstVisiblePosition);
                }
            }
        });
    }

    protected abstract void onScroll(int firstVisibleItem);

    @Override
    public void onNext(List<E> items) {
        loading = false;

        hideLoadMore();
        // A page of fewer than 10 items ends paging; a full final page costs one more, empty
        // fetch.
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
        // For example, a failed fetch of page 2 left the counter at 3; this puts it back to 2.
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
        // Unlike the list version, the footer is added even when no items are loaded yet.
        getListAdapter().addFooter(moreFrameLayout);
        loadMoreShown = true;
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
