/*
 * Lists every category with a checkbox and sends the chosen blacklist to the server when the user
 * leaves; a checked box means the category is not blacklisted. onCreate starts loading categories
 * from ApiDatabase with this activity as the Observer, and onNext refills the shared
 * categoriesList that the adapter draws. Each row's checkbox listener writes back to that
 * Category's blacklisted flag. Leaving by the back key or by back(View) posts the IDs of the
 * blacklisted categories behind a progress dialog that cannot be cancelled, then finishes whether
 * the call completes or fails.
 */
package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.torlanor.app.App;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;

import timber.log.Timber;

public class MyCategoriesActivity extends BaseActivity implements Observer<List<Category>> {

    @Inject
    ApiDatabase apiDatabase;

    @InjectView(R.id.categories_list)
    ListView categoriesListView;

    private ArrayAdapter categoriesAdapter;
    /**
     * The adapter holds this same list object and indexes it directly in getView, so its contents
     * may change but the object must not be replaced.
     */
    private ArrayList<Category> categoriesList;
    /**
     * This is set to true when the blacklist post starts and is never set back, so later back
     * presses send nothing more.
     */
    private boolean isSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav);
        // categoriesListView is used a few lines below, so the layout has to be in place by then.
        inflateLayout(R.layout.activity_my_categories);
        categoriesList = new ArrayList<>();
        loadCategories();
        categoriesAdapter = new MyCategoriesAdapter(MyCategoriesActivity.this, R.layout.category_item, categoriesList);
        categoriesListView.setAdapter(categoriesAdapter);
        categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the box is toggled here; the listener attached in getView then updates the
                // category's blacklisted flag.
                AnimatedCheckBox checkBox = (AnimatedCheckBox) view.findViewById(R.id.check_box);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        isSending = false;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MyCategoriesActivity.class);
    }

    /**
     * subscribe comes from BaseActivity; results reach this activity's onNext and onError.
     */
    private void loadCategories() {
        final Observable<List<Category>> categories = fetch();
        subscribe(categories, this);
    }

    private Observable<List<Category>> fetch() {
        return apiDatabase.categories();
    }

    //Observer.onCompleted
    public void onCompleted() {
    }

    //Observer.onError
    public void onError(Throwable t) {
        // A failure is only logged, so the list stays empty and leaving the screen finishes
        // without posting anything.
        Timber.e(t, "Could not load categories");
    }

    //Observer.onNext
    public void onNext(List<Category> items) {
        // The list is refilled in place because the adapter keeps a reference to this exact list.
        categoriesList.clear();
        categoriesList.addAll(items);
        categoriesAdapter.notifyDataSetChanged();
    }

    public void back(View v) {
        postBlacklistedCategoriesAndFinish();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postBlacklistedCategoriesAndFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the blacklist once and closes the screen only after the server answers.
     */
    private void postBlacklistedCategoriesAndFinish() {
        // Before the categories have loaded there is no choice to send, so the stored blacklist
        // stays as it is.
        if (categoriesList.isEmpty()) {
            finish();
            return;
        }
        // A second back press while the dialog shows would otherwise start another request.
        if (!isSending) {
            final ArrayList<Integer> categoryIDs = new ArrayList<>();
            isSending = true;
            final AlertDialog dialog = LightProgressDialog.create(this, R.string.updating_categories);
            dialog.setCancelable(false);
            dialog.show();

            // For example, if the boxes for categories with ids "3" and "7" are unchecked, both
            // have blacklisted true and the request carries [3, 7]; checked categories are left
            // out.
            for (Category category : categoriesList) {
                if (category.blacklisted) {
                    // Each id must be a decimal string; parseInt throws NumberFormatException
                    // otherwise.
                    categoryIDs.add(Integer.parseInt(category.getId()));
                }
            }
            // finish is called only from onCompleted or onError, so the activity stays open while
            // the request runs; any items passed to onNext are ignored.
            subscribe(apiDatabase.blacklistCategories(categoryIDs), new Observer<List<Category>>() {
                @Override
                public void onCompleted() {
                    // The feed leaves out the blacklisted categories once it reloads.
                    ((App) getApplication()).signalRefresh();
                    // The dialog is dismissed before finish so that it is not left attached to a
                    // finishing activity.
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(MyCategoriesActivity.this, "Error updating categories: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onNext(List<Category> items) {

                }
            });
        }
    }

    /**
     * Draws one category row, a title and a checkbox, and ties that box to its Category.
     */
    private class MyCategoriesAdapter extends ArrayAdapter {

        public MyCategoriesAdapter(Context context, int resource, ArrayList<Category> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused; only a new row is inflated.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.my_categories_item, null);
            }
            // The item is read from categoriesList, which is the same list given to the
            // ArrayAdapter constructor.
            final Category currentCategory = categoriesList.get(position);
            TextView titleField = (TextView) v.findViewById(R.id.category_title);
            titleField.setText(currentCategory.title);
            AnimatedCheckBox checkbox = (AnimatedCheckBox) v.findViewById(R.id.check_box);
            // A recycled row gets a new listener, so the box always writes to the category now
            // shown rather than the previous one.
            checkbox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View v, boolean isChecked) {
                    // The flag is inverted: checked means the category is shown, and unchecked
                    // means it is blacklisted.
                    currentCategory.blacklisted = !isChecked;
                }
            });
            // If setting the box triggers the listener, it writes back the same value, because
            // blacklisted = !(!blacklisted).
            checkbox.setChecked(!currentCategory.blacklisted);
            return v;
        }
    }
}
