/*
 * Connects the fragment to its inflated layout. inject looks up each view id in source, casts the
 * view to the type of its field and stores it, and it attaches click listeners that forward to
 * fragment methods. reset sets the same view fields back to null. It changes only fields, so the
 * listeners that inject placed on the views are left in place.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class TorlanorAutomotiveFragment$$ViewInjector {
  /**
   * Binds every annotated view and click handler from source. findRequiredView throws when an id
   * is missing, so every id here must exist in fragment_torlanor_automotive. Listeners are bound no
   * matter whether the item is loaded, so the fragment methods themselves check itemLoaded.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.TorlanorAutomotiveFragment target, Object source) {
    View view;
    // Each lookup passes a description that names the field or method, and the finder uses it in
    // its error message when the id is missing. The cast that follows throws ClassCastException if
    // the view in the layout has a different type.
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_thumb, "field 'userThumb'");
    target.userThumb = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.dealer_thumb, "field 'dealerThumb'");
    target.dealerThumb = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.report_item_container, "field 'reportItemContainer'");
    // reportItemContainer is kept as a plain View with no cast, because the fragment only changes
    // its visibility.
    target.reportItemContainer = view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.views, "field 'views'");
    target.views = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.torlanor_item_title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.button_bar, "field 'buttonBar'");
    target.buttonBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.editbutton_bar, "field 'editButtonBar'");
    target.editButtonBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.city_name, "field 'cityName'");
    target.cityName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.send_message, "field 'sendMessage' and method 'onClickSendMessage'");
    // sendMessage is both stored in a field and made clickable. The listener ignores the clicked
    // view p0 and calls the fragment method directly.
    target.sendMessage = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClickSendMessage();
        }
      });
    // The click handler has the same name as the field. updateUI dims this view when calling is
    // not possible, but the view stays clickable, and phone() then explains why.
    view = finder.findRequiredView(source, R.id.phone, "field 'phone' and method 'phone'");
    target.phone = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.phone();
        }
      });
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = (android.widget.FrameLayout) view;
    // Clicks on the large image go to onImageClicked, which does something only when the image on
    // show has a video.
    view = finder.findRequiredView(source, R.id.large_image_view, "field 'largeImageView' and method 'onImageClicked'");
    target.largeImageView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onImageClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.related_text_view, "field 'relatedTextView'");
    target.relatedTextView = (android.widget.TextView) view;
    // assetView and relatedView receive their layout managers and adapters in the fragment's
    // onViewCreated.
    view = finder.findRequiredView(source, R.id.asset_list, "field 'assetView'");
    target.assetView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.related_list, "field 'relatedView'");
    target.relatedView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.large_play_button, "field 'largePlayButton'");
    target.largePlayButton = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.related_items_container, "field 'relatedItemContainer'");
    target.relatedItemContainer = view;
    view = finder.findRequiredView(source, R.id.trim, "field 'trim'");
    target.trim = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.mileage, "field 'mileage'");
    target.mileage = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.colour, "field 'colour'");
    target.colour = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.transmission, "field 'transmission'");
    target.transmission = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_model, "field 'model'");
    target.model = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_make, "field 'make'");
    target.make = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_year, "field 'year'");
    target.year = (android.widget.TextView) view;
    // The ids from here on are bound only for clicks. No field keeps these views, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.user_container, "method 'onClickUser'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClickUser();
        }
      });
    // These three handlers open the edit, delete-choice and promotion flows for whatever
    // torlanorItem holds at the moment of the click.
    view = finder.findRequiredView(source, R.id.edit_button, "method 'onClickEdit'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClickEdit();
        }
      });
    view = finder.findRequiredView(source, R.id.delete_button, "method 'onDeleteClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onDeleteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.promote_button, "method 'onPromoteClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onPromoteClick();
        }
      });
    // The share handler loads the item's default image first and opens the chooser only once that
    // bitmap arrives.
    view = finder.findRequiredView(source, R.id.share_button, "method 'shareClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.shareClicked();
        }
      });
    // For anonymous users reportItem opens the sign-in screen instead of the report dialog.
    view = finder.findRequiredView(source, R.id.report_item_button, "method 'reportItem'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.reportItem();
        }
      });
  }

  /**
   * Sets to null the same 29 view fields that inject assigns, in the same order. Only fields are
   * touched, so the click listeners on the views remain.
   */
  public static void reset(com.torlanor.app.ui.TorlanorAutomotiveFragment target) {
    target.userName = null;
    target.userThumb = null;
    target.dealerThumb = null;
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
    target.trim = null;
    target.mileage = null;
    target.colour = null;
    target.transmission = null;
    target.model = null;
    target.make = null;
    target.year = null;
  }
}
