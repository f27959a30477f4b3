package com.torlanor.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.etsy.android.grid.StaggeredGridView;
import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.torlanor.app.App;
import com.torlanor.app.R;
import com.torlanor.app.util.Strings;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;

import timber.log.Timber;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Fragment to show a list of items in a list or grid with optional pull to refresh.
 */
public abstract class ItemListFragmentBase<E, ADAPTER extends TypeAdapter> extends DialogFragment implements Observer<List<E>> {

    /**
     * Last state applied by setListShown. A repeat call with the same value only re-checks the
     * empty state and skips the transition.
     */
    protected boolean listShown;

    /**
     * onNext replaces this reference and refreshWithProgress clears it in place, so subclasses
     * must push new data to their adapter through setItems.
     */
    protected List<E> items = new ArrayList<>();

    /**
     * Optional, so layouts without a pull-to-refresh container still inject. Every use of this
     * field is null-checked.
     */
    @Optional
	@InjectView(R.id.pull_to_refresh)
	PullToRefreshLayout pullToRefreshLayout;
	
	@InjectView(R.id.list_view)
    AbsListView listView;

    @InjectView(android.R.id.empty)
    TextView emptyView;

    private View emptyFrameLayout;

    private View errorFrameLayout;

    /**
     * These two flags make sure the empty and error frames are added as adapter headers at most
     * once, and removed only when present.
     */
    private boolean emptyStateShown;

    private boolean errorStateShown;

    /**
     * Blocks overlapping fetches. It is set when a subscription starts and cleared by onCompleted
     * or onError.
     */
    private boolean isLoading;

    /**
     * Wall-clock time of the last fetch start. onResume passes it to requireRefresh to decide
     * whether to reload.
     */
    long lastRefresh;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflated before any fetch so that onError always has a message view to fill.
        setErrorFrameLayout();

        // If there's any existing content, show it
        if (!items.isEmpty())
            setListShown(true, false);

