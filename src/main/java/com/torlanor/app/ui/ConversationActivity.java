/*
 * Shows one conversation passed in through the intent extras. onCreate replaces the action bar
 * with a logo-only view, inflates the layout into the app container, and on first creation adds a
 * ConversationFragment that receives the same extras as its arguments.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.Conversation;

/**
 * One conversation: hosts ConversationFragment, whose popup menu opens over it in
 * fragment_container. It finishes with RESULT_OK once the user has deleted or reported the
 * conversation.
 */
public class ConversationActivity extends BaseActivity {

    public static Intent createIntent(Context context, Conversation conversation) {
        Intent intent = new Intent(context, ConversationActivity.class);
        // Under EXTRA_CONVERSATION, which is where the fragment reads it from its arguments.
        intent.putExtra(Intents.EXTRA_CONVERSATION, conversation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Title, logo, home and up are all turned off, so the action bar shows only this custom
        // view.
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.action_bar_logo_only, null));

        // This must come after super.onCreate, because the container comes from the injected
        // appContainer.
        inflateLayout(R.layout.activity_conversation);

        // After recreation the fragment manager restores the conversation itself.
        if (getSupportFragmentManager().findFragmentById(R.id.conversation_container) == null) {
            ConversationFragment fragment = new ConversationFragment();
            // The intent extras become the fragment's arguments, and BaseFragment's Dart.inject
            // reads the conversation from them.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conversation_container, fragment)
                    .commit();
        }
    }

    /**
     * It takes a View so it can be used as a click handler. It finishes with whatever result has
     * already been set.
     */
    public void back(View view) {
        finish();
    }
}
