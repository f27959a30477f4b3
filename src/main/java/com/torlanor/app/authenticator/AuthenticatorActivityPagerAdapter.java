/*
 * Pager adapter that lists one fragment per layout id in fragmentLayouts, followed by a final
 * AuthenticateFragment. Because the array is empty, the adapter holds exactly one page, the
 * AuthenticateFragment at position 0.
 */
package com.torlanor.app.authenticator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torlanor.app.ui.FragmentPagerAdapter;
import com.torlanor.app.ui.GeneralFragment;

import java.util.ArrayList;

public class AuthenticatorActivityPagerAdapter extends FragmentPagerAdapter {
    protected final static int[] fragmentLayouts = new int[] {
    };
    protected final ArrayList<Fragment> fragments=new ArrayList<>();

    /**
     * The +1 counts the AuthenticateFragment added after the layout pages. With an empty array,
     * mCount is 0 + 1 = 1, which matches the size of fragments.
     */
    int mCount = fragmentLayouts.length + 1;


    public AuthenticatorActivityPagerAdapter(FragmentActivity activity) {
        super(activity);
        for (int layout : fragmentLayouts) {
            fragments.add(GeneralFragment.createFragment(layout));
        }
        fragments.add(new AuthenticateFragment());
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is simply the position as text; for example, page 0 is titled "0".
        return String.valueOf(position);
    }

}
