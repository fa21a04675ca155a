/* Stand-in for Google Maps' CameraUpdate: where the camera goes (null keeps its target) and its zoom (below 0 keeps it). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng destino;
    final float zoom;

    CameraUpdate(LatLng destino, float zoom) {
        this.destino = destino;
        this.zoom = zoom;
    }
}
