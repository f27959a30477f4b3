/*
 * Screen with the action bar hidden that hosts the authentication pages in a ViewPager fed by
 * AuthenticatorActivityPagerAdapter.
 */
package com.torlanor.app.authenticator;

import android.os.Bundle;

import butterknife.InjectView;

import com.torlanor.app.R;
import com.torlanor.app.ui.FragmentProvider;
import com.torlanor.app.ui.ViewPager;

public class AuthenticatorActivity extends AuthenticatorPagerActivity {
    private AuthenticatorActivityPagerAdapter adapter;
    @InjectView(R.id.vp_pages)
    ViewPager pager;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getSupportActionBar().hide();
        // The layout has to be inflated before pager is used below, because pager refers to a view
        // in this layout.
        inflateLayout(R.layout.activity_authenticator);
        adapter = new AuthenticatorActivityPagerAdapter(this);
        pager.setAdapter(adapter);
        // Passing this as the listener means the superclass implements the ViewPager page-change
        // callbacks.
        pager.setOnPageChangeListener(this);
    }

    @Override
    protected FragmentProvider getProvider() {
        return adapter;
    }

    @Override
    protected boolean requireLogin() {
        return false;
    }
}
