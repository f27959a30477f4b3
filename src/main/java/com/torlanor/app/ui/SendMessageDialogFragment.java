/*
 * Dialog for writing a message about an item. show packs the title, optional starting text,
 * request code and the item into the arguments. onCreateDialog fills the text field with that text
 * or, when it is absent or empty, with the item's chat message. Any button other than Cancel
 * stores the typed text in a Message under the same argument key and reports RESULT_OK, and the
 * receiver reads it back with getMessage.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.Message;
import com.torlanor.app.data.api.model.TorlanorItem;

public class SendMessageDialogFragment extends DialogFragmentHelper {

    /**
     * Key used both for the starting text, read as a String, and for the reply, stored as a
     * serialized Message, so its type differs before and after a send.
     */
    private static String ARG_MESSAGE = "message";

    private EditText messageBody;

    private Message message = new Message();

    /**
     * Expects the arguments bundle passed back with the dialog result, where onClick placed the
     * Message.
     */
    public static Message getMessage(Bundle arguments) {
        return (Message) arguments.getSerializable(ARG_MESSAGE);
    }

    public static void show(DialogFragmentActivity activity, int requestCode, String title, TorlanorItem torlanorItem) {
        Bundle arguments = createArguments(title, null, requestCode);
        arguments.putSerializable(Intents.EXTRA_TORLANOR_ITEM, torlanorItem);
        show(activity, new SendMessageDialogFragment(), arguments, "send_message_dialog_fragment");
    }
    public static void show(DialogFragmentActivity activity, int requestCode, String title, String messageText, TorlanorItem torlanorItem) {
        Bundle arguments = createArguments(title, messageText, requestCode);
        arguments.putSerializable(Intents.EXTRA_TORLANOR_ITEM, torlanorItem);
        show(activity, new SendMessageDialogFragment(), arguments, "send_message_dialog_fragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        Bundle arguments = getArguments();

        final AlertDialog dialog = createDialog();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), this);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.send_message), this);

        View content = activity.getLayoutInflater().inflate(R.layout.dialog_send_message, null);
        messageBody = (EditText) content.findViewById(R.id.body);


        TorlanorItem torlanorItem = (TorlanorItem) arguments.getSerializable(Intents.EXTRA_TORLANOR_ITEM);
        String msgText = arguments.getString(ARG_MESSAGE);
        if (msgText == null || msgText.isEmpty()) {
            // This branch needs the item in the arguments, because the starting text comes from
            // its chat message.
            String initialMessageBody = torlanorItem.getChatMessage();
            messageBody.setText(initialMessageBody);
            // Puts the cursor after the prefilled text so that typing adds to it.
            messageBody.setSelection(initialMessageBody.length());
        } else {
            messageBody.setText(msgText);
        }


        dialog.setView(content);

        // force keyboard to show
        messageBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The soft keyboard is requested through the dialog's window each time the
                    // field gains focus; losing focus changes nothing.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        return dialog;
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: {
                break;
            }
            // Reached for the positive button and for any other code, since only Cancel is left
            // out.
            default: {
                // send message in body, pass message back in result
                message.body = messageBody.getText().toString();
                getArguments().putSerializable(ARG_MESSAGE, message);
                onResult(Activity.RESULT_OK);
            }
        }
    }
}
