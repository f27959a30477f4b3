/*
 * A server record whose text, as given by toString, is its title, which may be null.
 */
package com.torlanor.app.data.api.model;

public class VehicleModel extends BaseModel<VehicleModel> {

    public String title;

    @Override
    public String toString() {
        return title;
    }
}
