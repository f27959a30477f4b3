package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.AdWrapper;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.viewholdes.AdViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The listings grid: item tiles and ad rows, then any header views (the fragment's empty and error
 * frames), then any footer views (the "loading more" row). The items come first so that an adapter
 * position is the index into the fragment's itemsWithAds, which the span lookup and the distance
 * header read by position.
 * A tapped tile opens the item's screen.
 */
public class TorlanorItemsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    /**
     * A header or footer: an empty frame that the view at that position is moved into on bind.
     */
    private static final int TYPE_VIEW = 2;

    private final Context context;
    private final TorlanorItemsFragment fragment;
    private final Picasso picasso;

    private final List<AdWrapper<?>> items = new ArrayList<AdWrapper<?>>();
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();

    /**
     * The tile is the same in a grid and in a list; the fragment's layout manager makes the
     * difference, so isGrid is not needed here.
     */
    public TorlanorItemsViewAdapter(Context context, TorlanorItemsFragment fragment, Picasso picasso, boolean isGrid) {
        this.context = context;
        this.fragment = fragment;
        this.picasso = picasso;
    }

    /**
     * Takes a copy: the fragment rebuilds its list in place before each call.
     */
    public void setItems(List<? extends AdWrapper<?>> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adding a view that is already shown, or null, does nothing.
     */
    public void addHeader(View view) {
        if (view != null && !headers.contains(view)) {
            headers.add(view);
            notifyItemInserted(items.size() + headers.size() - 1);
        }
    }

    /**
     * Removing a view that is not shown, or null, does nothing.
     */
    public void removeHeader(View view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            notifyItemRemoved(items.size() + index);
        }
    }

    public void addFooter(View view) {
        if (view != null && !footers.contains(view)) {
            footers.add(view);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooter(View view) {
        int index = footers.indexOf(view);
        if (index >= 0) {
            footers.remove(index);
            notifyItemRemoved(items.size() + headers.size() + index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + headers.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return items.get(position).isAd ? TYPE_AD : TYPE_ITEM;
        }
        return TYPE_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_ITEM: {
                View view = inflater.inflate(R.layout.torlanor_item_tile, parent, false);
                final TorlanorItemViewHolder holder = new TorlanorItemViewHolder(view, picasso, context);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && position < items.size()) {
                            openItem((TorlanorItem) items.get(position).item);
                        }
                    }
                });
                return holder;
            }
            case TYPE_AD:
                return new AdViewHolder(inflater.inflate(R.layout.ad_item, parent, false));
            default: {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(frame) {
                };
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                ((TorlanorItemViewHolder) holder).setup((TorlanorItem) items.get(position).item);
                break;
            case TYPE_AD:
                ((AdViewHolder) holder).bindData((AdWrapper<TorlanorItem>) items.get(position));
                break;
            default:
                bindView((FrameLayout) holder.itemView, getView(position));
        }
    }

    /**
     * Opens the item's screen for its type. The fragment's loading dialog covers the wait and
     * goes when the fragment resumes.
     */
    private void openItem(TorlanorItem item) {
        Intent intent;
        if (item.hasType(TorlanorItem.ItemType.GARAGE_SALE)) {
            intent = TorlanorGarageSaleActivity.createIntent(context, item);
        } else if (item.hasType(TorlanorItem.ItemType.AUTOMOTIVE)) {
            intent = TorlanorAutomotiveActivity.createIntent(context, item);
        } else {
            intent = TorlanorItemActivity.createIntent(context, item);
        }
        fragment.showLoadingDialog();
        context.startActivity(intent);
    }

    private View getView(int position) {
        int index = position - items.size();
        if (index < headers.size()) {
            return headers.get(index);
        }
        return footers.get(index - headers.size());
    }

    /**
     * A view has one parent, and the frame that held it before may still be around (cached, or
     * animating out), so it is taken from there first.
     */
    private void bindView(FrameLayout frame, View view) {
        if (view.getParent() == frame) {
            return;
        }
        frame.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
