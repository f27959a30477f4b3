/*
 * Pages through a list of ItemImage entries, one ItemImageFragment per page. Each fragment
 * receives its image and the fit flag as arguments under the keys that fragment reads as extras.
 * setItems swaps the list, and getItemPosition looks up each live fragment's image in the new
 * list, so pages whose image is gone are dropped. setPrimaryItem records the fragment now shown,
 * exposed through getSelected, and refreshes the activity's options menu when that fragment
 * changes.
 */
package com.torlanor.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.torlanor.app.data.api.model.ItemImage;

import java.util.List;

public class ItemImagesPagerAdapter extends FragmentStatePagerAdapter implements FragmentProvider {

    private List<ItemImage> items;
    private FragmentManager childFragmentManager;
    private boolean fit;
    protected final FragmentActivity activity;
    protected Fragment selected;

    public ItemImagesPagerAdapter(FragmentActivity activity, FragmentManager childFragmentManager, List<ItemImage> items, boolean fit) {
        super(childFragmentManager);
        this.childFragmentManager = childFragmentManager;
        this.items = items;
        this.activity = activity;
        this.fit = fit;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public Fragment getItem(int position) {
        ItemImageFragment f = new ItemImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.torlanor.app.extra.ITEM_IMAGE", items.get(position));
        args.putBoolean("com.torlanor.app.extra.FIT", fit);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getItemPosition(Object f) {
        // The cast assumes every fragment came from getItem, which is the only place that sets
        // this argument.
        ItemImageFragment item = (ItemImageFragment) f;
        ItemImage itemImage = (ItemImage) item.getArguments().getSerializable("com.torlanor.app.extra.ITEM_IMAGE");
        // indexOf relies on ItemImage equality. If setItems placed this image third, 2 is
        // returned. If the image is absent, POSITION_NONE tells the pager to remove the fragment.
        int position = items.indexOf(itemImage);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are the zero-based index, so position 2 gives "2".
        return String.valueOf(position);
    }

    public void setItems(List<ItemImage> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getSelected() {
        return selected;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        final boolean changed;

        if (object instanceof Fragment) {
            changed = object != selected;
            selected = (Fragment) object;
        } else {
            // A non-fragment page clears the selection. It counts as a change whenever the object
            // is non-null, even if nothing was selected before.
            changed = object != null;
            selected = null;
        }

        if (changed) {
            activity.invalidateOptionsMenu();
        }
    }
}
