// Stand-in for the Google Maps SDK's Marker (not served here): what GoogleMap.addMarker returns; draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    public Marker() {
    }
}
