/*
 * Base layout for showing one item image with Picasso. Views are bound after inflation. bindTo
 * then stores the image and bus for subclasses, registers the view on the bus and loads the
 * picture.
 */
package com.torlanor.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.ui.ScopedBus;

public class ItemImageView extends RelativeLayout {

    @InjectView(R.id.torlanor_item_imageview) ImageView imageView;
    protected ItemImage itemImage;
    protected ScopedBus bus;

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the views for the runtime class, so subclasses get their extra fields bound here
        // too. bindTo relies on imageView having been set here.
        ButterKnife.inject(this);
    }

    public void bindTo(ItemImage itemImage, Picasso picasso, ScopedBus bus){
        this.itemImage = itemImage;
        this.bus = bus;
        // Registers on each bind; from here on, subclasses' @Subscribe methods receive events.
        this.bus.register(this);

        // With no image, the item drawable itself is loaded. Otherwise a local uri is preferred
        // over the remote url, with the same drawable as placeholder and error image.
        if(itemImage==null){
            picasso
                .load(R.drawable.item)
                .fit()
                .centerCrop()
                .into(imageView);
        }
        else if (itemImage.localUri != null) {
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
    }
}
