/*
 * Lists the user's saved alerts using the ItemListFragment machinery: fetch() supplies the data,
 * createAdapter() binds it through AlertListAdapter, and an empty-state layout appears when there
 * are none. Deletion goes through the bus. The adapter's popup posts an AlertContextMenu event,
 * onContextMenuAction receives it, and deleteAlert calls the API and reloads the list once the
 * call completes. Tapping an alert starts a search with its name and category, and the options
 * menu opens the alert editor.
 */
package com.torlanor.app.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.otto.Subscribe;
import com.torlanor.app.Events;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.Alert;
import com.torlanor.app.data.api.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;

import timber.log.Timber;

public class AlertsFragment extends ItemListFragment<Alert> {

    @Inject
    ApiDatabase apiDatabase;

    /**
     * Only onCompleted triggers a refresh. On error the list is left as it was and a long toast
     * shows the exception message. The ApiResponse value itself is ignored.
     */
    public void deleteAlert(Alert alert) {
        Observable<ApiResponse> apiResponseObservable = apiDatabase.deleteAlert(alert);
        subscribe(apiResponseObservable, new Observer<ApiResponse>() {
            @Override
            public void onCompleted() {
                refreshWithProgress();
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Error deleting alert");
                Toast.makeText(getActivity(), "Error deleting: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyFragment(R.layout.fragment_empty_alerts);
    }

    @Override
    protected Observable<List<Alert>> fetch() {
        // Anonymous users get an empty list, so no request is made and the empty layout shows.
        return isUserAnonymous() ? Observable.<List<Alert>>just(new ArrayList<Alert>()) : apiDatabase.alerts();
    }

    @Override
    protected SingleTypeAdapter<Alert> createAdapter(List<Alert> items) {
        // activityContext and bus come from the base class. Passing the fragment's bus lets the
        // adapter's delete events reach onContextMenuAction below while this fragment is
        // subscribed to it.
        return new AlertListAdapter(activityContext, items, bus);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.alerts, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.new_alert:
                // ALERT_EDIT is the request code passed back to onActivityResult.
                startActivityForResult(EditAlertActivity.createIntent(getActivity()), RequestCodes.ALERT_EDIT);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onListItemClick(AbsListView list, View view, int position, long id) {
        // Reads the alert through the list view rather than the adapter, so the position is
        // counted the way the list counts it.
        Alert alert = (Alert) list.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, alert.name);
        // The category can be null, which the adapter shows as "All". In that case the extra is
        // put as null.
        intent.putExtra(Intents.EXTRA_CATEGORY, alert.category);
        startActivity(intent);
    }

    @Subscribe
    public void onContextMenuAction(Events.AlertContextMenu event) {
        // Only ACTION_DELETE is handled, and events with any other action are ignored.
        switch (event.action) {
            case Events.AlertContextMenu.ACTION_DELETE:
                deleteAlert(event.alert);
                break;
        }
    }

}
