/*
 * Binds each ItemImage to a tile holder inflated from R.layout.fragment_related_image. The holder
 * picks the thumbnail and the play badge, while the adapter sets a new click listener on every
 * bind.
 */
package com.torlanor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.ItemImage;

import java.util.List;

/**
 * Shows an item's images as a strip of thumbnails and reports a tapped one to the listener.
 */
public class TorlanorAssetsViewAdapter extends RecyclerView.Adapter<TorlanorAssetGarageSaleViewHolder> {

    private final AssetListener listener;
    private final Picasso picasso;
    /**
     * May be null; getItemCount then reports zero, so no position is ever bound.
     */
    private List<ItemImage> images;

    public interface AssetListener {
        void onAssetClick(ItemImage itemImage);
    }

    public TorlanorAssetsViewAdapter(AssetListener listener, List<ItemImage> images, Picasso picasso) {
        this.listener = listener;
        this.images = images;
        this.picasso = picasso;
    }

    @Override
    public TorlanorAssetGarageSaleViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The view is inflated without being attached, because RecyclerView attaches it itself;
        // the parent still supplies its layout parameters.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_related_image, viewGroup, false);
        return new TorlanorAssetGarageSaleViewHolder(v, picasso);
    }

    @Override
    public void onBindViewHolder(TorlanorAssetGarageSaleViewHolder holder, int position) {
        // Captured as final for the listener; rebinding a recycled holder replaces its listener,
        // so a tap always reports the image it shows now.
        final ItemImage itemImage = images.get(position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAssetClick(itemImage);
            }
        });
        holder.setup(itemImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return images != null ? images.size() : 0;
    }

    /**
     * The list is kept by reference; callers notify the change.
     */
    public void setItems(List<ItemImage> images) {
        this.images = images;
    }
}
