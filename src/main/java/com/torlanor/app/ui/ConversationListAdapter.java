/*
 * Binds each conversation to a list row showing its first item's thumbnail and title and the last
 * message body. A chat icon and the row's opacity mark whether that message is read by the current
 * user. The child view ids are indexed 0 to 4 in getChildViewIds, and update refers to them by
 * those positions.
 */
package com.torlanor.app.ui;

import android.content.Context;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.Conversation;
import com.torlanor.app.data.api.model.Message;
import com.torlanor.app.data.api.model.Receipt;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.User;

import java.util.List;

public class ConversationListAdapter extends SingleTypeAdapter<Conversation> {
    private final Picasso picasso;
    private final String myUserId;
    private Context context;

    public ConversationListAdapter(Context context, Picasso picasso, List<Conversation> elements, String myUserId) {
        super(context, R.layout.conversation_item);
        this.context = context;
        this.picasso = picasso;
        this.myUserId = myUserId;
        setItems(elements);
    }

    /**
     * Item ids are just positions, so they do not stay stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.torlanor_item_imageview,
                R.id.torlanor_item_title,
                R.id.message_body,
                R.id.chat_icon,
                R.id.message_container
        };
    }


    @Override
    protected void update(int position, Conversation conversation) {
        // A conversation without items falls back to the placeholder drawable and an empty title,
        // so its row is still filled.
        if (conversation.items.size() > 0) {
            TorlanorItem torlanorItem = conversation.items.get(0);
            picasso.load(torlanorItem.getThumb())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.item)
                    .error(R.drawable.item)
                    .into(imageView(0));
            setText(1, torlanorItem.title);
        } else {
            picasso.load(R.drawable.item)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.item)
                    .error(R.drawable.item)
                    .into(imageView(0));
            setText(1, "");
        }

        User otherUser = conversation.participants.get(0);
        if (otherUser.getId().equals(myUserId)) {
            otherUser = conversation.participants.get(1);
        }

        Message lastMessage = conversation.last_message;
        setText(2, lastMessage.body);

        // check if the last message has been read
        boolean isRead = false;
        // A message counts as read if the current user sent it, or if any receipt addressed to the
        // current user is marked read. For example, a message from bob with receipts [me unread]
        // stays unread, while [me read] marks it read.
        if (lastMessage.senderId.equals(myUserId)) {
            isRead = true;
        } else {
            for (Receipt receipt : lastMessage.receipts) {
                if (receipt.receiverId.equals(myUserId) && receipt.isRead) {
                    isRead = true;
                    break;
                }
            }
        }

        // Read rows get the black chat icon at half opacity; unread rows get the other icon at
        // full opacity.
        if (isRead) {
            imageView(3).setImageDrawable(context.getResources().getDrawable(R.drawable.notification_chat_black));
            view(4).setAlpha(0.5f);

        } else {
            imageView(3).setImageDrawable(context.getResources().getDrawable(R.drawable.notification_chat));
            view(4).setAlpha(1.f);
        }
    }
}
