package com.torlanor.app.ui;

import android.content.Context;
import android.view.View;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItem;

import java.util.List;

/**
 * Lists items as rows of picture, title, price and distance, with a sticker for a promoted or
 * sold item.
 */
public class TorlanorItemListAdapter extends SingleTypeAdapter<TorlanorItem> {
    private final Picasso picasso;
    private final boolean hideDistance;

    /**
     * hideDistance leaves out the distance, which means nothing on the user's own items.
     */
    public TorlanorItemListAdapter(Context context, Picasso picasso, List<TorlanorItem> elements, boolean hideDistance) {
        super(context, R.layout.torlanor_item_list_item);
        this.picasso = picasso;
        this.hideDistance = hideDistance;
        setItems(elements);
    }

    /**
     * Ids equal row positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int[] getChildViewIds() {
        // update() addresses the views by these indexes.
        return new int[] {
                R.id.torlanor_item_imageview,
                R.id.title,
                R.id.price,
                R.id.distance,
                R.id.torlanor_item_stickerview
        };
    }

    @Override
    protected void update(int position, TorlanorItem item) {
        picasso.load(item.getDefaultImage())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.item)
                .error(R.drawable.item)
                .into(imageView(0));

        setText(1, item.title);
        setText(2, item.getPriceText());

        setGone(3, hideDistance);
        setText(3, item.distanceFormatted());

        // One sticker at most: featured, then pinned, then bumped, then sold.
        int sticker;
        if (Boolean.TRUE.equals(item.isFeatured)) {
            sticker = R.drawable.featured_sticker;
        } else if (Boolean.TRUE.equals(item.isPinned)) {
            sticker = R.drawable.pin_sticker;
        } else if (Boolean.TRUE.equals(item.isBumped)) {
            sticker = R.drawable.bump_sticker;
        } else if (Boolean.TRUE.equals(item.isSold)) {
            sticker = R.drawable.sticker_sold;
        } else {
            sticker = 0;
        }
        if (sticker != 0) {
            imageView(4).setImageResource(sticker);
        }
        imageView(4).setVisibility(sticker != 0 ? View.VISIBLE : View.GONE);
    }
}
