/*
 * Binds the listing screen's views to the fragment's fields and connects its click handlers.
 * inject looks up each view by id in source and assigns it to the matching field, cast to the
 * field's type. For clickable views it installs a listener that only forwards to a fragment
 * method. reset sets the same 24 fields back to null.
 */
package com.torlanor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class TorlanorItemFragment$$ViewInjector {
  /**
   * Each lookup throws when the id is missing from the layout, and the message names the field or
   * method. Binding stops at that point and leaves the earlier fields set. A view whose type
   * differs from the field's fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.TorlanorItemFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    // Fields typed as plain View (view_posted_by_block, reportItemContainer, sendMessage, phone,
    // relatedItemContainer) are assigned without a cast, so any view type is accepted for them.
    target.userName = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_posted_by_block, "field 'view_posted_by_block'");
    target.view_posted_by_block = view;
    view = finder.findRequiredView(source, R.id.user_thumb, "field 'userThumb'");
    target.userThumb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.report_item_container, "field 'reportItemContainer'");
    target.reportItemContainer = view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.views, "field 'views'");
    target.views = (TextView) view;
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (TextView) view;
    view = finder.findRequiredView(source, R.id.torlanor_item_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_bar, "field 'buttonBar'");
    target.buttonBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.editbutton_bar, "field 'editButtonBar'");
    target.editButtonBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.city_name, "field 'cityName'");
    target.cityName = (TextView) view;
    // Five views are both stored and clickable: send message, phone, large image, buy and store
    // front. Their listeners ignore the clicked view and call the fragment method with no
    // arguments.
    view = finder.findRequiredView(source, R.id.send_message, "field 'sendMessage' and method 'onClickSendMessage'");
    target.sendMessage = view;
    // The anonymous listener captures target, which is why the parameter is final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickSendMessage();
        }
      });
    // The handler for this view is the fragment method named phone, which shares its name with the
    // field.
    view = finder.findRequiredView(source, R.id.phone, "field 'phone' and method 'phone'");
    target.phone = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.phone();
        }
      });
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.large_image_view, "field 'largeImageView' and method 'onImageClicked'");
    target.largeImageView = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onImageClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.related_text_view, "field 'relatedTextView'");
    target.relatedTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.asset_list, "field 'assetView'");
    // Both horizontal strips, assets and related items, must be RecyclerViews in the layout for
    // these casts to hold.
    target.assetView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.related_list, "field 'relatedView'");
    target.relatedView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.large_play_button, "field 'largePlayButton'");
    target.largePlayButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.related_items_container, "field 'relatedItemContainer'");
    target.relatedItemContainer = view;
    view = finder.findRequiredView(source, R.id.btnBuy, "field 'btnBuy' and method 'onClickBuy'");
    target.btnBuy = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickBuy();
        }
      });
    view = finder.findRequiredView(source, R.id.btnVisitStoreFront, "field 'btnVisitStoreFront' and method 'onClickVisitStoreFront'");
    target.btnVisitStoreFront = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickVisitStoreFront();
        }
      });
    // The last six views are looked up only to attach a listener. They get no field, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.user_container, "method 'onClickUser'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickUser();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_button, "method 'onClickEdit'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickEdit();
        }
      });
    view = finder.findRequiredView(source, R.id.delete_button, "method 'onDeleteClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDeleteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.promote_button, "method 'onPromoteClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onPromoteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.share_button, "method 'shareClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.shareClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.report_item_button, "method 'reportItem'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.reportItem();
        }
      });
  }

  /**
   * Clears only the field references. The listeners set in inject stay on the views and still
   * point to the fragment.
   */
  public static void reset(com.torlanor.app.ui.TorlanorItemFragment target) {
    target.userName = null;
    target.view_posted_by_block = null;
    target.userThumb = null;
    target.reportItemContainer = null;
    target.price = null;
    target.views = null;
    target.distance = null;
    target.title = null;
    target.buttonBar = null;
    target.editButtonBar = null;
    target.description = null;
    target.cityName = null;
    target.sendMessage = null;
    target.phone = null;
    target.mapContainer = null;
    target.largeImageView = null;
    target.relatedTextView = null;
    target.assetView = null;
    target.relatedView = null;
    target.scrollView = null;
    target.largePlayButton = null;
    target.relatedItemContainer = null;
    target.btnBuy = null;
    target.btnVisitStoreFront = null;
  }
}
