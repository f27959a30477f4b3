package com.torlanor.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.picasso.Picasso;
import com.torlanor.app.App;
import com.torlanor.app.R;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.MyUserIdPreference;
import com.torlanor.app.data.api.model.Conversation;
import com.torlanor.app.data.prefs.StringPreference;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * The signed-in user's conversations, newest first, a page at a time. Tapping one opens it.
 */
public class ChatFragment extends PagedItemFragment<Conversation> {

    @Inject
    ApiDatabase apiDatabase;

    @Inject
    Picasso picasso;

    @MyUserIdPreference
    @Inject
    StringPreference myUserId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyFragment(R.layout.fragment_empty_chat);
    }

    @Override
    protected Observable<List<Conversation>> fetch(int page) {
        return apiDatabase.conversations(page);
    }

    @Override
    protected SingleTypeAdapter<Conversation> createAdapter(List<Conversation> items) {
        return new ConversationListAdapter(getActivity(), picasso, items, myUserId.get());
    }

    @Override
    public void onListItemClick(AbsListView list, View view, int position, long id) {
        // The empty and error frames are list headers too; only conversation rows open.
        Object item = list.getItemAtPosition(position);
        if (item instanceof Conversation) {
            startActivityForResult(ConversationActivity.createIntent(getActivity(), (Conversation) item),
                    RequestCodes.CONVERSATION_VIEW);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reading a conversation marks it read, and opting out removes it, so the list reloads.
        // When a reply signalled a refresh, onResume reloads it instead.
        if (requestCode == RequestCodes.CONVERSATION_VIEW
                && !((App) getActivity().getApplication()).requireRefresh(lastRefresh)) {
            refresh();
        }
    }
}
