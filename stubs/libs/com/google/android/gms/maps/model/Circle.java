// Stand-in for the Google Maps SDK's Circle (not served here): what GoogleMap.addCircle returns; draws nothing.
package com.google.android.gms.maps.model;

public final class Circle {
    public Circle() {
    }
}
