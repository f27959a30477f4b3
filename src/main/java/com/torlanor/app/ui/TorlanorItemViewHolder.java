/*
 * Looks up the views of one item tile once, in the constructor, and applies the regular font to
 * its three text views; setup is then called for each item bound to the holder. setup loads the
 * default image, picks text sizes for the distance and price from their string lengths, and fills
 * in the texts. It shows the video icon and garage sale banner from the item's flags and chooses
 * at most one sticker. The visibility of the sticker, video icon and banner is set on every call,
 * so a recycled holder carries none of these over from its previous item.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItem;

/**
 * Holds the views of one item tile and binds a TorlanorItem to them in setup().
 */
public class TorlanorItemViewHolder extends RecyclerView.ViewHolder {
    private final Picasso picasso;
    /**
     * Kept for reading the tile text-size dimensions in setup.
     */
    private Context context;

    public ImageView imageView, stickerView, videoView;
    public View garageSaleBanner;
    public TextView titleView, priceView, viewsView;

    public TorlanorItemViewHolder(View view, Picasso picasso, Context context) {
        super(view);
        this.picasso = picasso;
        this.context = context;

        imageView = (ImageView) view.findViewById(R.id.torlanor_item_imageview);
        stickerView = (ImageView) view.findViewById(R.id.torlanor_item_stickerview);
        videoView = (ImageView) view.findViewById(R.id.image_has_video);
        garageSaleBanner = view.findViewById(R.id.garage_sale_banner);

        // A new Typeface is created from the asset for each holder built.
        Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/ProximaNovaSoft-Regular.otf");

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setTypeface(tf);

        priceView = (TextView) view.findViewById(R.id.price);
        priceView.setTypeface(tf);

        viewsView = (TextView) view.findViewById(R.id.views);
        viewsView.setTypeface(tf);
    }

    public void setup(TorlanorItem item) {

        picasso.load(item.getDefaultImage())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.item)
                .error(R.drawable.item)
                .into(imageView);

        String distanceString = item.getDistanceText();
        String priceString = item.getPriceText();

        // Distance text under 4 characters gets the large size, exactly 4 the medium size, and 5
        // or more the small size; for example "12 km" has 5 characters and is small.
        if (distanceString.length() < 4){
            viewsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_tile_large_text));
        }
        else if (distanceString.length() < 5){
            viewsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_tile_medium_text));
        }
        else
        {
            viewsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_tile_small_text));
        }

        // Price text under 4 characters is large, 4 to 8 is medium, and over 8 is small; for
        // example "$1,250" has 6 characters and is medium.
        if (priceString.length() < 4) {
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_tile_large_text));
        }
        else if (priceString.length() <= 8) {
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_tile_medium_text));
        }
        else
        {
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_tile_small_text));
        }


        titleView.setText(item.title);
        priceView.setText(priceString);
        viewsView.setText(distanceString);
        // Shown first so a sticker hidden for a previous item reappears; the final else hides it
        // again when no flag applies.
        stickerView.setVisibility(View.VISIBLE);

        videoView.setVisibility(item.hasVideoAPI ? View.VISIBLE : View.GONE);
        garageSaleBanner.setVisibility(item.hasType(TorlanorItem.ItemType.GARAGE_SALE) ? View.VISIBLE : View.GONE);

        // Only one sticker is shown, chosen in the priority order featured, pinned, bumped, sold,
        // new. A garage-sale item never gets the new sticker, and an item that is both pinned and
        // sold shows the pin.
        if (item.isFeatured) {
            this.stickerView.setImageResource(R.drawable.featured_sticker);
        } else if (item.isPinned) {
            this.stickerView.setImageResource(R.drawable.pin_sticker);
        } else if (item.isBumped) {
            this.stickerView.setImageResource(R.drawable.bump_sticker);
        } else if (item.isSold) {
            this.stickerView.setImageResource(R.drawable.sticker_sold);
        } else if (item.isNew && !item.hasType(TorlanorItem.ItemType.GARAGE_SALE)) {
            this.stickerView.setImageResource(R.drawable.sticker_new);
        } else {
            stickerView.setVisibility(View.GONE);
        }
    }
}
