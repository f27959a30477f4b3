/*
 * Shows one conversation's messages under a header naming the other participant and the
 * conversation's first item. From there the user can send replies, open that item, or delete or
 * report the conversation from a popup menu. The conversation arrives as an extra; if it lacks
 * participants, onCreate reloads it from the local database before any view code reads it.
 * Messages come from fetch via the base list fragment, and sending adds the message to the list
 * before the request, then refetches on success or removes it on failure. The popup calls back
 * into setupPopup and popupClicked, which share the button ids and the popupFragment field.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.f2prateek.dart.InjectExtra;
import com.github.kevinsawicki.wishlist.EditTextUtils;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.torlanor.app.App;
import com.torlanor.app.Events;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.MyUserIdPreference;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.Conversation;
import com.torlanor.app.data.api.model.Message;
import com.torlanor.app.data.api.model.OptOut;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.prefs.StringPreference;
import com.torlanor.app.ui.model.PopupMenuItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;

import timber.log.Timber;

public class ConversationFragment extends ItemListFragment<Message>
        implements PopupMenuFragment.PopupMenuListener {

    @InjectExtra(Intents.EXTRA_CONVERSATION)
    Conversation conversation;

    @InjectView(R.id.message_body)
    EditText messageBody;

    @InjectView(R.id.send_button)
    ImageView sendButton;

    @InjectView(R.id.user_name_text)
    TextView userName;

    @InjectView(R.id.item_header_text)
    TextView torlanorItemTitle;

    @InjectView(R.id.chat_menu)
    ImageView chatMenu;

    @InjectView(R.id.header_image)
    ImageView headerImage;

    @Inject
    ApiDatabase apiDatabase;

    @Inject
    ApiService apiService;

    @MyUserIdPreference
    @Inject
    StringPreference myUserId;

    @Inject
    Picasso picasso;


    /**
     * These ids tag the popup rows built in setupPopup and are matched in popupClicked; the cancel
     * row uses -1, which matches none of them.
     */
    private final int DELETE_BUTTON_ID = 1;
    private final int REPORT_PARENT_BUTTON_ID = 2;
    private final int REPORT_YES_BUTTON_ID = 3;
    private final int REPORT_NO_BUTTON_ID = 4;

    /**
     * Holds the menu opened by openChatMenu so popupClicked can remove that same instance; it
     * stays null until the menu is first opened.
     */
    private PopupMenuFragment popupFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A conversation without participants is reloaded synchronously, blocking until the
        // database's first emission; updateUI later indexes participants and items, so this must
        // happen first.
        if (conversation.participants == null)
            conversation = apiDatabase.conversation(conversation).toBlocking().first();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);

        messageBody.addTextChangedListener(validationTextWatcher());
        // Runs once so the send button starts disabled for an empty body, before any text change
        // fires the watcher.
        updateUIWithValidation();
        EditTextUtils.onDone(messageBody, new EditTextUtils.BooleanRunnable() {
            public boolean run() {
                boolean result = false;
                // The done action sends only while the send button is enabled, which means the
                // body is non-empty, and returns true only when a message was sent.
                if (sendButton != null && sendButton.isEnabled()) {
                    sendMessage();
                    result = true;
                }
                return result;
            }
        });

        updateUI();
    }

    private void updateUI() {
        User user;

        // Participants are treated as a pair: if the first is the current user, the second is
        // shown, otherwise the first. For example, ids [me, bob] show bob, and [bob, me] also show
        // bob.
        if (conversation.participants.get(0).getId().equals(myUserId.get()))
            user = conversation.participants.get(1);
        else
            user = conversation.participants.get(0);

        userName.setText(user.getFullNameAbbreviated());

        // Requires at least one item, since the first is read unconditionally; loadItem opens this
        // same item.
        final TorlanorItem torlanorItem = conversation.items.get(0);
        torlanorItemTitle.setText(torlanorItem.title);
        picasso.load(torlanorItem.getThumb())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.item)
                .error(R.drawable.item)
                .into(headerImage);
    }

    @Override
    protected Observable<List<Message>> fetch() {
        return apiDatabase.messages(conversation);
    }

    @Override
    protected void fetchCompleted() {
        // Scrolls to the last message after each fetch; with three messages this selects position
        // 2.
        listView.setSelection(items.size() - 1);
    }

    @Subscribe
    public void refreshOnReceivingGCM(Events.RequestRefresh event) {
        fetchAndSubscribe();
    }

    @Override
    protected SingleTypeAdapter<Message> createAdapter(List<Message> items) {
        // The user id is read from the preference once and passed as a string, so later preference
        // changes do not reach this adapter.
        return new MessageListAdapter(getActivity(), picasso, items, conversation, myUserId.get());
    }

    @OnClick(R.id.header_view)
    void loadItem() {
        TorlanorItem item = conversation.items.get(0);
        Intent intent;
        // Garage sale is checked before automotive, so an item with both types opens the
        // garage-sale screen, and an item with neither opens the generic item screen.
        if (item.hasType(TorlanorItem.ItemType.GARAGE_SALE))
            intent = TorlanorGarageSaleActivity.createIntent(getActivity(), item);
        else if (item.hasType(TorlanorItem.ItemType.AUTOMOTIVE))
            intent = TorlanorAutomotiveActivity.createIntent(getActivity(), item);
        else
            intent = TorlanorItemActivity.createIntent(getActivity(), item);

        startActivity(intent);

    }

    @OnClick(R.id.chat_menu)
    void openChatMenu() {
        popupFragment = new PopupMenuFragment();
        popupFragment.setListener(this);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, popupFragment);
        fragmentTransaction.commit();
        // Executing pending transactions adds the popup at once instead of on a later main-loop
        // pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void popupClicked(int buttonId) {
        // Only the report-yes and delete rows remove the conversation, with the reasons abusive
        // and other; any other id just closes the menu.
        switch (buttonId) {
            case REPORT_YES_BUTTON_ID:
                removeConversation("abusive");
                break;
            case DELETE_BUTTON_ID:
                removeConversation("other");
                break;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The popup is removed after every button, whatever it did; this relies on openChatMenu
        // having set popupFragment.
        fragmentTransaction.remove(popupFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void setupPopup(PopupMenuFragment popup) {
        popup.setHeader(R.drawable.popup_header_chat,
                R.string.popup_header_chat,
                R.color.popup_header_blue);
        // The rows are delete, then a report parent holding accept and cancel children, then a
        // plain cancel row with id -1.
        ArrayList<PopupMenuItemData> itemData = new ArrayList<>();
        itemData.add(new PopupMenuItemData(DELETE_BUTTON_ID, R.drawable.popup_delete_icon,
                R.string.popup_delete_conversation, R.color.black));
        PopupMenuItemData parentItemData = new PopupMenuItemData(REPORT_PARENT_BUTTON_ID,
                R.drawable.popup_report_icon, R.string.popup_report_text, R.color.black);
        parentItemData.childData.add(new PopupMenuItemData(REPORT_YES_BUTTON_ID,
                R.drawable.popup_checkmark_icon, R.string.popup_report_accept, R.color.black));
        parentItemData.childData.add(new PopupMenuItemData(REPORT_NO_BUTTON_ID,
                R.drawable.popup_x_icon, R.string.popup_report_cancel, R.color.black));
        itemData.add(parentItemData);
        itemData.add(new PopupMenuItemData(-1, R.drawable.popup_cancel_icon,
                R.string.cancel, R.color.menu_text_grey));
        popup.setOptions(itemData);
        popup.hideBody();

        // Hides the keyboard opened for the message body while the menu is shown.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageBody.getWindowToken(), 0);
    }

    @OnClick(R.id.send_button)
    void sendMessage() {

        ((App) getActivity().getApplication()).signalRefresh();

        final Message message = new Message();
        message.body = messageBody.getText().toString();
        message.senderId = myUserId.get();
        message.receipts = Collections.emptyList();

        // show this message as pending
        sendButton.setEnabled(false);
        // The message is appended locally before the request is made, so it appears at once.
        items.add(message);
        setItems(items);
        // Clearing the body fires the watcher, which keeps the send button disabled until new text
        // is typed.
        messageBody.setText(null);

        subscribe(apiDatabase.replyConversation(conversation, message), new Observer<Conversation>() {
            @Override
            public void onCompleted() {
                Timber.d("Message sent");
                // On success the list reloads through fetch.
                fetchAndSubscribe();
            }

            @Override
            public void onError(Throwable exception) {
                Timber.e(exception, "Error sending message");
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
                // Drops the pending message, which was appended last.
                items.remove(items.size() - 1);
                setItems(items);
            }

            @Override
            public void onNext(Conversation conversation) {
                // Per-item results are ignored; the refetch in onCompleted is what updates the
                // list.
                Timber.d("Send message onNext");
            }
        });
    }

    private TextWatcher validationTextWatcher() {
        return new TextWatcherAdapter() {
            public void afterTextChanged(final Editable editable) {
                updateUIWithValidation();
            }
        };
    }

    private boolean populated(final EditText editText) {
        // A null or empty field counts as not populated, so sending stays disabled instead of
        // throwing.
        return editText != null && editText.length() > 0;
    }

    private void updateUIWithValidation() {
        sendButton.setEnabled(populated(messageBody));
    }

    private void removeConversation(final String reason) {
        OptOut optOut = new OptOut();
        optOut.reason = reason;
        // Opts out of the conversation by id with the given reason. On completion the host
        // activity finishes with RESULT_OK; on error only a toast is shown and the screen stays
        // open.
        subscribe(apiService.optOut(conversation.getId(), optOut), new Observer<ApiResponse>() {
            @Override
            public void onCompleted() {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onError(final Throwable exception) {
                Toast.makeText(getActivity(), "Error removing conversation: " + exception.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {

            }
        });
    }
}
