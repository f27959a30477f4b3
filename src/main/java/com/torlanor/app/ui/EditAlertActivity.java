/*
 * Edits a search alert held in one shared field. onCreate fills it from saved state, then the
 * intent, then a fresh alert, and shows it. Categories load in the background and rebuild the
 * spinner when they arrive. readFields copies the screen back into the alert, both before state is
 * saved and before sending. Saving first asks for the device location, puts it on the alert,
 * creates the alert on the server, and on success signals a list refresh and closes.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.torlanor.app.App;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.Alert;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.util.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Creates a saved search alert: what to look for, in which category and how far from here. Saving
 * sends it with the device's position and closes the screen.
 */
public class EditAlertActivity extends BaseActivity {

    /**
     * Kilometres, as shown through alert_distance_format; used when the alert carries no distance.
     */
    private static final int DEFAULT_DISTANCE = 50;

    @InjectView(R.id.alert_name)
    EditText name;
    @InjectView(R.id.alert_category)
    Spinner category;
    @InjectView(R.id.alert_distance_text)
    TextView distanceText;
    @InjectView(R.id.alert_distance)
    SeekBar distance;
    @InjectView(R.id.save_button)
    Button saveButton;

    @Inject
    ApiDatabase apiDatabase;

    /**
     * The record being edited; it is non-null once onCreate has run, and every read and write of
     * the screen goes through it.
     */
    private Alert alert;

    /**
     * The spinner's entries in order; the first, null, stands for all categories. Subcategories
     * follow their parent.
     */
    private final List<Category> categories = new ArrayList<>();

    /**
     * Stays false until the category list arrives. Before that the spinner holds only "All", so
     * reading its position 0 would wipe a category the alert came with.
     */
    private boolean categoriesLoaded;

    public static Intent createIntent(Context context) {
        return new Intent(context, EditAlertActivity.class);
    }

    /**
     * Starts the editor filled in with the alert. Its category may carry only a title, which is
     * matched against the category titles.
     */
    public static Intent createIntent(Context context, Alert alert) {
        Intent intent = createIntent(context);
        intent.putExtra(Intents.EXTRA_ALERT, alert);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.action_bar_logo_only, null));

        // inflateLayout binds the injected views, so it must run before any of them is used below.
        inflateLayout(R.layout.activity_edit_alert);

        // Saved state comes before the intent, so edits made before a rotation survive;
        // onSaveInstanceState stores them through readFields.
        if (savedInstanceState != null) {
            alert = (Alert) savedInstanceState.getSerializable(Intents.EXTRA_ALERT);
        } else {
            alert = (Alert) getIntent().getSerializableExtra(Intents.EXTRA_ALERT);
        }
        if (alert == null) {
            alert = new Alert();
        }
        // An alert with no distance starts at 50, giving seek bar progress 50 and the text for 50
        // km.
        if (alert.distance == null) {
            alert.distance = (float) DEFAULT_DISTANCE;
        }

        name.setText(alert.name);

        // The listener is set before setProgress so that a programmatic change also updates the
        // text.
        distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showDistance();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        distance.setProgress(Math.round(alert.distance));
        // Called directly because setProgress fires no change event when the value is already the
        // same, for example when the bar already sits at 50.
        showDistance();

        // The null entry becomes the "All categories" row. It is the only row until loading ends,
        // and indexOf skips it by starting at 1.
        categories.add(null);
        showCategories();
        loadCategories();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        readFields();
        outState.putSerializable(Intents.EXTRA_ALERT, alert);
    }

    private void loadCategories() {
        // Goes through the activity's subscription manager, which checks that the activity is not
        // finishing and unsubscribes in onDestroy.
        subscribe(apiDatabase.categories(), new Observer<List<Category>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The alert can still be saved; a category given by title is matched by the server.
                Timber.e(e, "Could not load categories");
            }

            @Override
            public void onNext(List<Category> loaded) {
                addCategories(loaded);
                categoriesLoaded = true;
                showCategories();
                // showCategories set a new adapter, which resets the selection, so the alert's
                // category is selected again afterwards.
                category.setSelection(indexOf(alert.category));
            }
        });
    }

    /**
     * Depth first: each category is followed by its own subcategories. For example, A with A1 and
     * A2, then B, gives A, A1, A2, B. A null list ends a branch.
     */
    private void addCategories(List<Category> list) {
        if (list == null) {
            return;
        }
        for (Category c : list) {
            categories.add(c);
            addCategories(c.subcategories);
        }
    }

    private void showCategories() {
        List<String> titles = new ArrayList<>();
        for (Category c : categories) {
            titles.add(c == null ? getString(R.string.all_categories) : c.title);
        }
        // The titles are built from categories in the same order, so a spinner position indexes
        // categories directly.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(adapter);
    }

    /**
     * The spinner position of the category: by id, or by title when it has no id. Anything not
     * found, "All" included, is position 0.
     */
    private int indexOf(Category wanted) {
        if (wanted != null) {
            for (int i = 1; i < categories.size(); i++) {
                Category c = categories.get(i);
                // Compares by id when the wanted category has one. Otherwise it compares titles,
                // ignoring case, so a wanted title "cars" matches a loaded "Cars".
                if (wanted.getId() != null ? wanted.getId().equals(c.getId())
                        : c.title != null && c.title.equalsIgnoreCase(wanted.title)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int distanceKm() {
        // A bar at 0 counts as 1 km, both in the text and in the saved alert.
        return Math.max(1, distance.getProgress());
    }

    private void showDistance() {
        distanceText.setText(getString(R.string.alert_distance_format, distanceKm()));
    }

    /**
     * Copies the screen into the alert. Until the categories arrive the alert keeps the category
     * it came with.
     */
    private void readFields() {
        // Trimmed so that a name of only spaces counts as blank in save().
        alert.name = name.getText().toString().trim();
        alert.distance = (float) distanceKm();
        if (categoriesLoaded) {
            // Position 0 gives null, which means all categories, so categoryId becomes null as
            // well.
            alert.category = categories.get(category.getSelectedItemPosition());
            alert.categoryId = alert.category == null ? null : alert.category.getId();
        }
    }

    @OnClick(R.id.save_button)
    void save() {
        readFields();
        if (Strings.isBlank(alert.name)) {
            name.setError(getString(R.string.alert_name_required));
            return;
        }

        // Prevents a second send while this one runs; it is enabled again only on error, because
        // success closes the screen.
        saveButton.setEnabled(false);
        // The location comes first, and its coordinates are written onto the shared alert before
        // createAlert sends that alert.
        Observable<Alert> created = ApiDatabase.getLocation(this).flatMap(new Func1<Location, Observable<Alert>>() {
            @Override
            public Observable<Alert> call(Location location) {
                alert.latitude = location.getLatitude();
                alert.longitude = location.getLongitude();
                return apiDatabase.createAlert(alert);
            }
        });
        // The alert echoed back by the server is ignored; only completion or failure acts.
        subscribe(created, new Observer<Alert>() {
            @Override
            public void onCompleted() {
                // The alerts list reloads when it resumes.
                ((App) getApplication()).signalRefresh();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Could not save alert");
                saveButton.setEnabled(true);
                Toast.makeText(EditAlertActivity.this, "Error saving alert: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Alert alert) {
            }
        });
    }

    /**
     * Closes without reading the fields or sending anything.
     */
    public void back(View view) {
        finish();
    }
}
