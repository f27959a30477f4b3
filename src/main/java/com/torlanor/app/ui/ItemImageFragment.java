/*
 * Shows one item image, loaded by Picasso into imageView. The fit extra chooses the layout in
 * onCreateView. onViewCreated then loads itemImage.imageUrl, scaled to fit the view and centered
 * inside it, and shows the item drawable while loading and on error. picasso, itemImage and
 * imageView must all be set before onViewCreated runs, or the load fails on null.
 */
package com.torlanor.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;

import com.f2prateek.dart.InjectExtra;
import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.ItemImage;

import javax.inject.Inject;

public class ItemImageFragment extends BaseFragment {

    @Inject
    Picasso picasso;

    @InjectExtra("com.torlanor.app.extra.ITEM_IMAGE")
    ItemImage itemImage;
    @InjectExtra("com.torlanor.app.extra.FIT")
    boolean fit;
    @InjectView(R.id.torlanor_item_imageview)
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(
                fit ? R.layout.fragment_zoom_image : R.layout.fragment_torlanor_item_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);
        if (fit) {
            picasso.load(itemImage.imageUrl)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.item)
                    .error(R.drawable.item)
                    .into(imageView);
        } else {
            picasso.load(itemImage.imageUrl)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.item)
                    .error(R.drawable.item)
                    .into(imageView);
        }
    }
}
