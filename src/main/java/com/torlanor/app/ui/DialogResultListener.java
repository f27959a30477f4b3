package com.torlanor.app.ui;

import android.os.Bundle;

/**
 * Receives a dialog's outcome: its request code, a result code and the dialog's arguments.
 */
public interface DialogResultListener {
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments);
}
