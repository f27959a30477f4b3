/*
 * Keeps track of the page the pager shows for an activity. Each time the pager makes a different
 * fragment primary, the adapter stores it and has the activity rebuild its options menu, so menu
 * code can ask getSelected which page is on screen.
 */
package com.torlanor.app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * A pager adapter that tracks the page shown so the activity can rebuild its options menu.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements FragmentProvider {
    protected final FragmentActivity activity;
    /**
     * Null until the pager first reports a primary item.
     */
    protected Fragment selected;

    public FragmentPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    @Override
    public Fragment getSelected() {
        return selected;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // A page object that is not a Fragment is stored as null.
        Fragment fragment = object instanceof Fragment ? (Fragment) object : null;
        // The pager reports the primary item again and again, not only when it changes. Comparing
        // identity keeps the menu from being rebuilt when the page has not changed.
        if (fragment != selected) {
            selected = fragment;
            activity.invalidateOptionsMenu();
        }
    }
}
