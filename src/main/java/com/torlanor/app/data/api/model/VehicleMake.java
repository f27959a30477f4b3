/*
 * A vehicle make with a list of models that starts empty. It displays as its title, and two makes
 * are equal when their titles match.
 */
package com.torlanor.app.data.api.model;

import java.util.ArrayList;

public class VehicleMake extends BaseModel<VehicleMake> {

  public String title;

  public ArrayList<VehicleModel> models;

  public VehicleMake(String title) {
    this.title = title;
    models = new ArrayList<VehicleModel>();
  }

  @Override
  public String toString() {
    return title;
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof VehicleMake ? ((VehicleMake) o).title.equals(title) : false);
  }
}
