/*
 * Single-choice dialog that lists strings in a ListView. show passes the title, message, choices
 * and starting selection to the parent's show. onCreateDialog builds an AlertDialog with a Cancel
 * button and the list, and scrolls to the stored choice when it is zero or more. Tapping a row
 * sends its position through onClick, which records it under "selected" and reports RESULT_OK.
 * Cancel reports nothing here, and the neutral button reports RESULT_OK without recording a
 * selection.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torlanor.app.R;

import java.util.ArrayList;

public class StringListDialogFragment extends SingleChoiceDialogFragment {

    public static int getSelected(Bundle arguments) {
        return arguments.getInt("selected");
    }

    public static void show(DialogFragmentActivity activity, int requestCode, String title, String message, ArrayList<String> choices, int selected) {
        show(activity, requestCode, title, message, choices, selected, new StringListDialogFragment());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        Bundle arguments = getArguments();

        final AlertDialog dialog = createDialog();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), this);

        final ListView listView = (ListView) activity.getLayoutInflater().inflate(R.layout.dialog_list_view, null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // The row position is passed as which, so positions 0 and up fall into the default
                // branch, apart from the negative DialogInterface button constants. Example:
                // tapping the third row passes 2, which onClick stores as the selection.
                StringListDialogFragment.this.onClick(dialog, which);
            }
        });

        int selected = arguments.getInt("selectedChoice");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.dialog_simple_item, getChoices());
        listView.setAdapter(adapter);
        if (selected >= 0) {
            // setSelection scrolls the list to that row; a negative value skips the scroll.
            listView.setSelection(selected);
        }

        dialog.setView(listView);
        return dialog;
    }

    private ArrayList<String> getChoices() {
        // Unchecked cast: the "choices" argument must hold an ArrayList<String>.
        return (ArrayList<String>) getArguments().getSerializable("choices");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL: {
                onResult(Activity.RESULT_OK);
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                break;
            }
            default: {
                // cache which item was selected and pass back in to the result handler
                getArguments().putInt("selected", which);
                onResult(Activity.RESULT_OK);
                break;
            }
        }
    }
}
