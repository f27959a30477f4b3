/*
 * createFragment stores a layout id in a new fragment's arguments. The extra injector reads that
 * id back into layoutId, and onCreateView inflates that layout as the fragment's entire view.
 */
package com.torlanor.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.f2prateek.dart.InjectExtra;
import com.torlanor.app.Intents;

/**
 * Shows the layout whose id it is given.
 */
public class GeneralFragment extends BaseFragment {
    /**
     * Filled under the same key that createFragment writes into the arguments; it is required, so
     * injection fails without it.
     */
    @InjectExtra(Intents.EXTRA_LAYOUT_ID)
    int layoutId;

    public static Fragment createFragment(int layoutId) {
        GeneralFragment fragment = new GeneralFragment();
        Bundle args = new Bundle();
        args.putInt(Intents.EXTRA_LAYOUT_ID, layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(layoutId, container, false);
    }
}
