package com.torlanor.app.ui;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;
import com.torlanor.app.App;
import com.torlanor.app.authenticator.AnonymousActivity;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.data.rx.SubscriptionManager;

import dagger.ObjectGraph;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * Builds the activity's object graph and injects the activity, its views and its extras.
 */
public class BaseActivity extends AppCompatActivity {
    @Inject
    ScopedBus bus;
    @Inject
    AppContainer appContainer;

    private ObjectGraph activityGraph;
    private final SubscriptionManager<BaseActivity> subscriptions = new SubscriptionManager<BaseActivity>(this) {
        @Override
        protected boolean validate(BaseActivity activity) {
            return !activity.isFinishing();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments restored by super.onCreate inject themselves from this graph.
        activityGraph = ((App) getApplication()).getObjectGraph().plus(new ActivityModule(this));
        super.onCreate(savedInstanceState);
        activityGraph.inject(this);
        Dart.inject(this);
        bus.register(this);
        // Without an account only the start screens may open; the rest go back to the start.
        if (requireLogin() && AccountManager.get(this).getAccountsByType(AuthConstants.ACCOUNT_TYPE).length == 0) {
            startActivity(new Intent(this, AnonymousActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    protected boolean requireLogin() {
        return true;
    }

    public void inject(Object object) {
        activityGraph.inject(object);
    }

    /**
     * Adds the layout to the activity's container, so a second layout stacks on the first.
     */
    protected void inflateLayout(int layoutResId) {
        getLayoutInflater().inflate(layoutResId, appContainer.get(this, (App) getApplication()));
        ButterKnife.inject(this);
    }

    public <T> Subscription subscribe(Observable<T> source, Observer<? super T> observer) {
        return subscriptions.subscribe(source, observer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.resumed();
    }

    @Override
    protected void onPause() {
        bus.paused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribeAll();
        super.onDestroy();
    }
}
