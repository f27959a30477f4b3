/*
 * Shows one item image in an editor with a default selector, a delete button and a play marker for
 * video. Binding shows the image either live or marked for deletion. Taps change flags on the
 * shared ItemImage in place and post an update on the bus. Every other bound view registered on
 * that bus uses these events to give up its default flag when another image takes it. Deletion can
 * be undone: tapping a marked image restores it.
 */
package com.torlanor.app.ui.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.torlanor.app.Events;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.ui.ScopedBus;
import com.torlanor.app.ui.VideoActivity;

public class EditItemImageView extends ItemImageView {

    @InjectView(R.id.checkbox) RadioButton checkBox;
    @InjectView(R.id.delete) ImageButton delete;
    @InjectView(R.id.small_play_button) ImageView smallPlayButton;

    public EditItemImageView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public void bindTo(ItemImage itemImage, Picasso picasso, ScopedBus b) {
        super.bindTo(itemImage, picasso, b);

        // An image already marked for deletion is shown faded with its controls hidden, keeping
        // the picture loaded by the base bind.
        if(itemImage._destroy){
            updateUiDeleted();
            checkBox.setChecked(itemImage.isDefault);
            smallPlayButton.setVisibility(itemImage.hasVideo() ? View.VISIBLE : View.GONE);
        }
        else{
            updateUiLive();
            checkBox.setChecked(itemImage.isDefault);

            // A local uri, such as a picture just picked on the device, takes precedence over the
            // remote url.
            if (itemImage.localUri != null) {
                picasso
                        .load(itemImage.localUri)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.item)
                        .error(R.drawable.item)
                        .into(imageView);

            } else {
                picasso
                        .load(itemImage.imageUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.item)
                        .error(R.drawable.item)
                        .into(imageView);
            }

            if (itemImage.hasVideo()) {
                smallPlayButton.setVisibility(View.VISIBLE);
            }
            else{
                smallPlayButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateUiLive(){
        checkBox.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        imageView.setAlpha(1.0f);
    }

    private void updateUiDeleted(){
        checkBox.setVisibility(View.INVISIBLE);
        delete.setVisibility(View.INVISIBLE);
        imageView.setAlpha(0.3f);
    }

    /**
     * On a marked image the tap only restores it; the video opens only for a live image that has
     * one.
     */
    @OnClick(R.id.torlanor_item_imageview) public void onImageClicked(){
        if(itemImage._destroy){
            itemImage._destroy = false;
            updateUiLive();
            bus.post(new Events.OnItemImageUpdated(itemImage));
        }
        else if (itemImage.hasVideo()) {
            Intent videoIntent = new Intent(getContext(), VideoActivity.class);
            videoIntent.putExtra("video", itemImage);
            getContext().startActivity(videoIntent);
        }
    }

    @OnClick(R.id.delete) public void onDeleteClicked(){
        // The default image cannot be marked for deletion; another image must be made default
        // first.
        if(itemImage.isDefault==true){
            Toast.makeText(getContext(), "Cannot delete default image", Toast.LENGTH_LONG).show();
        }
        else {
            itemImage._destroy = true;
            updateUiDeleted();
            bus.post(new Events.OnItemImageUpdated(itemImage));
        }
    }


    @OnClick(R.id.checkbox) public void onCheckClicked(){
        // Tapping an image that is already default does nothing; the default changes only by
        // choosing another image.
        if(itemImage.isDefault == false){
            itemImage.isDefault = true;
            checkBox.setChecked(true);
            bus.post(new Events.OnItemImageUpdated(itemImage));
        }
    }

    /**
     * Receives every image update on the bus, including this view's own posts, which the identity
     * check skips. When a different image is default and this one still claims to be, this one
     * gives way; for example, choosing image B clears image A's radio button.
     */
    @Subscribe
    public void onItemImageUpdated(Events.OnItemImageUpdated itemImageUpdated){
        if(itemImageUpdated.itemImage != itemImage){
            if(itemImageUpdated.itemImage.isDefault && itemImage.isDefault){
               itemImage.isDefault = false;
               checkBox.setChecked(false);
            }
        }
    }
}
