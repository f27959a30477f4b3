package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A light progress dialog with a spinner and a message.
 */
public class LightProgressDialog extends ProgressDialog {

    public static AlertDialog create(Context context, int resId) {
        LightProgressDialog dialog = new LightProgressDialog(context);
        dialog.setMessage(context.getString(resId));
        dialog.setIndeterminate(true);
        return dialog;
    }

    private LightProgressDialog(Context context) {
        super(context, THEME_HOLO_LIGHT);
    }
}
