/*
 * Shows an item's default image and posts an item-clicked event on the bus when it is tapped.
 */
package com.torlanor.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.torlanor.app.Events;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.ScopedBus;

public class TorlanorItemImageView extends ItemImageView {

    private TorlanorItem torlanorItem;
    
    public TorlanorItemImageView(Context context, AttributeSet atts){
        super(context, atts);
    }

    public void bindTo(TorlanorItem torlanorItem, Picasso picasso, ScopedBus b) {
        this.torlanorItem = torlanorItem;

        // An item with a null or empty image list binds to null, so the base shows the placeholder
        // drawable.
        if(torlanorItem.itemImages != null && torlanorItem.itemImages.size() > 0){
            super.bindTo(torlanorItem.getDefaultItemImage(), picasso, b);
        }
        else{
            super.bindTo(null, picasso, b);
        }
    }

    /**
     * bindTo must run before taps are handled, since it sets the bus and item used here.
     */
    @OnClick(R.id.torlanor_item_imageview) public void onClick(){
        bus.post(new Events.OnItemClicked(torlanorItem));
    }
}
