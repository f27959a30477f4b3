package com.torlanor.app.ui;

import android.os.Bundle;

/**
 * Receives a dialog's outcome: a result code, the pressed button's id and the dialog's arguments.
 */
public interface DialogResultListener {
    public void onDialogResult(int resultCode, int buttonId, Bundle arguments);
}
