package com.torlanor.app.ui;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A dialog offering a list of choices, one of them preselected. The choices are in the arguments
 * under "choices" and the preselected index under "selectedChoice".
 */
public abstract class SingleChoiceDialogFragment extends DialogFragmentHelper {

    private static final String ARG_CHOICES = "choices";
    private static final String ARG_SELECTED_CHOICE = "selectedChoice";

    protected static void show(DialogFragmentActivity activity, int requestCode, String title,
                               String message, ArrayList<String> choices, int selectedChoice,
                               SingleChoiceDialogFragment fragment) {
        Bundle arguments = createArguments(title, message, requestCode);
        arguments.putSerializable(ARG_CHOICES, choices);
        arguments.putInt(ARG_SELECTED_CHOICE, selectedChoice);
        show(activity, fragment, arguments, "single_choice_dialog_fragment");
    }
}
