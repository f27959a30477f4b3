package com.torlanor.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment added as a child of a detail fragment; it tells that parent when its map can be
 * used.
 */
public class CustomMapFragment extends SupportMapFragment {

    /**
     * Implemented by the parent fragment, which then reads the map with getMap().
     */
    public interface OnMapReadyListener {
        void onMapReady();
    }

    public static CustomMapFragment newInstance() {
        return new CustomMapFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map exists once the view does.
        Fragment parent = getParentFragment();
        if (parent instanceof OnMapReadyListener) {
            ((OnMapReadyListener) parent).onMapReady();
        }
    }
}
