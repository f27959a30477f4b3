package com.torlanor.app;

import android.app.Application;
import android.content.Context;

import com.torlanor.app.data.DataModule;
import com.torlanor.app.ui.UiModule;

import dagger.ObjectGraph;

/**
 * Holds the application object graph that every activity graph adds to, and the time of the
 * last change that lists should reload for.
 */
public class App extends Application {
    private static Context context;

    private ObjectGraph objectGraph;
    private long lastChange;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        objectGraph = ObjectGraph.create(new UiModule(), new DataModule(this));
    }

    public static Context getContext() {
        return context;
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }

    /**
     * Records that data shown in lists changed.
     */
    public void signalRefresh() {
        lastChange = System.currentTimeMillis();
    }

    /**
     * Whether data changed after the given time.
     */
    public boolean requireRefresh(long lastRefresh) {
        return lastChange > lastRefresh;
    }
}
