package com.torlanor.app.ui;

import android.support.v4.app.Fragment;

/**
 * Gives the fragment currently shown.
 */
public interface FragmentProvider {

    Fragment getSelected();
}