        // Does nothing if a fetch is already in flight.
        fetchAndSubscribe();
    }

    /**
     * Build the layout for the error frame
     */
    private void setErrorFrameLayout() {
        errorFrameLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_error, null);
        Button retryButton = (Button) errorFrameLayout.findViewById(R.id.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWithProgress();
            }
        });
    }

    /**
     * Fetch the items and subscribe for data from service
     */
    protected void fetchAndSubscribe() {
        if (!isLoading) {
            lastRefresh = System.currentTimeMillis();
            subscribe(fetch(), this);
            isLoading = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(((App)getActivity().getApplication()).requireRefresh(lastRefresh))
            refresh();
    }

    @Override
    public void onNext(List<E> items) {
        // The received list becomes the backing list, so later isEmpty checks act on it.
        this.items = items;
        setItems(items);
        showList();

        // Hide pull-to-refresh UI
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshComplete();
    }

    @Override
    public void onCompleted() {
        isLoading = false;
        fetchCompleted();
    }

    protected void fetchCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        isLoading = false;
        Timber.e(e, "Could not load items");
        showError(e);

        // Hide pull-to-refresh UI
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset so this view can start a fetch even if an earlier one never reported completion or
        // error.
        isLoading = false;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onListItemClick((AbsListView)adapterView, view, i, l);
            }
        });

        if (pullToRefreshLayout != null) {
            // Set a OnRefreshListener that listens for when this layout is pulled
            ActionBarPullToRefresh.from(getActivity())
                    // Mark All Children as pullable
                    .allChildrenArePullable()
                            // Set a OnRefreshListener
                    .listener(new OnRefreshListener() {
                        @Override
                        public void onRefreshStarted(View view) {
                            refreshWithProgress();
                        }
                    })
                            // Finally commit the setup to our PullToRefreshLayout
                    .setup(pullToRefreshLayout);

            ((DefaultHeaderTransformer)pullToRefreshLayout.getHeaderTransformer())
                    .setProgressBarColor(getResources().getColor(R.color.torlanor_main_orange));
        }

        configureList(getActivity(), getListView());
    }

	/**
	 * Subclasses can override this to handle a select in
	 * {@link #getListAdapter()}
	 */
	public void onListItemClick(AbsListView l, View v, int position, long id) {
	}

	/**
	 * Update the list of items
	 */
	public void refresh() {
        fetchAndSubscribe();
    }

    /**
     * Clears the list and sets the progressbar, then triggers a refresh
     */
    public void refreshWithProgress() {
        // Cleared in place, so setListShown sees no items until onNext delivers.
        items.clear();

        if (pullToRefreshLayout != null) {
            // Notify pull-to-refresh UI
            pullToRefreshLayout.setRefreshing(true);
        }

        refresh();
    }

    /**
     * Subclasses should override this method to configure their list.
     * 
     * By default this uses {@link #createAdapter()} to set the adapter on
     * {@link #getListView()}
     */
    protected void configureList(Activity activity, AbsListView listView) {
        listView.setAdapter(createAdapter());
    }

    protected HeaderFooterAdapter createAdapter() {
        final ADAPTER wrapped = createAdapter(items);
        // Grids get the grid header adapter and anything else is cast to ListView, so listView
        // must be one of the two.
        return listView instanceof StaggeredGridView ?
                 new HeaderFooterGridAdapter((StaggeredGridView)getListView(), wrapped) :
                 new HeaderFooterListAdapter((ListView) getListView(), wrapped);
    }

    protected abstract ADAPTER createAdapter(List<E> items);

    /**
     * A subscription to a service to get list data
     */
    protected abstract Observable<List<E>> fetch();

    /**
     * Set the items to the adapter
     *
     */
    protected abstract void setItems(List<E> items);

    /**
     * Set the visibility state for the list contents in this fragment.
     * <p>
     * Applications can use this if they want to make their own appearance
     * transitions between a list's content and its empty view. For example, an
     * application might have a spinner running until a list's data is ready,
     * and then hide the spinner and show the list when the data is available.
     * An activity would do this by simply setting this method's value to true
     * after the list's data becomes available.
     * </p>
     *
     * @param shown
     *            true to show the contents of the list
     * @return This instance
     */
    public ItemListFragmentBase setListShown(final boolean shown) {
        return setListShown(shown, true);
    }

    /**
     * Control whether list is shown with or without animation
     *
     * @return This instance
     */
    public ItemListFragmentBase setListShown(final boolean shown, final boolean animate) {
        // getActivity is null once the fragment is detached, and the inflating and animation calls
        // below need it. In that case nothing changes.
        if (!isUsable())
            return this;

        // Every call drops the error frame first, so a later successful load replaces an earlier
        // error.
        removeErrorFrame();

        // Visibility is unchanged, so this only switches between the empty frame and the list
        // contents.
        if (shown == listShown) {
            if (shown) {
                if (items.isEmpty()) {
                    show(emptyView).showEmptyFrame();
                } else {
                    hide(emptyView).removeEmptyFrame();
                }
            }
            return this;
        }
        listShown = shown;

        if (shown) {

            // remove refresh indicator
            if (pullToRefreshLayout != null)
                pullToRefreshLayout.setRefreshComplete();

            if (!items.isEmpty()) {
                getListAdapter().removeHeader(emptyFrameLayout);
                hide(emptyView);
            } else {
                // With animate false, fadeIn clears any running animation instead of starting one.
                fadeIn(emptyView, animate).show(emptyView).showEmptyFrame();
            }
        } else {
            removeEmptyFrame().hide(emptyView);
        }

        return this;
    }

    private ItemListFragmentBase removeEmptyFrame() {
        if (emptyFrameLayout != null && emptyStateShown)
            getListAdapter().removeHeader(emptyFrameLayout);

        emptyStateShown = false;

        return this;
    }

    private ItemListFragmentBase showEmptyFrame() {
        if (emptyFrameLayout != null && !emptyStateShown) {
            getListAdapter().addHeader(emptyFrameLayout);
            // Take up whole screen
            emptyFrameLayout.setMinimumHeight(listView.getMeasuredHeight());
        }
        emptyStateShown = true;

        return this;
    }

    private ItemListFragmentBase removeErrorFrame() {
        if (errorFrameLayout != null && errorStateShown)
            getListAdapter().removeHeader(errorFrameLayout);

        errorStateShown = false;

        return this;
    }

    private ItemListFragmentBase showErrorFrame() {
        removeEmptyFrame();

        if (errorFrameLayout != null && !errorStateShown) {
            // Take up whole screen
            errorFrameLayout.setMinimumHeight(listView.getMeasuredHeight());
            getListAdapter().addHeader(errorFrameLayout);
        }
        errorStateShown = true;

        return this;
    }

    protected ItemListFragmentBase setEmptyText(String text) {
        if (emptyView != null)
            emptyView.setText(text);
        return this;
    }

    /**
     * Set an empty view
     */
    public ItemListFragmentBase setEmptyFragment(int resId) {
        emptyFrameLayout = getActivity().getLayoutInflater().inflate(resId, null);

        return this;
    }

    protected ItemListFragmentBase setEmptyText(int resId) {
        if (emptyView != null)
            emptyView.setText(resId);

        return this;
    }

    private ItemListFragmentBase fadeIn(final View view, final boolean animate) {
        if (view != null)
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            else
                view.clearAnimation();

        return this;
    }

    private ItemListFragmentBase show(final View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private ItemListFragmentBase hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    protected void showList() {
        // Fades in only when resumed. Results that arrive before the fragment is visible appear
        // without animation.
        setListShown(true, isResumed());
    }

    protected void showError(int messageId) {
        showError(getResources().getString(messageId));
    }

    protected void showError(String message) {
        ((TextView) errorFrameLayout.findViewById(R.id.message)).setText(message);
        showErrorFrame();
        removeEmptyFrame();
    }

    private void showError(Throwable e) {
        String errorMessage = e.getMessage();
        // A null or empty throwable message falls back to the generic loading error string.
        if (Strings.isEmpty(errorMessage))
            showError(R.string.error_loading);
        else
            showError(errorMessage);
    }

    /**
     * Get list view
     *
     * @return list view
     */
    public AbsListView getListView() {
        return listView;
    }

    /**
     * Get list adapter
     *
     * @return list adapter
     */
    protected HeaderFooterAdapter<ADAPTER> getListAdapter() {
        // Null before injection or after reset. The cast assumes the adapter set by configureList
        // is a HeaderFooterAdapter, which the default createAdapter guarantees.
        return listView != null ? (HeaderFooterAdapter< ADAPTER>) listView.getAdapter() : null;
    }

    @Override
    protected boolean isUsable() {
        // Being attached to an activity is the only condition for view updates here.
        return getActivity() != null;
    }
}
