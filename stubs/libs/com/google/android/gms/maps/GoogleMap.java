// Stand-in for the Google Maps SDK's GoogleMap (not served here): draws nothing, but keeps the camera
// and the circles and markers it is given (until clear()) for tests to read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Object> shapes = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap() {
    }

    public void clear() {
        shapes.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public Circle addCircle(CircleOptions options) {
        shapes.add(options);
        return new Circle();
    }

    public Marker addMarker(MarkerOptions options) {
        shapes.add(options);
        return new Marker();
    }

    /** Stand-in only: the CircleOptions and MarkerOptions drawn since the last clear(). */
    public List<Object> getShapes() {
        return shapes;
    }

    /** Stand-in only: the last camera move, or null. */
    public CameraUpdate getCamera() {
        return camera;
    }
}
