/*
 * Shows notifications in an expandable list, with one group per notification and a single child
 * holding its body text. onCreate sets up the action bar and the adapter, then subscribes to the
 * notifications request. Each response replaces the contents of the shared notificationData list
 * and refreshes the adapter. Clicking an unread group sends a read request to the server, while
 * collapsing a group marks it read locally, which greys its rows on the next redraw. Both the back
 * key and the back view go through closeActivity, which starts MainActivity when this activity is
 * the task root.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.Notification;
import com.torlanor.app.data.rx.EndlessObserver;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The my notifications activity.
 */
public class MyNotificationsActivity extends BaseActivity
{
    @Inject ApiDatabase apiDatabase;

    private NotificationsListAdapter adapter;

    @InjectView(R.id.notifications_list) ExpandableListView notificationsListView;

    /**
     * This list is refilled in place and never reassigned, because the adapter holds the same
     * object and would stop seeing updates if it were replaced.
     */
    private ArrayList<Notification> notificationData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.action_bar_logo_only, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);

        inflateLayout(R.layout.activity_my_notifications);

        // Create data and adapter
        notificationData = new ArrayList<>();
        // The adapter keeps this exact list as messageData, so changes made to notificationData
        // become visible once notifyDataSetChanged is called.
        adapter = new NotificationsListAdapter(this, notificationData);
        notificationsListView.setAdapter(adapter);
        notificationsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // This runs on every group click, whether it expands or collapses the group, but
                // markNotificationRead only sends a request while the notification's isRead flag
                // is still false.
                markNotificationRead(groupPosition);
                return false; // If true, it overrides the method to show/hide children
            }
        });

        // The read flag is set only on collapse, so a notification opened for the first time still
        // draws white until the user closes it again.
        notificationsListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Once this one is collapsed, set it to read.
                notificationData.get(groupPosition).isRead = true;
            }
        });
        
        // Each response replaces the whole list, so a later emission discards earlier entries. If
        // the request fails, the list keeps whatever it held, which is empty before the first
        // response.
        subscribe(apiDatabase.notifications(), new EndlessObserver<ApiResponse>() {
            @Override
            public void onError(Throwable e) {
                
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                constructNotificationList(apiResponse.notifications);
            }
        });
    }

    /**
     * Sends the read request for the notification at groupIndex unless it is already flagged read.
     * The local isRead flag is not changed here, so each click on the group before it is collapsed
     * sends another request.
     */
    private void markNotificationRead(int groupIndex) {
        Notification notification = notificationData.get(groupIndex);

        if(!notification.isRead) {
            Timber.d("The id is: " + notification.getId());
            // The server's reply and any error are only logged, and neither changes the list.
            subscribe(apiDatabase.notificationRead(notification.getId()), new EndlessObserver<ApiResponse>() {
                @Override
                public void onError(Throwable e) {
                    Timber.d("We errored!\n" + e.getMessage());
                }

                @Override
                public void onNext(ApiResponse apiResponse) {
                    Timber.d("We good presumably");
                }
            });
        }
    }

    /**
     * Creates an intent to open this activity.
     * @param context The context.
     * @return A new intent.
     */
    public static Intent createIntent(Context context)
    {
        return new Intent(context, MyNotificationsActivity.class);
    }

    /**
     * Clearing and refilling in place keeps the adapter's reference valid. An empty list leaves
     * zero groups, so getGroupCount returns 0.
     */
    private void constructNotificationList(List<Notification> notifications) {
        notificationData.clear();
        notificationData.addAll(notifications);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        // The back key is consumed here so that it takes the same path as the back view. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Back button click
     * @param view The clicked view.
     */
    public void back(View view)
    {
        closeActivity();
    }

    private void closeActivity() {
        // When this is the only activity in the task, MainActivity is started before it
        // finishes. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of adding
        // another copy.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
        }
        // finish runs in both cases; when this is the task root, it runs after MainActivity has
        // been requested.
        finish();
    }

    /**
     * Presents messageData as one group per notification and exactly one child per group, the body
     * text. Row colours follow each notification's isRead flag.
     */
    private class NotificationsListAdapter extends BaseExpandableListAdapter
    {
        private Context context;
        private List<Notification> messageData;

        public NotificationsListAdapter(Context context,
                                        ArrayList<Notification> messageData)
        {
            this.context = context;
            this.messageData = messageData;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // The cast holds because getChild returns the notification's body field.
            String childText = (String) getChild(groupPosition, childPosition);
            Notification parentMessage = (Notification) getGroup(groupPosition);

            // convertView may be a recycled row, so only a null view is inflated fresh. Both
            // colour branches below are needed to reset colours that a reused row may still carry.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.notification_child, null);

            TextView textView = (TextView) convertView.findViewById(R.id.child_text);
            textView.setText(childText);

            // Read rows use the grey background and grey text; unread rows use white with black
            // text, matching the group row.
            if(parentMessage.isRead) {
                convertView.setBackgroundColor(getResources().getColor(R.color.profile_textfield_bg));
                textView.setTextColor(getResources().getColor(R.color.menu_text_grey));
            }
            else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                textView.setTextColor(getResources().getColor(R.color.black));
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) 
        {
            // Every group has exactly one child, so childPosition is always 0 in the other child
            // methods.
            return 1;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return messageData.get(groupPosition).body;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            Notification parentMessage = (Notification) getGroup(groupPosition);

            // A recycled parent row is reused as it is, so the text, time, icon and colours are
            // all set again below.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.notification_parent, null);

            TextView textViewParent = (TextView) convertView.findViewById(R.id.parent_text);
            textViewParent.setText(parentMessage.message);

            TextView textViewParentTime = (TextView) convertView.findViewById(R.id.parent_time_text);
            textViewParentTime.setText(parentMessage.time);

            ImageView iconView = (ImageView) convertView.findViewById(R.id.parent_icon);
            // getIconId chooses the drawable, and the colour filter below then tints it grey when
            // read or orange when unread.
            iconView.setImageDrawable(getResources().getDrawable(parentMessage.getIconId()));

            if(parentMessage.isRead) {
                convertView.setBackgroundColor(getResources().getColor(R.color.profile_textfield_bg));
                iconView.setColorFilter(getResources().getColor(R.color.menu_text_grey), PorterDuff.Mode.SRC_IN);
                textViewParent.setTextColor(getResources().getColor(R.color.menu_text_grey));
            }
            else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                textViewParent.setTextColor(getResources().getColor(R.color.black));
                iconView.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
            }

            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return messageData.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return messageData.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            // Group ids are just positions, which shift when the list is rebuilt, so hasStableIds
            // reports false.
            return groupPosition;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }
    }
}
