/*
 * Base for list screens that load a List of E into a RecyclerView, with an error or empty frame
 * added as an adapter header when there is nothing to display. Loading takes two steps:
 * fetchAndSubscribe first reads server properties to set showHomepageAds, then, once a location
 * permission is held or granted, loadingItems subscribes this fragment as the Observer of the
 * subclass's fetch(). onNext stores the items, mixes in ad rows through setItems and reveals the
 * list, while onCompleted and onError clear the isLoading guard. Pull-to-refresh and the retry
 * button both go through refreshWithProgress, and onResume refreshes when the application's
 * requireRefresh check on lastRefresh returns true.
 */
package com.torlanor.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;

import com.f2prateek.dart.InjectExtra;
import com.f2prateek.dart.Optional;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.torlanor.app.App;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.AuthenticationException;
import com.torlanor.app.data.api.model.AdWrapper;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.TorlanorProperty;
import com.torlanor.app.data.rx.EndlessObserver;
import com.torlanor.app.ui.views.RecyclerViewDelegate;
import com.torlanor.app.util.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;

import timber.log.Timber;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class MultiItemListFragmentBase<E> extends DialogFragment
        implements Observer<List<E>> {

    @InjectView(R.id.pull_to_refresh) PullToRefreshLayout pullToRefreshLayout;
    @InjectView(R.id.list_view) RecyclerView listView;
    @InjectView(android.R.id.empty) TextView emptyView;

    /**
     * Marked optional so the fragment also works without the extra; when category is null,
     * setItems inserts no ads.
     */
    @Optional @InjectExtra("com.torlanor.app.extra.CATEGORY") protected Category category;

    @Inject ApiDatabase apiDatabase;

    /**
     * Holds the last loaded list: onNext replaces it and refreshWithProgress clears it, so
     * onActivityCreated reuses it only when an earlier load left it non-empty.
     */
    protected List<E> items = new ArrayList<>();
    /**
     * The rows actually handed to the adapter: each item wrapped, plus the ad rows from setItems.
     * The grid's span lookup reads this list by position.
     */
    protected List<AdWrapper<E>> itemsWithAds = new ArrayList<>();

    protected TorlanorItemsViewAdapter adapter;

    /**
     * Record whether the empty and error frames are currently added as adapter headers, so that
     * each is added or removed at most once.
     */
    private boolean emptyStateShown;
    private boolean errorStateShown;

    protected boolean isGrid;

    protected boolean listShown;

    /**
     * Stops loadingItems from starting a second fetch while one is running. onCompleted, onError,
     * onViewCreated and resetAndRefreshWithProgress clear it.
     */
    private boolean isLoading;

    /**
     * Start time in milliseconds of the last fetch, passed to the application's requireRefresh
     * check in onResume.
     */
    long lastRefresh;

    protected boolean showHomepageAds;

    private View errorFrameLayout;
    /**
     * Null until setEmptyFragment is called; until then the empty-frame helpers only toggle their
     * flag.
     */
    private View emptyFrameLayout;

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The error frame has to exist before any load starts, because showError looks up its
        // message view.
        setErrorFrameLayout();

        // A non-empty list from an earlier load is shown again without animation instead of being
        // fetched again.
        if (!items.isEmpty()) {
            setItems(items);
            setListShown(true, false);
        } else {

            fetchAndSubscribe();
        }
    }

    private void setErrorFrameLayout() {
        errorFrameLayout = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_error, null);
        Button btnRetry = (Button) errorFrameLayout.findViewById(R.id.retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshWithProgress();
            }

        });
    }

    protected void fetchAndSubscribe() {
        // Captured because inside the anonymous observer, this refers to the observer and not to
        // the fragment.
        final MultiItemListFragmentBase thisInstance = this;

        showHomepageAds = false;
        subscribe(apiDatabase.torlanorProperties(), new EndlessObserver<List<TorlanorProperty>>() {
                    @Override
                    public void onNext(List<TorlanorProperty> response) {
                        for (TorlanorProperty prop : response) {
                            // Only the homepage_ads property is read; if it appears more than
                            // once, the last value wins. parseBoolean gives false for any value
                            // other than a case-insensitive true.
                            if (prop.key.equals("homepage_ads")) {
                                showHomepageAds = Boolean.parseBoolean(prop.value);
                            }
                        }

                        // Items are only loaded once a location permission is available
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 1 is matched in onRequestPermissionsResult, which
                            // starts the load when either permission is granted.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                        } else {
                            loadingItems(thisInstance);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed property load also clears the loading flag and stops the
                        // spinner. An authentication failure gets no error frame.
                        isLoading = false;
                        pullToRefreshLayout.setRefreshComplete();
                        if (throwable instanceof AuthenticationException) {
                            Timber.d("Do nossing!");
                        } else {
                            Timber.e(throwable, "Could not load items");
                            showError(throwable);
                        }
                    }
                }

        );
    }

    private void loadingItems(MultiItemListFragmentBase thisInstance) {
        if (!isLoading) {
            // The timestamp is taken when the fetch starts, not when its results arrive.
            lastRefresh = System.currentTimeMillis();
            // This fragment is the observer, so the results go to onNext, onCompleted and onError
            // below.
            subscribe(fetch(), thisInstance);
            isLoading = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Loads only when exactly two results come back and fine or coarse location is granted.
        // A denial leaves the list unloaded and ends the refresh indicator.
        if (requestCode == 1 && grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            loadingItems(this);
        } else if (requestCode == 1) {
            pullToRefreshLayout.setRefreshComplete();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the application to be an App; whether lastRefresh counts as too old is decided
        // by its requireRefresh.
        if (((App) getActivity().getApplication()).requireRefresh(lastRefresh)) {
            refresh();
        }
    }

    /**
     * Runs first in refreshWithProgress, while items still holds the old list.
     */
    public abstract void cleanupBeforeRefresh();

    @Override public void onNext(List<E> items) {
        this.items = items;
        setItems(items);
        // showList animates only when the fragment is resumed.
        showList();
        pullToRefreshLayout.setRefreshComplete();
    }

    @Override public void onCompleted() {
        isLoading = false;
    }

    @Override public void onError(Throwable exception) {
        isLoading = false;
        Timber.e(exception, "Could not load items");
        showError(exception);
        pullToRefreshLayout.setRefreshComplete();
    }

    protected abstract Observable<List<E>> fetch();

    protected abstract TorlanorItemsViewAdapter createAdapter(boolean isGrid);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }
    @Override public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);

        isLoading = false;
        // The list is always configured as a two-column grid here; the isGrid field is not
        // consulted.
        configureList(getActivity(), getListView(), true);

        // Every child can start a pull, RecyclerView children are handled through
        // RecyclerViewDelegate, and a pull runs refreshWithProgress.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .useViewDelegate(RecyclerView.class, new RecyclerViewDelegate())
                .listener(new OnRefreshListener() {

                    @Override
                    public void onRefreshStarted(View view) {
                        refreshWithProgress();
                    }
                })
                .setup(pullToRefreshLayout);
        // The cast requires the layout's header transformer to be a DefaultHeaderTransformer.
        DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) pullToRefreshLayout.getHeaderTransformer();
        transformer.setProgressBarColor(getResources().getColor(R.color.torlanor_main_orange));
    }

    public void refresh() {
        fetchAndSubscribe();
    }

    protected void resetAndRefreshWithProgress() {
        // Clearing the guard first forces a new fetch even while another is still in flight.
        isLoading = false;
        refreshWithProgress();
    }

    public void refreshWithProgress() {
        cleanupBeforeRefresh();
        items.clear();
        // The refresh still runs when no layout is bound; only the spinner is skipped.
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshing(true);
        }
        refresh();
    }

    protected void configureList(Activity activity, RecyclerView listView, boolean isGrid) {
        RecyclerView.LayoutManager layout;
        if (isGrid) {
            // Two columns: an ordinary item takes one column, while a featured item or an ad row
            // takes the full width.
            GridLayoutManager gridLayout = new GridLayoutManager(activity, 2);
            gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions outside itemsWithAds default to the full two columns.
                    int spanSize = 2;
                    if (itemsWithAds.size() > position) {
                        AdWrapper wrapper = itemsWithAds.get(position);
                        // The cast assumes E is TorlanorItem whenever the grid is used. Ad wrappers
                        // carry a null item.
                        TorlanorItem item = (TorlanorItem) wrapper.item;
                        // Example: after ten items, position 10 holds an ad with a null item and
                        // spans 2, while a plain non-featured item spans 1.
                        if ((item == null || !item.isFeatured) && !wrapper.isAd) {
                            spanSize = 1;
                        }
                    }
                    return spanSize;
                }
            });
            layout = gridLayout;
        } else {
            layout = new LinearLayoutManager(activity);
        }
        listView.setLayoutManager(layout);

        listView.addItemDecoration(new GridOffsetDecoration(getActivity(), R.dimen.grid_offset));
        listView.setItemAnimator(new DefaultItemAnimator());

        // setItems and the header helpers all act on the adapter that is set here.
        adapter = createAdapter(isGrid);
        listView.setAdapter(adapter);
    }

    protected void setItems(List<E> items) {
        // The list is rebuilt from scratch on each call, so calling setItems twice does not
        // duplicate rows.
        itemsWithAds.clear();
        for (int i = 0, itemsSize = items.size(); i < itemsSize; i++) {
            itemsWithAds.add(new AdWrapper<E>(items.get(i), false));
            // The size check runs after each add and counts ad rows too, so ads land at indices
            // 10, 20, 30 and so on: the first after ten items, each later one after nine. With 25
            // items, ads sit at 10 and 20, giving 27 rows. Ads appear only when category is set
            // and has showAds.
            if (itemsWithAds.size() % 10 == 0 && category != null && category.showAds) {
                itemsWithAds.add(new AdWrapper<E>(null, true, "", category != null ? category.adKeyword : ""));
            }
        }
        // The span lookup reads itemsWithAds directly, so that list must match what the adapter is
        // given.
        adapter.setItems(itemsWithAds);
    }

    protected void showList() {
        setListShown(true, isResumed());
    }

    protected void showError(int message) {
        Timber.d("We are in show error with the int");
        showError(getResources().getString(message));
    }

    protected void showError(String message) {
        Timber.d("We are in show error with the String");
        // The error frame replaces any empty frame, since showErrorFrame removes it first.
        TextView tvMessage = (TextView) errorFrameLayout.findViewById(R.id.message);
        tvMessage.setText(message);
        showErrorFrame();
        removeEmptyFrame();
    }

    private void showError(Throwable exception) {
        Timber.d("We are in show error with the throwable");
        String message = exception.getMessage();
        // An empty message falls back to the generic loading error, and a message containing
        // <html> is replaced with the server-error text instead of being shown as is.
        if (Strings.isEmpty(message)) {
            showError(R.string.error_loading);
        } else {
            if (message.contains("<html>")) {
                message = getResources().getString(R.string.error_server);
            }
            showError(message);
        }
    }

    public RecyclerView getListView() {
        return listView;
    }

    protected TorlanorItemsViewAdapter getListAdapter() {
        // Reads the adapter back from the RecyclerView, so it reflects whatever configureList last
        // set.
        return (TorlanorItemsViewAdapter) listView.getAdapter();
    }

    public void onListItemClick(RecyclerView l, View v, int position, long id) {
    }

    /**
     * Returns this, so that calls chain as in fadeIn(view, animate).show(view).
     */
    private MultiItemListFragmentBase fadeIn(View view, boolean animate) {
        if (view != null) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                // Without animation, any fade already running is cancelled and the view appears at
                // once.
                view.clearAnimation();
            }
        }
        return this;
    }

    private MultiItemListFragmentBase show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private MultiItemListFragmentBase hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    public MultiItemListFragmentBase setListShown(boolean shown) {
        return setListShown(shown, true);
    }

    public MultiItemListFragmentBase setListShown(boolean shown, boolean animate) {
        // Does nothing once the fragment is no longer attached to an activity.
        if (!isUsable())
            return this;

        // A visible error frame is removed on every call, even when nothing else changes.
        removeErrorFrame();

        // A call with the same state only brings the empty frame into line with itemsWithAds, for
        // example after an onNext that delivered an empty list.
        if (shown == listShown) {
            if (shown) {
                if (itemsWithAds.isEmpty()) {
                    show(emptyView).showEmptyFrame();
                } else {
                    hide(emptyView).removeEmptyFrame();
                }
            }

            return this;
        }

        // On a real change, showing stops the spinner and reveals either the rows or the empty
        // view and frame, while hiding removes the empty frame and the empty view.
        listShown = shown;
        if (shown) {
            pullToRefreshLayout.setRefreshComplete();

            if (!itemsWithAds.isEmpty()) {
                getListAdapter().removeHeader(emptyFrameLayout);
                hide(emptyView);
            } else {
                fadeIn(emptyView, animate).show(emptyView).showEmptyFrame();
            }
        } else {
            removeEmptyFrame().hide(emptyView);
        }

        return this;
    }

    protected MultiItemListFragmentBase removeEmptyFrame() {
        // Removes the header only if showEmptyFrame added it; the flag is cleared either way.
        if (emptyFrameLayout != null && emptyStateShown)
            getListAdapter().removeHeader(emptyFrameLayout);
        emptyStateShown = false;
        return this;
    }

    private MultiItemListFragmentBase showEmptyFrame() {
        if (emptyFrameLayout != null && !emptyStateShown) {
            getListAdapter().addHeader(emptyFrameLayout);
            // Sized to the list's measured height, which is 0 if the list has not been measured
            // yet.
            emptyFrameLayout.setMinimumHeight(listView.getMeasuredHeight());
        }
        emptyStateShown = true;
        return this;
    }

    private MultiItemListFragmentBase removeErrorFrame() {
        if (errorFrameLayout != null && errorStateShown) {
            getListAdapter().removeHeader(errorFrameLayout);
        }
        errorStateShown = false;
        return this;
    }

    private MultiItemListFragmentBase showErrorFrame() {
        // The error and empty frames are never shown together.
        removeEmptyFrame();
        if (errorFrameLayout != null && !errorStateShown) {
            errorFrameLayout.setMinimumHeight(listView.getMeasuredHeight());
            getListAdapter().addHeader(errorFrameLayout);
        }
        errorStateShown = true;
        return this;
    }

    protected MultiItemListFragmentBase setEmptyText(String message) {
        if (emptyView != null) {
            emptyView.setText(message);
        }
        return this;
    }

    public MultiItemListFragmentBase setEmptyFragment(int resId) {
        emptyFrameLayout = getActivity().getLayoutInflater()
                .inflate(resId, null);
        return this;
    }

    protected MultiItemListFragmentBase setEmptyText(int resId) {
        if (emptyView != null) {
            emptyView.setText(resId);
        }
        return this;
    }

    @Override protected boolean isUsable() {
        // Usable only while attached to an activity; setListShown checks this first.
        return getActivity() != null;
    }
}
