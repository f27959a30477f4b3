/*
 * Looks up the activity's views by layout id, stores them in its fields and wires click listeners
 * on the add-video and add-photo buttons to its methods. inject() has to run after the layout has
 * been inflated, because every lookup is required and fails for a missing id. reset() clears the
 * same view fields so they no longer point at the old views.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

public class EditTorlanorAutomotiveActivity$$ViewInjector
{
  /**
   * Fills 30 view fields and sets two listeners, in the order the fields are declared; a required
   * lookup that finds no view stops the method at that point.
   */
  public static void inject(final ButterKnife.Finder finder, final EditTorlanorAutomotiveActivity target, Object source)
  {
    View view;
    
    // The quoted text names the field, and findRequiredView puts it in the error when no view has
    // the id; the cast throws ClassCastException if the view has a different class.
    view = finder.findRequiredView(source, R.id.trim, "field 'trim'");
    target.trim = (EditText) view;
    
    view = finder.findRequiredView(source, R.id.mileage, "field 'mileage'");
    target.mileage = (EditText) view;
    
    view = finder.findRequiredView(source, R.id.body_type, "field 'bodyType'");
    target.bodyType = (EditText) view;
    
    view = finder.findRequiredView(source, R.id.fuel_type, "field 'fuelType'");
    target.fuelType = (EditText) view;
    
    view = finder.findRequiredView(source, R.id.num_doors, "field 'numDoors'");
    target.numDoors = (EditText) view;
    
    view = finder.findRequiredView(source, R.id.num_seats, "field 'numSeats'");
    target.numSeats = (EditText) view;
    
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (EditText) view;
    
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (EditText) view;
    
    view = finder.findRequiredView(source, R.id.item_images, "field 'itemImagesContainer'");
    target.itemImagesContainer = (LinearLayout) view;
    
    view = finder.findRequiredView(source, R.id.images_placeholder, "field 'imagesPlaceholder'");
    // Kept as a plain View with no cast, so any view type in the layout fits.
    target.imagesPlaceholder = view;
    
    view = finder.findRequiredView(source, R.id.images_container, "field 'imagesContainer'");
    target.imagesContainer = view;
    
    view = finder.findRequiredView(source, R.id.allow_calls_button, "field 'allowCalls'");
    target.allowCalls = (AnimatedCheckBox) view;
    
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton'");
    target.submitButton = (Button) view;
    
    view = finder.findRequiredView(source, R.id.colour, "field 'colour'");
    target.colour = (EditText) view;
    
    // Make, model, year and transmission each get four views: the Spinner, the container that
    // holds it, a tappable TextView and the container that holds that text; the activity switches
    // which container is visible.
    view = finder.findRequiredView(source, R.id.vehicle_make, "field 'makeSpinner'");
    target.makeSpinner = (Spinner) view;
    
    view = finder.findRequiredView(source, R.id.vehicle_make_spinner_view, "field 'makeSpinnerView'");
    target.makeSpinnerView = view;
    
    view = finder.findRequiredView(source, R.id.vehicle_make_text_field, "field 'makeTextField'");
    target.makeTextField = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.vehicle_make_text_view, "field 'makeTextView'");
    target.makeTextView = view;
    
    view = finder.findRequiredView(source, R.id.vehicle_model, "field 'modelSpinner'");
    target.modelSpinner = (Spinner) view;
    
    view = finder.findRequiredView(source, R.id.vehicle_model_spinner_view, "field 'modelSpinnerView'");
    target.modelSpinnerView = view;
    
    view = finder.findRequiredView(source, R.id.vehicle_model_text_field, "field 'modelTextField'");
    target.modelTextField = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.vehicle_model_text_view, "field 'modelTextView'");
    target.modelTextView = view;
    
    view = finder.findRequiredView(source, R.id.vehicle_year, "field 'yearSpinner'");
    target.yearSpinner = (Spinner) view;
    
    view = finder.findRequiredView(source, R.id.vehicle_year_spinner_view, "field 'yearSpinnerView'");
    target.yearSpinnerView = view;
    
    view = finder.findRequiredView(source, R.id.vehicle_year_text_field, "field 'yearTextField'");
    target.yearTextField = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.vehicle_year_text_view, "field 'yearTextView'");
    target.yearTextView = view;
    
    view = finder.findRequiredView(source, R.id.transmission, "field 'transmissionSpinner'");
    target.transmissionSpinner = (Spinner) view;
    
    view = finder.findRequiredView(source, R.id.transmission_spinner_view, "field 'transmissionSpinnerView'");
    target.transmissionSpinnerView = view;
    
    view = finder.findRequiredView(source, R.id.transmission_text_field, "field 'transmissionTextField'");
    target.transmissionTextField = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.transmission_text_view, "field 'transmissionTextView'");
    target.transmissionTextView = view;
    
    // The add-video button is not stored in a field; only this listener refers to the activity,
    // and a click calls selectVideoToUpload().
    view = finder.findRequiredView(source, R.id.add_video_button, "method 'selectVideoToUpload'");
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.selectVideoToUpload();
      }
    });
    
    // A tap runs the permission check in selectPhotoPermission() rather than opening the picker
    // directly.
    view = finder.findRequiredView(source, R.id.add_photo_button, "method 'selectPhotoPermission'");
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.selectPhotoPermission();
      }
    });
  }

  /**
   * Sets each of the 30 view fields set by inject() to null; the listeners on the two add buttons
   * are left in place.
   */
  public static void reset(EditTorlanorAutomotiveActivity target)
  {
    target.trim = null;
    target.mileage = null;
    target.bodyType = null;
    target.fuelType = null;
    target.numDoors = null;
    target.numSeats = null;
    target.price = null;
    target.description = null;
    target.itemImagesContainer = null;
    target.imagesPlaceholder = null;
    target.imagesContainer = null;
    target.allowCalls = null;
    target.submitButton = null;
    target.colour = null;
    target.makeSpinner = null;
    target.makeSpinnerView = null;
    target.makeTextField = null;
    target.makeTextView = null;
    target.modelSpinner = null;
    target.modelSpinnerView = null;
    target.modelTextField = null;
    target.modelTextView = null;
    target.yearSpinner = null;
    target.yearSpinnerView = null;
    target.yearTextField = null;
    target.yearTextView = null;
    target.transmissionSpinner = null;
    target.transmissionSpinnerView = null;
    target.transmissionTextField = null;
    target.transmissionTextView = null;
  }
}
