/*
 * Shows a list of items page by page for the current category and search query, under a header
 * naming the category and the distance of the topmost visible item. fetch waits for the device
 * location, then asks the database for one page using the category id and the query. onNext climbs
 * to a parent category when the first page comes back empty; otherwise, when nothing was found, it
 * offers to create an alert. setSearchCriteria, the category picker result and the category dialog
 * result each change the criteria and refresh the list. A static progress dialog opened by
 * showLoadingDialog is dismissed when any instance of the fragment resumes.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.torlanor.app.Events;
import com.torlanor.app.R;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.Alert;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.rx.EndObserver;
import com.torlanor.app.data.rx.EndlessObserver;
import com.torlanor.app.util.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class TorlanorItemsFragment extends PagedMultiItemFragment<TorlanorItem> {
    /**
     * First visible position above which onScroll sets skipScrolling.
     */
    private final int MAX_LIST_SCROLL_POSITION = 20;
    private boolean skipScrolling = false;

    @Inject ApiDatabase database;
    @Inject Picasso picasso;
    @InjectView(R.id.distance) TextView distance;
    @InjectView(R.id.distance_wrap) LinearLayout distanceWrap;

    private static final int CATEGORY_SELECTED = 999;
    /**
     * Static, so one dialog is shared by all instances; showLoadingDialog creates it only when
     * null, and onResume dismisses and clears it.
     */
    private static AlertDialog loadingItemDialog;

    /**
     * Starts with the "Listings" entry added in setupCategories, followed by the database
     * categories appended after it.
     */
    ArrayList<Category> categories = new ArrayList<Category>();
    private ArrayList<CategoryState> categoriesStack;

    /**
     * setDistanceText cuts category titles longer than this in the header text.
     */
    private int MAX_DISTANCE_STRING_LENGTH = 20;
    /**
     * Also the search's query (SearchTorlanorItemsFragment), which names the offered alert.
     */
    String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment with no category set gets the "Listings" entry here, before its views exist.
        setupCategories();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes a dialog left open by showLoadingDialog when the user returns to this screen;
        // clearing the reference lets the next call create a new one.
        if (loadingItemDialog != null){
            loadingItemDialog.dismiss();
            loadingItemDialog = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyFragment(R.layout.fragment_empty_torlanor_items);
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/ProximaNovaSoft-Regular.otf");
        distance.setTypeface(tf);
    }

    @Override
    protected TorlanorItemsViewAdapter createAdapter(boolean isGrid) {
        this.isGrid = isGrid;
        return new TorlanorItemsViewAdapter(getActivity(), this, picasso, isGrid);
    }

    @Override
    public void onScroll(int firstVisibleItem) {

        // Set on every scroll; true once the first visible row is past position 20.
        skipScrolling = firstVisibleItem > MAX_LIST_SCROLL_POSITION;
        // Only a row index inside itemsWithAds updates the header, and an ad row leaves the
        // previous distance text in place.
        if (firstVisibleItem > -1 && itemsWithAds.size() > firstVisibleItem) {

            this.getListView().getChildAt(0);

            if (!itemsWithAds.get(firstVisibleItem).isAd) {
                setDistanceText(itemsWithAds.get(firstVisibleItem).item.distanceFormatted());
            }
        }
    }

    @Override
    public void onNext(List<TorlanorItem> items) {

        // An empty first page with a category set retries with the parent category. This climbs
        // until the parent is null, and the next empty page then takes the else branch. An empty
        // later page only ends paging.
        if (items.size() == 0 && this.items.isEmpty() && category != null){
            category = category.parentCategory;
            resetAndRefreshWithProgress();
        }
        else {
            super.onNext(items);

            // The alert prompt appears only when the list is still empty after adding this page
            // and the "anonymous" preference is not true.
            if (this.items.isEmpty() && !getActivity().getSharedPreferences("Anonymous", Context.MODE_PRIVATE).getBoolean("anonymous", false)){
                subscribe(database.alerts(), new EndlessObserver<List<Alert>>() {
                    @Override
                    public void onNext(List<Alert> items) {
                        boolean stringFound = false;

                        // Case-insensitive match against the query; a null query matches no alert,
                        // so in that case the prompt is always offered.
                        for (Alert alert: items){
                            if (alert.name.equalsIgnoreCase(query))
                            {
                                stringFound = true;
                                break;
                            }
                        }

                        if (!stringFound)
                        {
                            LightAlertDialog.Builder.create(getActivity())
                                    .setTitle("No results found")
                                    .setMessage("There are currently no items matching your search. Would you like to add an alert and we'll notify you once it's on Torlanor?")
                                    .setPositiveButton("Add Alert", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            final Alert newAlert = new Alert();
                                            newAlert.category = new Category();
                                            // A null category or the "Listings" entry is saved as
                                            // "All"; the alert's distance is fixed at 50.
                                            newAlert.category.title = (category == null || category.title.equals("Listings")) ? "All" : category.title;
                                            newAlert.distance = 50f;
                                            newAlert.name = query;

                                            startActivity(EditAlertActivity.createIntent(getActivity(), newAlert));
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .create()
                                    .show();

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors while reading alerts are only logged, and no prompt appears.
                        Timber.d(throwable.getMessage());
                    }
                });
            }
        }
    }

    @Override
    protected void setItems(List<TorlanorItem> items) {
        super.setItems(items);

        if (itemsWithAds.size() > 0) {
            // findFirstVisibleItemPosition returns -1 when no row is laid out yet, so the max
            // clamps it to 0; the cast requires a LinearLayoutManager on the list.
            int firstVisiblePosition = Math.max(0, ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition());

            if (!itemsWithAds.get(firstVisiblePosition).isAd) {
                setDistanceText(itemsWithAds.get(firstVisiblePosition).item.distanceFormatted());
            } else {
                // When an ad is on top, the header is hidden instead of showing an older distance.
                distanceWrap.setAlpha(0);
            }
        }
    }

    public void showLoadingDialog(){
        if (loadingItemDialog == null){
            loadingItemDialog = LightProgressDialog.create(getActivity(), R.string.retrieving_item);
            loadingItemDialog.setCancelable(false);
            loadingItemDialog.show();
        }
    }

    private void setDistanceText(String distanceString){
        String title = category == null ? "Listings" : category.title;
        // Example: a 28-character title keeps its first 19 characters plus "...", 22 characters in
        // all; a title of 20 characters or fewer is kept whole.
        title = title.length() > MAX_DISTANCE_STRING_LENGTH ? title.substring(0, MAX_DISTANCE_STRING_LENGTH - 1) + "..." : title;

        distance.setText(title + " within " + distanceString);
        // Shows the header again after cleanupBeforeRefresh or an ad row made it transparent.
        distanceWrap.setAlpha(1);
    }

    public void scrollToTop(){
        this.getListView().scrollToPosition(0);
    }

    private void setupCategories(){
        Category newCategory = new Category();
        newCategory.showAds = true;
        newCategory.adKeyword = "";
        newCategory.title = "Listings";

        categories.add(newCategory);

        // A category that is already set keeps its value; otherwise the list starts on "Listings".
        if (category == null){
            category = newCategory;
        }

        // Database categories are appended after "Listings" as each list arrives; completion needs
        // no action.
        subscribe(database.categories(), new EndObserver<List<Category>>() {
            @Override
            public void onNext(List<Category> newCategories) {
                categories.addAll(newCategories);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    @Override
    public void cleanupBeforeRefresh(){
        // This view is null until the views are bound, so a refresh before that point skips hiding
        // the header.
        if (distanceWrap != null){
            distanceWrap.setAlpha(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override protected Observable<List<TorlanorItem>> fetch(final int page) {
        return ApiDatabase
                .getLocation(getActivity()).flatMap(new Func1<Location, Observable<List<TorlanorItem>>>() {
                    @Override
                    public Observable<List<TorlanorItem>> call(Location location) {
                        return database.items(page, location, category != null ? category.getId() : null, query, null, null);
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is this fragment's own code for the category picker; any other code, or a result
        // that is not OK, is ignored.
        if (requestCode == CATEGORY_SELECTED && resultCode == Activity.RESULT_OK) {
            category = (Category)data.getSerializableExtra("category");
            categoriesStack = (ArrayList<CategoryState>) data.getSerializableExtra("categoriesStack");

            // A category with an empty id sets the app name as the title; any other category sets
            // its own title.
            if (Strings.isEmpty(category.getId())){
                bus.post(new Events.OnTitleChanged(R.string.application_name));
            } else {
                bus.post(new Events.OnTitleChanged(category.title));
            }

            refreshWithProgress();
        }
    }

    public void setSearchCriteria(Category category, String query)
    {
        // Replaces both criteria and refreshes immediately; a null argument is passed as null in
        // the next fetch.
        this.category = category;
        this.query = query;
        refreshWithProgress();
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // CATEGORY_UPDATE is the category dialog; other codes are ignored.
                case RequestCodes.CATEGORY_UPDATE:
                    category = CategoryDialogFragment.getSelected(arguments);
                    if (Strings.isEmpty(category.getId())){
                        bus.post(new Events.OnTitleChanged(R.string.application_name));
                    } else {
                        bus.post(new Events.OnTitleChanged(category.title));
                    }

                    refreshWithProgress();
                    break;
                default:
            }
        }
    }
}
