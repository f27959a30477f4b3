/*
 * Binds the views of an EditItemImageView. It first runs the base image view binding, then finds
 * the default-selector radio button, the delete button and the small play icon. Clicks on the
 * radio button, the delete button and the main image are wired to the view's handler methods.
 * reset undoes the field bindings.
 */
package com.torlanor.app.ui.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class EditItemImageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditItemImageView target, Object source) {
    // Runs first so imageView is set before the subclass fields; that same image view is found
    // again below to get its click handler.
    ItemImageView$$ViewInjector.inject(finder, target, source);

    View view;
    // The description string names the field and method bound to this id and is used in the error
    // raised when the layout lacks the id.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckClicked'");
    target.checkBox = (RadioButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCheckClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDeleteClicked'");
    target.delete = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onDeleteClicked();
        }
      });
    target.smallPlayButton = (ImageView) finder.findRequiredView(source, R.id.small_play_button, "field 'smallPlayButton'");
    view = finder.findRequiredView(source, R.id.torlanor_item_imageview, "method 'onImageClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onImageClicked();
        }
      });
  }

  public static void reset(EditItemImageView target) {
    // Clears the base field too; the click listeners set in inject stay attached.
    ItemImageView$$ViewInjector.reset(target);
    target.checkBox = null;
    target.delete = null;
    target.smallPlayButton = null;
  }
}
