package com.torlanor.app.authenticator;

import android.os.Bundle;

import com.torlanor.app.ui.BaseFragment;

public class AuthenticatorFragment extends BaseFragment {
    /**
     * Stays null until setAccountAuthenticatorResult is called. That method is final, so
     * subclasses cannot override it.
     */
    private Bundle mResultBundle = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the result bundle of the account authenticator request.
     *
     * @param result the result bundle
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }
}
