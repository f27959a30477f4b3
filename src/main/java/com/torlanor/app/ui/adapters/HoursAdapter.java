/*
 * Feeds a RecyclerView one row per opening-hours entry. Each row inflates the item_hours layout
 * into a HoursViewHolder, which fills it from the entry at that position; the row count follows
 * the held list's current size.
 */
package com.torlanor.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlanor.app.R;
import com.torlanor.app.data.api.model.HoursStoreFront;
import com.torlanor.app.ui.viewholdes.HoursViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HoursAdapter extends RecyclerView.Adapter<HoursViewHolder> {

    private List<HoursStoreFront> listItems = new ArrayList<HoursStoreFront>();

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show once the adapter is
     * notified.
     */
    public HoursAdapter(List<HoursStoreFront> listItems) {
        this.listItems = listItems;
    }
    @Override
    public HoursViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_hours, viewGroup, false);
        return new HoursViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HoursViewHolder hoursViewHolder, final int i) {
        hoursViewHolder.bindData(listItems.get(i));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
