// Stand-in for the Google Maps SDK's BitmapDescriptor (not served here): an opaque marker image that is never drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
