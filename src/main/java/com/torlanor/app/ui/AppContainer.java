/*
 * Supplies the ViewGroup that an activity's UI is placed into. DEFAULT returns the activity's
 * standard android.R.id.content view and ignores the App argument.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.torlanor.app.App;

public interface AppContainer {

    ViewGroup get(Activity activity, App app);

    AppContainer DEFAULT = new AppContainer() {

        public ViewGroup get(Activity activity, App app) {
            return ButterKnife.findById(activity, android.R.id.content);
        }
    };
}
