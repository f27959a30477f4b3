/*
 * Holds one store item row. It looks up the image, title, view count, price, buy button and
 * tappable main area once. On each bind it restyles the buy button and fills the row from a
 * TorlanorItem, loading the image through the shared Picasso. The buy button and main area are
 * public so the adapter can attach listeners to them.
 */
package com.torlanor.app.ui.viewholdes;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItem;

public class StoreFrontViewHolder extends RecyclerView.ViewHolder {

    private final Picasso picasso;
    private ImageView storeFrontImage;
    private TextView storefrontText;
    private TextView storefrontViews;
    private TextView storefrontPrice;
    public Button storeFrontBuy;
    public View mainItem;

    public StoreFrontViewHolder(final View itemView, final Picasso picasso) {
        super(itemView);
        this.picasso = picasso;
        this.storeFrontImage = (ImageView) itemView.findViewById(R.id.storeFrontImage);
        this.storefrontText = (TextView) itemView.findViewById(R.id.storefrontText);
        this.storefrontViews = (TextView) itemView.findViewById(R.id.storefrontViews);
        this.storefrontPrice = (TextView) itemView.findViewById(R.id.storefrontPrice);
        this.storeFrontBuy = (Button) itemView.findViewById(R.id.storeFrontBuy);
        this.mainItem = itemView.findViewById(R.id.main_item);

    }


    public void bindData(final TorlanorItem item) {
        int availableDrawable = R.drawable.item;

        // A non-empty buy-now link selects the blue buy-now button; a null or empty link falls
        // back to the orange hold button. Both branches set the background and the text, so a
        // recycled row never keeps the other style.
        if (item.getBuyNowLink() != null && !item.getBuyNowLink().isEmpty())
        {
            this.storeFrontBuy.setBackgroundResource(R.drawable.btn_blue);
            this.storeFrontBuy.setText(R.string.buy_now_list);
        }
        else
        {
            this.storeFrontBuy.setBackgroundResource(R.drawable.btn_orange_new);
            this.storeFrontBuy.setText(R.string.hold_now);
        }

        // The image is resized to a square of the size_storefront_image dimension. The item
        // drawable shows both while loading and when loading fails.
        picasso.load(item.getDefaultImage())
                .resizeDimen(R.dimen.size_storefront_image, R.dimen.size_storefront_image)
                .placeholder(availableDrawable)
                .error(availableDrawable)
                .into(this.storeFrontImage);

        this.storefrontText.setText(item.title);
        this.storefrontPrice.setText(item.getPriceText());
        this.storefrontViews.setText(item.getViewsText());
    }



    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Android treats 160 dpi as one pixel per dp, so on a 480 dpi screen 16 dp gives 16 × 3 =
        // 48 px.
        float px = dp * (metrics.densityDpi / 160f);
        // Rounds to a whole pixel, which is then widened back to float for the return type.
        return Math.round(px);
    }
}
