package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.torlanor.app.util.Strings;

/**
 * Base of the app's dialogs. The title, message and request code travel in the arguments; a
 * result goes to the activity, a {@link DialogResultListener}, together with those arguments.
 */
public abstract class DialogFragmentHelper extends DialogFragment
        implements DialogInterface.OnClickListener {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_REQUEST_CODE = "requestCode";

    protected static Bundle createArguments(String title, String message, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);
        arguments.putInt(ARG_REQUEST_CODE, requestCode);
        return arguments;
    }

    protected static void show(DialogFragmentActivity activity, DialogFragmentHelper fragment,
                               Bundle arguments, String tag) {
        fragment.setArguments(arguments);
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * A light alert dialog with the title and, when there is one, the message from the
     * arguments. Subclasses add their buttons and content.
     */
    protected AlertDialog createDialog() {
        AlertDialog dialog = LightAlertDialog.create(getActivity());
        dialog.setTitle(getArguments().getString(ARG_TITLE));
        String message = getArguments().getString(ARG_MESSAGE);
        if (!Strings.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Closes the dialog (a list tap does not close it by itself) and hands the result to the
     * activity.
     */
    protected void onResult(int resultCode) {
        FragmentActivity activity = getActivity();
        Bundle arguments = getArguments();
        dismiss();
        ((DialogResultListener) activity).onDialogResult(arguments.getInt(ARG_REQUEST_CODE),
                resultCode, arguments);
    }
}
