/*
 * Container fragment that shows one child fragment at a time and swaps it when a SwitchFragment
 * event arrives. Child instances are cached by class, so switching back to a screen reuses the
 * same object and its state. The login screen is shown first, and activity results are forwarded
 * to whichever child is current.
 */
package com.torlanor.app.authenticator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.torlanor.app.Events;
import com.torlanor.app.R;
import com.torlanor.app.ui.BaseFragment;

import java.util.HashMap;

import timber.log.Timber;

public class AuthenticateFragment extends BaseFragment {
    //The fragment currently in view
    private Fragment fragment;
    //All fragments in this container
    HashMap<Class, Fragment> fragments = new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_with_fragment, null);
    }


    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);
        // Calling the handler directly, rather than posting an event, shows LoginFragment as soon
        // as the view exists.
        onSwitchFragment(new Events.SwitchFragment(LoginFragment.class));
    }

    @Subscribe
    public void onSwitchFragment(Events.SwitchFragment event) {
        Class cls = event.cls;
        fragment = fragments.get(event.cls);
        // A class is instantiated only on its first request. Later requests for it return the
        // cached instance.
        if (fragment == null) {
            try {
                fragment = (Fragment) cls.newInstance();
                fragments.put(cls, fragment);
            } catch (Exception e) {
                // Reflection fails if the class has no accessible no-argument constructor. That
                // failure is rethrown unchecked, so the switch stops instead of showing a blank
                // container.
                throw new RuntimeException(e);
            }
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult AuthenticatorFragment");
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is set only in onSwitchFragment, so a result arriving before the first switch
        // would have no target.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
