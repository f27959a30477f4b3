/*
 * Shows a list of related items, each in a holder built from the related-image layout, and reports
 * a tap on an item's image to the listener passed to the constructor. setItems swaps the whole
 * list and redraws every row.
 */
package com.torlanor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItem;

import java.util.List;

public class TorlanorRelatedItemsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_IMAGE = 111;
    public static final int TYPE_VIDEO = 222;

    private List<TorlanorItem> items;
    private RelatedItemListener listener;
    private Picasso picasso;

    public interface RelatedItemListener {
        void onRelatedItemClick(TorlanorItem item);
    }

    public TorlanorRelatedItemsViewAdapter(RelatedItemListener listener, List items, Picasso picasso) {
        this.items = items;
        this.listener = listener;
        this.picasso = picasso;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v;
        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_related_image, viewGroup, false);
        return new TorlanorAssetGarageSaleViewHolder(v, picasso);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TorlanorAssetGarageSaleViewHolder holder = (TorlanorAssetGarageSaleViewHolder) viewHolder;

        // The listener receives the item at the position captured when this row was bound.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRelatedItemClick(items.get(position));
            }
        });

        holder.setup(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor and setItems both accept, counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_IMAGE;
    }

    public void setItems(List newItems) {
        items = newItems;
        // Keeps the given list itself rather than a copy, then redraws all rows.
        notifyDataSetChanged();
    }
}
