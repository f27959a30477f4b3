/*
 * Binds the fragment's view fields to views found in the inflated layout, and makes taps on
 * several of those views call the fragment's handler methods. inject looks up each id in turn and
 * assigns the result, with a cast where the field is a TextView, ImageView, RecyclerView or
 * NestedScrollView. reset nulls every field that inject set, so the fragment stops referring to a
 * layout that has gone. Neither method removes click listeners, and map_info gets a listener but
 * no field.
 */
package com.torlanor.app.ui;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class TorlanorStoreFrontFragment$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it and call its methods when
   * clicked.
   */
  public static void inject(ButterKnife.Finder finder, final TorlanorStoreFrontFragment target, Object source) {
    View view;
    // findRequiredView fails with an error naming this description when the layout has no view
    // with the id, so a missing view shows up here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.send_message, "field 'sendMessage' and method 'onClickSendMessage'");
    target.sendMessage = view;
    // The clicked view passed to the listener is ignored, and the fragment handler is called
    // without arguments.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickSendMessage();
        }
      });
    view = finder.findRequiredView(source, R.id.phone, "field 'phone' and method 'phone'");
    target.phone = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.phone();
        }
      });
    view = finder.findRequiredView(source, R.id.city_name, "field 'cityName'");
    // A cast fails here if the layout uses a different widget type for this id.
    target.cityName = (TextView) view;
    view = finder.findRequiredView(source, R.id.storefront_thumb, "field 'storeFrontImage'");
    target.storeFrontImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.storefront_description, "field 'storeDescription'");
    target.storeDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.storefront_distance, "field 'storeDistance'");
    target.storeDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.storefront_title, "field 'storeTitle'");
    target.storeTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.map_info_container, "field 'mapInfoContainer'");
    target.mapInfoContainer = view;
    view = finder.findRequiredView(source, R.id.storeFrontHours, "field 'storeFrontHours'");
    target.storeFrontHours = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.storeFrontLocation, "field 'storeFrontLocation'");
    target.storeFrontLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.storeFrontItems, "field 'storeFrontItems'");
    target.storeFrontItems = (RecyclerView) view;
    // The contact icons are bound to both a field and a handler because updateUI disables them
    // through the fields when the matching link is blank.
    view = finder.findRequiredView(source, R.id.storeFrontFaceBook, "field 'storeFrontFaceBook' and method 'onClickContactFaceBook'");
    target.storeFrontFaceBook = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickContactFaceBook();
        }
      });
    view = finder.findRequiredView(source, R.id.storeFrontTwitter, "field 'storeFrontTwitter' and method 'onClickContactTwitter'");
    target.storeFrontTwitter = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickContactTwitter();
        }
      });
    view = finder.findRequiredView(source, R.id.storeFrontWebPage, "field 'storeFrontWebPage' and method 'onClickContactWebPage'");
    target.storeFrontWebPage = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickContactWebPage();
        }
      });
    view = finder.findRequiredView(source, R.id.storeFrontMail, "field 'storeFrontMail' and method 'onClickContactMail'");
    target.storeFrontMail = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickContactMail();
        }
      });
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'nestedScrollView'");
    target.nestedScrollView = (NestedScrollView) view;
    // map_info only receives a listener; the fragment has no field for it, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.map_info, "method 'onClickMapInfo'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickMapInfo();
        }
      });
  }

  /**
   * reset clears the same sixteen fields that inject assigns, and listeners stay attached to the
   * views themselves.
   */
  public static void reset(TorlanorStoreFrontFragment target) {
    target.sendMessage = null;
    target.phone = null;
    target.cityName = null;
    target.storeFrontImage = null;
    target.storeDescription = null;
    target.storeDistance = null;
    target.storeTitle = null;
    target.mapInfoContainer = null;
    target.storeFrontHours = null;
    target.storeFrontLocation = null;
    target.storeFrontItems = null;
    target.storeFrontFaceBook = null;
    target.storeFrontTwitter = null;
    target.storeFrontWebPage = null;
    target.storeFrontMail = null;
    target.nestedScrollView = null;
  }
}
