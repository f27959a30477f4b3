// Stand-in for the Google Maps SDK's CameraUpdate (not served here): an opaque value that moves nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
