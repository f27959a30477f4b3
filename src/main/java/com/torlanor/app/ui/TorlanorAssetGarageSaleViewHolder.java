package com.torlanor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.data.api.model.TorlanorItem;

/**
 * One square tile of R.layout.fragment_related_image: a related item's picture, or one of the
 * shown item's images with a play badge when it has a video.
 */
public class TorlanorAssetGarageSaleViewHolder extends RecyclerView.ViewHolder {
    private final Picasso picasso;

    public ImageView imageView;
    private final View playButton;

    public TorlanorAssetGarageSaleViewHolder(View itemView, Picasso picasso) {
        super(itemView);
        this.picasso = picasso;
        imageView = (ImageView) itemView.findViewById(R.id.torlanor_item_imageview);
        playButton = itemView.findViewById(R.id.small_play_button);
    }

    public void setup(TorlanorItem item) {
        load(item.getDefaultImage());
        playButton.setVisibility(View.GONE);
    }

    /**
     * The thumbnail is preferred; the full image stands in when there is none.
     */
    public void setup(ItemImage itemImage) {
        load(itemImage.thumbUrl != null ? itemImage.thumbUrl : itemImage.imageUrl);
        playButton.setVisibility(itemImage.hasVideo() ? View.VISIBLE : View.GONE);
    }

    private void load(String url) {
        picasso.load(url)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.item)
                .error(R.drawable.item)
                .into(imageView);
    }
}
