/*
 * Binds the fragment's view fields and click handlers from an inflated source through a
 * ButterKnife finder, and clears those fields again. inject looks up each id with
 * findRequiredView, casts the view to the field's type and stores it. Views tied to an @OnClick
 * method also get a listener that forwards the click to the fragment with no argument. reset nulls
 * every field inject set, while the listeners stay attached to the views themselves.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class TorlanorGarageSaleFragment$$ViewInjector {
  /**
   * Views are looked up in a fixed order. findRequiredView throws when an id is missing, which
   * stops the method there: fields earlier in the order are set and later ones are left unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.TorlanorGarageSaleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    // A view whose class does not match the field type fails here with ClassCastException rather
    // than at first use.
    target.userName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_thumb, "field 'userThumb'");
    target.userThumb = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.report_item_container, "field 'reportItemContainer'");
    // Kept as a plain View with no cast, since any view type fits the field.
    target.reportItemContainer = view;
    view = finder.findRequiredView(source, R.id.second_date_layout, "field 'secondDateContainer'");
    target.secondDateContainer = view;
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.first_date, "field 'firstDateField'");
    target.firstDateField = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.second_date, "field 'secondDateField'");
    target.secondDateField = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.first_times, "field 'firstTimesField'");
    target.firstTimesField = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.second_times, "field 'secondTimesField'");
    target.secondTimesField = (android.widget.TextView) view;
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
    // The description string names both the field and the handler so that a missing-view error
    // points at both.
    view = finder.findRequiredView(source, R.id.send_message, "field 'sendMessage' and method 'onClickSendMessage'");
    target.sendMessage = view;
    // The anonymous listener captures the final target and ignores the clicked view p0.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClickSendMessage();
        }
      });
    view = finder.findRequiredView(source, R.id.phone, "field 'phone' and method 'phone'");
    // The phone view is both stored and clickable. The fragment only dims it with setAlpha, so
    // clicks still arrive, and phone() itself decides what to do.
    target.phone = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.phone();
        }
      });
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = (android.widget.FrameLayout) view;
    // Clicks on the large image always reach onImageClicked, which acts only when the current
    // image has a video.
    view = finder.findRequiredView(source, R.id.large_image_view, "field 'largeImageView' and method 'onImageClicked'");
    target.largeImageView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onImageClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.related_text_view, "field 'relatedTextView'");
    target.relatedTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.asset_list, "field 'assetView'");
    // Cast to the support-library RecyclerView, which must be the class used in the layout.
    target.assetView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.related_list, "field 'relatedView'");
    target.relatedView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.large_play_button, "field 'largePlayButton'");
    target.largePlayButton = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.related_items_container, "field 'relatedItemContainer'");
    target.relatedItemContainer = view;
    // The views from here on are not stored in fields. They only carry listeners, which is why
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.user_container, "method 'onClickUser'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClickUser();
        }
      });
    // The edit and delete buttons live in editButtonBar, whose visibility the fragment controls,
    // so their listeners fire only while that bar is shown.
    view = finder.findRequiredView(source, R.id.edit_button, "method 'onClickEdit'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClickEdit();
        }
      });
    view = finder.findRequiredView(source, R.id.delete_button, "method 'onDeleteClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onDeleteClick();
        }
      });
    // The promote button gets a listener even though onCreateView sets it to GONE, so
    // onPromoteClick runs only if the view is made visible.
    view = finder.findRequiredView(source, R.id.promote_button, "method 'onPromoteClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onPromoteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.share_button, "method 'shareClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.shareClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.report_item_button, "method 'reportItem'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.reportItem();
        }
      });
  }

  /**
   * Nulls exactly the 24 fields inject assigned and no others; the views keep their click
   * listeners, which still point at the target.
   */
  public static void reset(com.torlanor.app.ui.TorlanorGarageSaleFragment target) {
    target.userName = null;
    target.userThumb = null;
    target.reportItemContainer = null;
    target.secondDateContainer = null;
    target.distance = null;
    target.firstDateField = null;
    target.secondDateField = null;
    target.firstTimesField = null;
    target.secondTimesField = null;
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
  }
}
