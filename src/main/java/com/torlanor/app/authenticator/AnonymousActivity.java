/*
 * Screen built on AuthenticatorPagerActivity. It inflates the anonymous layout, and its
 * requireLogin() returns false, so opening it does not depend on an existing login.
 */
package com.torlanor.app.authenticator;

import android.os.Bundle;

import com.torlanor.app.R;
import com.torlanor.app.ui.FragmentProvider;

public class AnonymousActivity extends AuthenticatorPagerActivity {
    private AuthenticatorActivityPagerAdapter adapter;

	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_anonymous);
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
