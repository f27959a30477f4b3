/*
 * Binds each upsell record into one row of a single-layout list. The constructor stores the
 * Picasso instance and hands the list to the base adapter. getChildViewIds names the four row
 * views in a fixed order, and update fills them by their index in that array. Indexes 0 to 3 in
 * the setText and imageView calls must therefore stay in step with that array.
 */
package com.torlanor.app.ui;

import android.content.Context;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItemUpsell;

import java.util.List;

public class TorlanorItemUpsellListAdapter extends SingleTypeAdapter<TorlanorItemUpsell> {
    private final Picasso picasso;

    public TorlanorItemUpsellListAdapter(Context context, Picasso picasso, List<TorlanorItemUpsell> elements, boolean hideDistance) {
        super(context, R.layout.torlanor_item_promoted_list);
        this.picasso = picasso;
        setItems(elements);
    }

    /**
     * Row ids are just positions, so an id is not tied to a record and changes if the list is
     * reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[] {
                R.id.torlanor_item_imageview,
                R.id.title,
                R.id.expires,
                R.id.sticker_image
        };
    }

    @Override
    protected void update(int position, TorlanorItemUpsell torlanorItemUpsell) {
        picasso.load(torlanorItemUpsell.item.getDefaultImage())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.item)
                .error(R.drawable.item)
                .into(imageView(0));

        setText(1, torlanorItemUpsell.item.title);

        // 0 = featured, 1 = bumped, 2 = pinned
        switch(torlanorItemUpsell.type) {
            case 0:
                setText(2, "Feature expires on " + torlanorItemUpsell.expiryDate);
                this.imageView(3).setImageResource(R.drawable.featured_sticker);
                break;
            case 1:
                setText(2, "Bump expires on " + torlanorItemUpsell.expiryDate);
                this.imageView(3).setImageResource(R.drawable.bump_sticker);
                break;
            case 2:
                setText(2, "Pinned expires on " + torlanorItemUpsell.expiryDate);
                this.imageView(3).setImageResource(R.drawable.pin_sticker);
                break;
        }
    }
}
