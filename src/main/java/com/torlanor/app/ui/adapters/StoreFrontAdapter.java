/*
 * Shows store items in a RecyclerView and sends taps back through an IBuy callback. Rows are built
 * as StoreFrontViewHolder with the shared Picasso instance. On bind, the holder draws the item and
 * the adapter attaches two listeners: the buy button calls buyItem and the main area calls
 * clickItem, each with the item at that position. Items appended later refresh every row.
 */
package com.torlanor.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.torlanor.app.IBuy;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.viewholdes.StoreFrontViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StoreFrontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TorlanorItem> listItems = new ArrayList<TorlanorItem>();
    private Picasso picasso;
    private IBuy iBuy;

    public StoreFrontAdapter(List<TorlanorItem> torlanorItems, final Picasso picasso, final IBuy buy) {
        this.listItems = torlanorItems;
        this.picasso = picasso;
        this.iBuy = buy;
    }

    /**
     * Returns null rather than throwing for a position at or past the end, e.g. position 5 in a
     * 5-item list; a negative position still throws from List.get.
     */
    public TorlanorItem getItemByPosition(int position) {
        if (position < listItems.size())
            return  listItems.get(position);
        else
            return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // create a new view

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.storefront_item, viewGroup, false);
        return new StoreFrontViewHolder(view, picasso);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only creates StoreFrontViewHolder.
        prepareTorlanorItemView((StoreFrontViewHolder)viewHolder, i);
    }

    private void prepareTorlanorItemView(final StoreFrontViewHolder viewHolder, int i) {
        viewHolder.bindData(listItems.get(i));
        // The listeners capture the index at bind time and read the list when tapped, so a tap
        // reports whatever item sits at that index then.
        final int position = i;
        viewHolder.storeFrontBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreFrontAdapter.this.iBuy.buyItem(listItems.get(position));
            }
        });

        viewHolder.mainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreFrontAdapter.this.iBuy.clickItem(listItems.get(position));
            }
        });
    }

    /**
     * Appends to the same list the constructor received, so the caller's list grows too, then
     * redraws every row.
     */
    public void addItems(List<TorlanorItem> torlanorItems) {
        listItems.addAll(torlanorItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
