// Stand-in for the Google Maps SDK's GoogleMap (not served here): accepts calls, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    GoogleMap() {
    }

    public void clear() {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle();
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }
}
