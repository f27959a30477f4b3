/*
 * Generated view binding. It looks up the view with id vp_pages in the given source, casts it to
 * ViewPager and stores it in the activity's pager field. reset() clears that reference again.
 */
package com.torlanor.app.authenticator;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;
import com.torlanor.app.ui.ViewPager;

public class AuthenticatorActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AuthenticatorActivity target, Object source) {
        View view;
        // findRequiredView fails if the id is missing, so a layout without vp_pages stops binding
        // here.
        view = finder.findRequiredView(source, R.id.vp_pages, "field 'pager'");
        target.pager = (ViewPager) view;
    }

    public static void reset(AuthenticatorActivity target) {
        target.pager = null;
    }
}
