package com.torlanor.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * An activity that receives the results of the dialogs it shows and passes them on to its
 * visible fragments.
 */
public class DialogFragmentActivity extends BaseActivity implements DialogResultListener {

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogResultListener && fragment.isAdded() && fragment.getUserVisibleHint()) {
                ((DialogResultListener) fragment).onDialogResult(requestCode, resultCode, arguments);
            }
        }
    }
}
