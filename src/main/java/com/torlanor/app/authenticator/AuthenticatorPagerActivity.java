/*
 * Base for paged authentication screens. Subclasses supply the FragmentProvider, activity results
 * are passed on to the fragment of the page shown, and selecting a page rebuilds the options menu
 * so it matches that page.
 */
package com.torlanor.app.authenticator;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torlanor.app.ui.BaseActivity;
import com.torlanor.app.ui.FragmentProvider;
import com.torlanor.app.ui.ViewPager;

/**
 * An authentication screen made of pages; results come back to the page shown.
 */
public abstract class AuthenticatorPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    protected abstract FragmentProvider getProvider();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When getProvider returns null or no page is selected, only the activity itself sees the
        // result.
        Fragment selected = getProvider() == null ? null : getProvider().getSelected();
        if (selected != null) {
            selected.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
