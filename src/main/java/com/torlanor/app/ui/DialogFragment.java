package com.torlanor.app.ui;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

/**
 * A fragment that can show dialogs and hear their results through its activity, and that knows
 * whether it is usable and whether the user is the anonymous one.
 */
public class DialogFragment extends BaseFragment implements DialogResultListener {

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
    }

    protected boolean isUsable() {
        return isAdded();
    }

    /**
     * Whether the signed-in account is the anonymous user made at the first start.
     */
    protected boolean isUserAnonymous() {
        return getActivity().getSharedPreferences("Anonymous", Context.MODE_PRIVATE).getBoolean("anonymous", true);
    }

    /**
     * Called when the pager brings this fragment's page into view.
     */
    public void pagerFocusCallback() {
    }

    protected String getStringExtra(String name) {
        return getActivity().getIntent().getStringExtra(name);
    }

    protected Serializable getSerializableExtra(String name) {
        return getActivity().getIntent().getSerializableExtra(name);
    }
}
