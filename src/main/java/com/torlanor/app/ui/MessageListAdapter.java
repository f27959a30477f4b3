/*
 * Renders conversation messages as chat rows, each with a sender thumbnail, body text and a status
 * line. The constructor indexes the conversation's participants by id once. update then looks up
 * each message's sender there to load its picture and to lay the row out either as sent by the
 * current user (image on the right, read-message colour) or as received (image on the left,
 * white). Only sent rows show a read status.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.Conversation;
import com.torlanor.app.data.api.model.Message;
import com.torlanor.app.data.api.model.Receipt;
import com.torlanor.app.data.api.model.User;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageListAdapter extends SingleTypeAdapter<Message> {
    /**
     * Participant id to user, built once from the conversation and read on every update.
     */
    private final Map<String, User> participants = new HashMap<>();
    private final Picasso picasso;
    private Context context;
    private String myUserId;


    public MessageListAdapter(Context context, Picasso picasso, List<Message> elements, Conversation conversation, String userId) {
        super(context, R.layout.message_item);

        this.context = context;
        this.picasso = picasso;
        this.myUserId = userId;

        // A later participant with a duplicate id replaces the earlier one in the map.
        for (User user: conversation.participants)
            participants.put(user.getId(), user);

        setItems(elements);
    }

    @Override
    protected int[] getChildViewIds() {
        // The order matters: indices 0, 1 and 2 passed to imageView, textView and setText in
        // update refer to these ids.
        return new int[]{R.id.user_thumb, R.id.tv_message_body, R.id.time};
    }

    @Override
    protected void update(int position, Message item) {
        User participant = participants.get(item.senderId);

        final ImageView userThumb = imageView(0);
        final TextView messageBody = textView(1);
        final TextView time = textView(2);

        // The message counts as read when any receipt is marked read by someone other than the
        // current user for a message the current user sent, or by the current user for a message
        // someone else sent. For example, my message with a read receipt from me and an unread one
        // from another user stays unread.
        Boolean didRead = false;
        for(Receipt receipt : item.receipts) {
            if((participant.getId().equals(myUserId)) && (!receipt.receiverId.equals(myUserId)) && receipt.isRead ||
                    !participant.getId().equals(myUserId) && (receipt.receiverId.equals(myUserId)) && receipt.isRead) {
                didRead = true;
                break;
            }
        }

        // Both placeholder and error fall back to the generic user drawable, and fit defers
        // loading until the view has been measured.
        picasso.load(participant.imageUrl)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(userThumb);

        setText(1, item.body);

        // Date only, as day/month/two-digit year, and a message without a creation time shows Now.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.CANADA);
        String formattedTime = item.created_at == null ? "Now" : sdf.format(item.created_at);
        // Cleared first; each branch below sets the final status text.
        setText(2, "");

        RelativeLayout.LayoutParams imageviewLayoutParams = (RelativeLayout.LayoutParams) userThumb.getLayoutParams();
        RelativeLayout.LayoutParams bodyLayoutParams = (RelativeLayout.LayoutParams) messageBody.getLayoutParams();
        RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) time.getLayoutParams();

        int messagePadding = context.getResources().getDimensionPixelOffset(R.dimen.chat_message_padding);
        int imagePaddingEdge = context.getResources().getDimensionPixelOffset(R.dimen.chat_image_padding_edge);
        int imagePadding = context.getResources().getDimensionPixelOffset(R.dimen.chat_image_padding);

        LayerDrawable bgDrawable = (LayerDrawable) messageBody.getBackground();

        // mutate gives this row's background its own drawable state, so setting its colour does
        // not recolour other views sharing the same resource.
        GradientDrawable messageBG = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.round_rectangle_outline_large_radius).mutate();

        // Sent message
        if (participant.getId().equals(myUserId)) {

            imageviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageviewLayoutParams.setMargins(imagePadding, 0, imagePaddingEdge, 0);

            messageBG.setColor(context.getResources().getColor(R.color.chat_read_message_bg));

            bodyLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.time);
            // A rule value of 0 removes that rule. Each branch clears the rules the other branch
            // sets, because a row view can be rebound to a message of the other kind.
            bodyLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            bodyLayoutParams.setMargins(messagePadding, 0, 0, 0);

            timeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.user_thumb);
            timeLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            // Shows "read " followed by the date, or "read Now" when the creation time is null.
            setText(2, (didRead) ? "read " + formattedTime : "unread");
        }
        // Received message
        else {
            imageviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            imageviewLayoutParams.setMargins(imagePaddingEdge, 0, imagePadding, 0);

            bodyLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            bodyLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.user_thumb);
            bodyLayoutParams.setMargins(0, 0, messagePadding, 0);

            messageBG.setColor(context.getResources().getColor(R.color.white));

            timeLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            timeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.user_thumb);
            setText(2, "");
        }

        // Reassigning the params makes each view request a new layout with the changed rules and
        // margins.
        userThumb.setLayoutParams(imageviewLayoutParams);
        messageBody.setLayoutParams(bodyLayoutParams);
        time.setLayoutParams(timeLayoutParams);
    }
}
