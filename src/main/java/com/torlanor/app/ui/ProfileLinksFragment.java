/*
 * Shows the profile's links and, when the terms link is tapped, lays a reading-only TermsFragment
 * over the whole activity content.
 */
package com.torlanor.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.torlanor.app.R;

/**
 * Links under the profile: the terms of use, shown for reading over the screen.
 */
public class ProfileLinksFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_links, container, false);
    }

    @OnClick(R.id.terms_link)
    void showTerms() {
        // The fragment goes on the back stack, so Back, or the terms' close button popping the
        // stack, removes it and shows the profile again.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TermsFragment.forReading())
                .addToBackStack(null)
                .commit();
    }
}
